/*
 * Serves banner ads from KS native ads by plugging a KSMixNativeHandler into the inherited
 * native-banner adapter flow. The @Advertiser custom code ties this class to the banner custom
 * type.
 */
package com.yd.saas.ks.customNative;

import com.kwad.sdk.api.KsNativeAd;
import com.yd.saas.base.adapter.MixNativeHandler;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.inner.banner.InnerNativeBannerAdapter;
import com.yd.saas.ks.mixNative.KSMixNativeHandler;

@Advertiser(custom = CustomType.Banner_Custom, keyClass = KsNativeAd.class, value = -1)
public class KSBannerCustomAdapter extends InnerNativeBannerAdapter {

    @Override
    public MixNativeHandler loadNativeHandler() {
        return new KSMixNativeHandler();
    }
}

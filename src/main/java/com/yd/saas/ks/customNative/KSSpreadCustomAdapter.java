/*
 * Serves splash ads from KS native ads by plugging a KSMixNativeHandler into the inherited
 * native-splash adapter flow. The @Advertiser custom code ties this class to the splash custom
 * type.
 */
package com.yd.saas.ks.customNative;

import com.kwad.sdk.api.KsNativeAd;
import com.yd.saas.base.adapter.MixNativeHandler;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.inner.spread.InnerNativeSpreadAdapter;
import com.yd.saas.ks.mixNative.KSMixNativeHandler;

@Advertiser(custom = CustomType.Spread_Custom, keyClass = KsNativeAd.class, value = -1)
public class KSSpreadCustomAdapter extends InnerNativeSpreadAdapter {

    @Override
    public MixNativeHandler loadNativeHandler() {
        return new KSMixNativeHandler();
    }
}

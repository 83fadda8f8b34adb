/*
 * Serves interstitial ads from KS native ads by plugging a KSMixNativeHandler into the inherited
 * native-interstitial adapter flow. The @Advertiser custom code ties this class to the
 * interstitial custom type.
 */
package com.yd.saas.ks.customNative;

import com.kwad.sdk.api.KsNativeAd;
import com.yd.saas.base.adapter.MixNativeHandler;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.inner.interstitial.InnerNativeInterstitialAdapter;
import com.yd.saas.ks.mixNative.KSMixNativeHandler;

@Advertiser(custom = CustomType.Interstitial_Custom, keyClass = KsNativeAd.class, value = -1)
public class KSInterstitialCustomAdapter extends InnerNativeInterstitialAdapter {

    @Override
    public MixNativeHandler loadNativeHandler() {
        return new KSMixNativeHandler();
    }
}

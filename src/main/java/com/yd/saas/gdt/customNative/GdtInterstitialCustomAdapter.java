/*
 * Interstitial adapter registered under custom code 602 for NativeUnifiedAD. Its one override
 * gives the inherited interstitial logic a new GDTMixNativeHandler on each loadNativeHandler call.
 */
package com.yd.saas.gdt.customNative;

import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.yd.saas.base.adapter.MixNativeHandler;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.inner.interstitial.InnerNativeInterstitialAdapter;
import com.yd.saas.gdt.mixNative.GDTMixNativeHandler;

@Advertiser(value = -1, keyClass = NativeUnifiedAD.class, custom = CustomType.Interstitial_Custom)
public class GdtInterstitialCustomAdapter extends InnerNativeInterstitialAdapter {

    @Override
    public MixNativeHandler loadNativeHandler() {
        return new GDTMixNativeHandler();
    }
}

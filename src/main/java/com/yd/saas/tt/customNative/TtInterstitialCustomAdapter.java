/*
 * Registers an interstitial adapter under the interstitial custom code, keyed by TTAdManager. Its
 * native handler is a TTMixNativeHandler whose custom native type is Feed, the same as the banner
 * and spread adapters.
 */
package com.yd.saas.tt.customNative;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.yd.saas.base.adapter.MixNativeHandler;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.inner.interstitial.InnerNativeInterstitialAdapter;
import com.yd.saas.base.innterNative.NativeType;
import com.yd.saas.tt.mixNative.TTMixNativeHandler;

@Advertiser(custom = CustomType.Interstitial_Custom, keyClass = TTAdManager.class, value = -1)
public class TtInterstitialCustomAdapter extends InnerNativeInterstitialAdapter {
    @Override
    public MixNativeHandler loadNativeHandler() {
        TTMixNativeHandler handler = new TTMixNativeHandler();
        handler.setCustomNativeType(NativeType.Feed);
        return handler;
    }
}

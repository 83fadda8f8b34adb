/*
 * Registers a banner adapter under the banner custom code, keyed by TTAdManager. Its native
 * handler is a TTMixNativeHandler whose custom native type is set to Feed.
 */
package com.yd.saas.tt.customNative;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.yd.saas.base.adapter.MixNativeHandler;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.inner.banner.InnerNativeBannerAdapter;
import com.yd.saas.base.innterNative.NativeType;
import com.yd.saas.tt.mixNative.TTMixNativeHandler;

@Advertiser(custom = CustomType.Banner_Custom, keyClass = TTAdManager.class, value = -1)
public class TtBannerCustomAdapter extends InnerNativeBannerAdapter {
    @Override
    public MixNativeHandler loadNativeHandler() {
        // A new handler is built on every call, so separate loads share no handler state.
        TTMixNativeHandler handler = new TTMixNativeHandler();
        handler.setCustomNativeType(NativeType.Feed);
        return handler;
    }
}

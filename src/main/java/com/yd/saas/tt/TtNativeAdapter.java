/*
 * Supplies a non-template native adapter whose loading is delegated to a TTMixNativeHandler, which
 * loadNativeHandler creates fresh on every call and sets to the Feed native type.
 */
package com.yd.saas.tt;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.yd.saas.base.adapter.MixNativeHandler;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.inner.nativead.InnerNativeAdAdapter;
import com.yd.saas.base.innterNative.NativeType;
import com.yd.saas.tt.mixNative.TTMixNativeHandler;

/**
 * 非模版渲染
 */
@Advertiser(keyClass = {TTAdManager.class}, value = 1)
public class TtNativeAdapter extends InnerNativeAdAdapter {

    @Override
    public MixNativeHandler loadNativeHandler() {
        TTMixNativeHandler mixNativeHandler = new TTMixNativeHandler();
        mixNativeHandler.setCustomNativeType(NativeType.Feed);
        return mixNativeHandler;
    }

}

/*
 * Supplies a template native adapter whose loading is delegated to a TTMixNativeHandler, which
 * loadNativeHandler creates fresh on every call and sets to the Feed native type.
 */
package com.yd.saas.tt;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.yd.saas.base.adapter.MixNativeHandler;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.inner.template.InnerNativeTemplateAdapter;
import com.yd.saas.base.innterNative.NativeType;
import com.yd.saas.tt.mixNative.TTMixNativeHandler;

/**
 * 模版
 */
@Advertiser(keyClass = {TTAdManager.class}, value = 1)
public class TtTemplateAdapter extends InnerNativeTemplateAdapter {

    @Override
    public MixNativeHandler loadNativeHandler() {
        TTMixNativeHandler mixNativeHandler = new TTMixNativeHandler();
        mixNativeHandler.setCustomNativeType(NativeType.Feed);
        return mixNativeHandler;
    }

}

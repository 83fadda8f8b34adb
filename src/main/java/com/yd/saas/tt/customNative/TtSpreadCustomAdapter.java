/*
 * Registers a spread adapter under the spread custom code, keyed by TTAdManager. It returns a new
 * TTMixNativeHandler with its custom native type set to Feed on each call.
 */
package com.yd.saas.tt.customNative;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.yd.saas.base.adapter.MixNativeHandler;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.inner.spread.InnerNativeSpreadAdapter;
import com.yd.saas.base.innterNative.NativeType;
import com.yd.saas.tt.mixNative.TTMixNativeHandler;

@Advertiser(custom = CustomType.Spread_Custom, keyClass = TTAdManager.class, value = -1)
public class TtSpreadCustomAdapter extends InnerNativeSpreadAdapter {

    @Override
    public MixNativeHandler loadNativeHandler() {
        TTMixNativeHandler handler = new TTMixNativeHandler();
        handler.setCustomNativeType(NativeType.Feed);
        return handler;
    }
}

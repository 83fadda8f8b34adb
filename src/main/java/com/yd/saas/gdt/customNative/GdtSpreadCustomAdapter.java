/*
 * Splash-style spread adapter registered under custom code 502 for NativeUnifiedAD. Its one
 * override gives the inherited spread logic a new GDTMixNativeHandler on each call.
 */
package com.yd.saas.gdt.customNative;

import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.yd.saas.base.adapter.MixNativeHandler;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.inner.spread.InnerNativeSpreadAdapter;
import com.yd.saas.gdt.mixNative.GDTMixNativeHandler;

@Advertiser(value = -1, keyClass = NativeUnifiedAD.class, custom = CustomType.Spread_Custom)
public class GdtSpreadCustomAdapter extends InnerNativeSpreadAdapter {

    @Override
    public MixNativeHandler loadNativeHandler() {
        return new GDTMixNativeHandler();
    }
}

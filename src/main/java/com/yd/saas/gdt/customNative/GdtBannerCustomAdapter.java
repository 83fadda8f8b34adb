/*
 * Banner adapter registered under custom code 702 for NativeUnifiedAD. Its one override gives the
 * inherited banner logic a new GDTMixNativeHandler on each loadNativeHandler call.
 */
package com.yd.saas.gdt.customNative;

import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.yd.saas.base.adapter.MixNativeHandler;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.inner.banner.InnerNativeBannerAdapter;
import com.yd.saas.gdt.mixNative.GDTMixNativeHandler;

@Advertiser(value = -1, keyClass = NativeUnifiedAD.class, custom = CustomType.Banner_Custom)
public class GdtBannerCustomAdapter extends InnerNativeBannerAdapter {

    @Override
    public MixNativeHandler loadNativeHandler() {
        return new GDTMixNativeHandler();
    }
}

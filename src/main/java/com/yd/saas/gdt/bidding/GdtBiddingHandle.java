/*
 * Prepares an ad source for GDT bidding: it initializes the GDT SDK with the source's app id, then
 * writes the SDK's buyer id and the SDK info for the source's tag id back onto the same AdSource.
 */
package com.yd.saas.gdt.bidding;

import android.content.Context;

import com.qq.e.comm.managers.GDTAdSdk;
import com.yd.saas.base.annotation.BiddingHandler;
import com.yd.saas.base.bidding.BiddingHandle;
import com.yd.saas.common.saas.bean.AdSource;
import com.yd.saas.gdt.config.GDTManagerHolder;
import com.yd.saas.gdt.customNative.GdtBannerCustomAdapter;
import com.yd.saas.gdt.customNative.GdtInterstitialCustomAdapter;
import com.yd.saas.gdt.customNative.GdtSpreadCustomAdapter;

@BiddingHandler(value = 2, extend = {
        GdtSpreadCustomAdapter.class,
        GdtBannerCustomAdapter.class,
        GdtInterstitialCustomAdapter.class,
})
public class GdtBiddingHandle implements BiddingHandle {

    @Override
    public void handleBiddingSource(Context context, AdSource bs) {
        // The boolean returned by init is ignored, so both reads below run whichever path init
        // took.
        GDTManagerHolder.init(context, bs.app_id);

        bs.buyer_id = GDTAdSdk.getGDTAdManger().getBuyerId(null);
        bs.sdk_info = GDTAdSdk.getGDTAdManger().getSDKInfo(bs.tagid);

    }
}

/*
 * Banner adapter that hands loading and bidding to a BDMixNativeHandler. handleBiddingSource
 * replaces the handler, so a later loadNativeHandler returns the instance that fetched the bidding
 * token and does not create another.
 */
package com.yd.saas.bd.customNative;

import android.content.Context;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.yd.saas.base.adapter.MixNativeHandler;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.bidding.BiddingHandle;
import com.yd.saas.base.inner.banner.InnerNativeBannerAdapter;
import com.yd.saas.bd.mixNative.BDMixNativeHandler;
import com.yd.saas.common.saas.bean.AdSource;

/**
 * 横幅自定义三方广告
 * 用法:渠道的厂商标识填`706`
 */
@Advertiser(custom = CustomType.Banner_Custom, keyClass = BaiduNativeManager.class, value = -1)
public class BdBannerCustomAdapter extends InnerNativeBannerAdapter implements BiddingHandle {

    private BDMixNativeHandler mHandler;

    @Override
    public MixNativeHandler loadNativeHandler() {
        if (mHandler == null) {
            mHandler = new BDMixNativeHandler();
        }
        return mHandler;
    }

    // --- 以下为使用bidding时需要重写的方法 ---
    // 注意: 非bidding可以不重写这个方法

    @Override
    public void handleBiddingSource(Context context, AdSource adSource) {
        // 区分广告类型，接入其他类型的竞价SDK，最好分别注册新的实例
        mHandler = new BDMixNativeHandler();
        // 1 is the index that BDMixNativeHandler.getType maps to Feed, so the handler writes a
        // feed bidding token into buyer_id.
        adSource.ad_type = 1;
        mHandler.handleBiddingSource(context, adSource);
    }
}

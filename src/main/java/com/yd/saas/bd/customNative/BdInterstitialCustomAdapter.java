/*
 * Interstitial adapter that uses a BDMixNativeHandler for both loading and bidding.
 * handleBiddingSource swaps in a fresh handler before asking it for a token, so the handler
 * returned by any later loadNativeHandler is the one holding the bidding manager.
 */
package com.yd.saas.bd.customNative;

import android.content.Context;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.yd.saas.base.adapter.MixNativeHandler;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.bidding.BiddingHandle;
import com.yd.saas.base.inner.interstitial.InnerNativeInterstitialAdapter;
import com.yd.saas.bd.mixNative.BDMixNativeHandler;
import com.yd.saas.common.saas.bean.AdSource;

/**
 * 插屏自定义三方广告
 * 用法:渠道的厂商标识填`606`
 *
 */
@Advertiser(custom = CustomType.Interstitial_Custom, keyClass = BaiduNativeManager.class, value = -1)
public class BdInterstitialCustomAdapter extends InnerNativeInterstitialAdapter implements BiddingHandle {

    private BDMixNativeHandler mHandler ;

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
        // Forced to 1, which getType in BDMixNativeHandler maps to Feed, so the feed bidding token
        // is requested.
        adSource.ad_type = 1;
        mHandler.handleBiddingSource(context, adSource);
    }
}

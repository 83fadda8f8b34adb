/*
 * Splash adapter whose native loading and bidding both go through one BDMixNativeHandler. A
 * bidding call replaces that handler, and loadNativeHandler reuses whichever instance is current
 * instead of building a new one.
 */
package com.yd.saas.bd.customNative;

import android.content.Context;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.yd.saas.base.adapter.MixNativeHandler;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.bidding.BiddingHandle;
import com.yd.saas.base.inner.spread.InnerNativeSpreadAdapter;
import com.yd.saas.bd.mixNative.BDMixNativeHandler;
import com.yd.saas.common.saas.bean.AdSource;

/**
 * 开屏自定义三方广告
 * 用法:渠道的厂商标识填`506`
 *
 */
@Advertiser(custom = CustomType.Spread_Custom, keyClass = BaiduNativeManager.class, value = -1)
public class BdSpreadCustomAdapter extends InnerNativeSpreadAdapter implements BiddingHandle {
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
        // getType maps type 1 to Feed, so the handler fetches the feed bidding token into
        // buyer_id.
        adSource.ad_type = 1;
        mHandler.handleBiddingSource(context, adSource);
    }
}

/*
 * Provides template native ads by delegating to a BDMixNativeHandler. handleBiddingSource builds a
 * fresh handler set to express style with ad_type 1 and lets it handle the bidding source.
 * loadNativeHandler returns that handler, creating one only if none exists.
 */
package com.yd.saas.bd;

import android.content.Context;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.yd.saas.base.adapter.MixNativeHandler;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.bidding.BiddingHandle;
import com.yd.saas.base.inner.template.InnerNativeTemplateAdapter;
import com.yd.saas.base.innterNative.NativeStyle;
import com.yd.saas.bd.mixNative.BDMixNativeHandler;
import com.yd.saas.common.saas.bean.AdSource;

@Advertiser(keyClass = BaiduNativeManager.class, value = 6)
public class BdTemplateAdapter extends InnerNativeTemplateAdapter implements BiddingHandle {

    private BDMixNativeHandler mHandler;

    @Override
    public MixNativeHandler loadNativeHandler() {
        // A handler created here gets no express style from this class; the one from
        // handleBiddingSource is reused when present.
        if (mHandler == null) {
            mHandler = new BDMixNativeHandler();
        }
        return mHandler;
    }

    @Override
    public void handleBiddingSource(Context context, AdSource adSource) {
        mHandler = new BDMixNativeHandler();
        adSource.ad_type = 1;
        mHandler.setAdStyle(NativeStyle.EXPRESS);
        mHandler.handleBiddingSource(context, adSource);
    }

}

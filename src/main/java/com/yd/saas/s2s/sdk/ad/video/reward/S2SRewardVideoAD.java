/*
 * Requests a reward video ad through the shared request helper and hands the returned ad list to a
 * new manager, together with the caller's listener and cache listener. Failures reach
 * onRewardVideoAdFailed only when the error is non-null and its code is not 1001. destroy has
 * nothing to release until a load has succeeded.
 */
package com.yd.saas.s2s.sdk.ad.video.reward;

import com.yd.saas.common.saas.bean.AdSource;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.s2s.sdk.helper.AdInfoPoJo;
import com.yd.saas.s2s.sdk.helper.CacheListener;
import com.yd.saas.s2s.sdk.helper.OnYqAdListener;
import com.yd.saas.s2s.sdk.helper.S2sRequestHelper;

import java.util.List;

public class S2SRewardVideoAD {
    /**
     * Null until an ad list arrives and replaced on each successful load, so destroy reaches only
     * the most recent manager.
     */
    private S2SRewardVideoADManager manager;
    private final OnS2SRewardVideoADListener mListener;
    private final CacheListener mCacheListener;

    public S2SRewardVideoAD(OnS2SRewardVideoADListener onS2SRewardVideoADListener, CacheListener cacheListener) {
        this.mListener = onS2SRewardVideoADListener;
        this.mCacheListener = cacheListener;
    }

    public void destroy() {
        if (manager != null) {
            manager.destroy();
        }
    }

    public void loadAd(AdSource adSource) {
        S2sRequestHelper.getInstance().requestAd(1, adSource, new OnYqAdListener() {
            @Override
            public void onAdFailed(YdError e) {
                // A null listener silently drops every failure, including errors that are not code
                // 1001.
                if (mListener != null) {
                    // error code 1001 is not forwarded to the listener
                    if (e != null && e.getCode() != 1001) {
                        mListener.onRewardVideoAdFailed(e);
                    }
                }
            }

            @Override
            public void onNativeAdReceived(List<AdInfoPoJo> adInfoPoJoList) {
                // A fresh manager is built for each response; the cache listener goes to its
                // constructor and the ad listener to init.
                manager = new S2SRewardVideoADManager(mCacheListener);
                manager.init(adInfoPoJoList, mListener);
            }
        });
    }
}

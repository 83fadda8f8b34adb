/*
 * Requests an ad for an AdSource and hands the returned list to a new S2SFullVideoADManager, which
 * reports load or error to the listener. Failures are forwarded to the listener unless the error
 * is null or has code 1001, and a null listener receives nothing.
 */
package com.yd.saas.s2s.sdk.ad.video.fullscreen;

import com.yd.saas.common.saas.bean.AdSource;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.s2s.sdk.helper.AdInfoPoJo;
import com.yd.saas.s2s.sdk.helper.CacheListener;
import com.yd.saas.s2s.sdk.helper.OnYqAdListener;
import com.yd.saas.s2s.sdk.helper.S2sRequestHelper;

import java.util.List;

public class S2SFullVideoAD {

    private S2SFullVideoADManager manager;
    private final CacheListener mCacheListener;
    private final OnS2SFullVideoADListener mListener;

    public S2SFullVideoAD(OnS2SFullVideoADListener listener, CacheListener cacheListener) {
        mListener = listener;
        mCacheListener = cacheListener;
    }

    public void destroy() {
        if (manager != null) {
            manager.destroy();
        }
    }

    public void loadAd(AdSource adSource) {
        S2sRequestHelper.getInstance().requestAd(1, adSource, new OnYqAdListener() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void onNativeAdReceived(List<AdInfoPoJo> adList) {
                // Each successful response replaces the manager, so destroy only releases the most
                // recent one.
                manager = new S2SFullVideoADManager(mCacheListener);
                manager.init(adList, mListener);
            }

            @Override
            public void onAdFailed(YdError errorCode) {
                // Errors with code 1001 and null errors are dropped without a callback.
                if (mListener != null && errorCode != null && errorCode.getCode() != 1001) {
                    mListener.onFullVideoAdFailed(errorCode);
                }
            }
        });
    }

}

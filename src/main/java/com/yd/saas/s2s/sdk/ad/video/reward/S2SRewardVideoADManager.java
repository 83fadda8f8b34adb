/*
 * Reuses the full-screen video manager for reward video by translating its listener. Each
 * full-screen callback goes to the matching reward callback. The end of the ad becomes a reward
 * followed by a completion.
 */
package com.yd.saas.s2s.sdk.ad.video.reward;

import com.yd.saas.config.exception.YdError;
import com.yd.saas.s2s.sdk.ad.video.fullscreen.OnS2SFullVideoADListener;
import com.yd.saas.s2s.sdk.ad.video.fullscreen.S2SFullVideoADManager;
import com.yd.saas.s2s.sdk.helper.AdInfoPoJo;
import com.yd.saas.s2s.sdk.helper.CacheListener;

import java.util.List;

/**
 * Holds one loaded reward video. It is shown as the full-screen video is (S2SFullVideoActivity);
 * watching it to the end earns the reward.
 */
public class S2SRewardVideoADManager extends S2SFullVideoADManager {

    public S2SRewardVideoADManager(CacheListener cacheListener) {
        super(cacheListener);
    }

    /**
     * A null listener passes null on to the full-screen init. The method returns this so that
     * creation and init can be chained.
     */
    public S2SRewardVideoADManager init(List<AdInfoPoJo> adInfoPoJos, OnS2SRewardVideoADListener listener) {
        init(adInfoPoJos, listener == null ? null : new OnS2SFullVideoADListener() {
            @Override
            public void onLoad(S2SFullVideoADManager adManager) {
                // Hands over this reward manager rather than the parameter, so the listener gets
                // the reward type.
                listener.onLoad(S2SRewardVideoADManager.this);
            }

            @Override
            public void onClick(String clickId) {
                listener.onClick(clickId);
            }

            @Override
            public void onComplete(int price) {
                // The int given at completion goes on as the reward rate, then completion reports
                // 1, a full play.
                listener.onReward(price);
                listener.onComplete(1);
            }

            @Override
            public void onClose() {
                listener.onClose();
            }

            @Override
            public void onError(YdError error) {
                listener.onError(error);
            }

            @Override
            public void onFullVideoAdFailed(YdError error) {
                listener.onRewardVideoAdFailed(error);
            }
        });
        return this;
    }
}

/*
 * Loads one own-server reward video when the mediation calls handle, then shows it later through
 * the manager that onLoad hands over. The listener turns each ad event into the adapter's matching
 * event: load, reward, click, completion and close. Show errors go to onAdFailed and load failures
 * go to disposeError. The adapter is also the ad's CacheListener, and destroy keeps the ad alive
 * while it is cached.
 */
package com.yd.saas.s2s;

import android.app.Activity;

import com.yd.saas.base.adapter.AdViewVideoAdapter;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.type.AdvertiserID;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.s2s.sdk.ad.video.reward.OnS2SRewardVideoADListener;
import com.yd.saas.s2s.sdk.ad.video.reward.S2SRewardVideoAD;
import com.yd.saas.s2s.sdk.ad.video.reward.S2SRewardVideoADManager;
import com.yd.saas.s2s.sdk.helper.CacheListener;

/**
 * The mediation's own reward video (advertiser 5) for YdVideo: loads it from the own ad server and
 * shows it in S2SFullVideoActivity; watching to the end gives the reward.
 */
@Advertiser(value = AdvertiserID.S2S)
public class S2SVideoAdapter extends AdViewVideoAdapter implements CacheListener {
    /**
     * Kept so that destroy can release the ad.
     */
    private S2SRewardVideoAD rewardVideoAD;
    /**
     * Null until onLoad runs; showRewardVideo can only show once it is set.
     */
    private S2SRewardVideoADManager manager;

    @Override
    protected void handle(Activity activity) {
        rewardVideoAD = new S2SRewardVideoAD(new OnS2SRewardVideoADListener() {
            @Override
            public void onLoad(S2SRewardVideoADManager adManager) {
                manager = adManager;
                // A price of zero or less keeps the source's configured price; e.g. 12.5 from the
                // server replaces it, 0 does not.
                if (adManager.getAdInfoPoJo().price > 0) {
                    getAdSource().price = adManager.getAdInfoPoJo().price;
                }
                onLoadedEvent();
            }

            @Override
            public void onReward(double rate) {
                onRewardEvent();
            }

            @Override
            public void onClick(String clickId) {
                onClickedEvent();
            }

            @Override
            public void onComplete(double playProgress) {
                onVideoCompletedEvent();
            }

            @Override
            public void onClose() {
                onClosedEvent();
            }

            @Override
            public void onError(YdError error) {
                onAdFailed(error);
            }

            @Override
            public void onRewardVideoAdFailed(YdError error) {
                disposeError(error);
            }
        }, this);
        rewardVideoAD.loadAd(getAdSource());
    }

    @Override
    protected void showRewardVideo() {
        getActivityValid().ifPresent(activity -> {
            // Showing before onLoad, or with a manager that is not ready, reports error 20407
            // instead of showing. With no valid activity nothing happens and no event fires.
            if (manager != null && manager.isReady()) {
                manager.showAd(activity);
                onShowEvent();
            } else {
                onAdFailed(new YdError(20407, "S2S: no reward video ready"));
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        // A cached ad is left alive so that it can still be shown later.
        if (rewardVideoAD != null && !isCache()) {
            rewardVideoAD.destroy();
        }
    }
}

/*
 * Loads the mediation's own full-screen video through S2SFullVideoAD and plays it through the
 * manager handed back on load. handle starts the load, and the listener stores the manager and
 * passes load, click, close and error events to the base adapter. showRewardVideo needs that
 * manager, so it only works after onLoad has run.
 */
package com.yd.saas.s2s;

import android.app.Activity;

import com.yd.saas.base.adapter.AdViewFullVideoAdapter;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.type.AdvertiserID;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.s2s.sdk.ad.video.fullscreen.OnS2SFullVideoADListener;
import com.yd.saas.s2s.sdk.ad.video.fullscreen.S2SFullVideoAD;
import com.yd.saas.s2s.sdk.ad.video.fullscreen.S2SFullVideoADManager;
import com.yd.saas.s2s.sdk.helper.CacheListener;

/**
 * The mediation's own full-screen video (advertiser 5) for YdFullVideo: loads it from the own ad
 * server and shows it in S2SFullVideoActivity.
 */
@Advertiser(value = AdvertiserID.S2S)
public class S2SFullVideoAdapter extends AdViewFullVideoAdapter implements CacheListener {
    private S2SFullVideoAD fullVideoAD;
    private S2SFullVideoADManager manager;

    @Override
    protected void handle(Activity activity) {
        fullVideoAD = new S2SFullVideoAD(new OnS2SFullVideoADListener() {
            @Override
            public void onLoad(S2SFullVideoADManager adManager) {
                manager = adManager;
                // Only a positive price from the server replaces the source's price, so a price of
                // 0 keeps the configured one.
                if (adManager.getAdInfoPoJo().price > 0) {
                    getAdSource().price = adManager.getAdInfoPoJo().price;
                }
                onLoadedEvent();
            }

            @Override
            public void onClick(String clickId) {
                onClickedEvent();
            }

            @Override
            public void onComplete(int price) {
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
            public void onFullVideoAdFailed(YdError error) {
                disposeError(error);
            }
        }, this);
        fullVideoAD.loadAd(getAdSource());
    }

    @Override
    public void showRewardVideo() {
        super.showRewardVideo();
        // With no valid activity nothing is shown and no event fires. A missing or unready manager
        // reports error 20407 instead.
        getActivityValid().ifPresent(activity -> {
            if (manager != null && manager.isReady()) {
                manager.showAd(activity);
                onShowEvent();
            } else {
                onAdFailed(new YdError(20407, "S2S: no full-screen video ready"));
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        // A cached ad is not destroyed here, which leaves it usable after this adapter is
        // destroyed.
        if (fullVideoAD != null && !isCache()) {
            fullVideoAD.destroy();
        }
    }
}

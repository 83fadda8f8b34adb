/*
 * Loads a full-screen video ad through the ByteDance open ad SDK and passes its lifecycle on to
 * the base full-video adapter's events. handle initializes the shared SDK holder, builds a
 * vertical single-ad slot and requests the ad. The load callback stores the ad in mTTAd, writes a
 * bid price to the ad source for client-side bid sources, and attaches interaction listeners. The
 * no-argument cache callback then reports the load. showRewardVideo, biddingResult and
 * getAdMaterialData all read that same field, so each depends on a load having completed first.
 */
package com.yd.saas.tt;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.yd.saas.base.adapter.AdViewFullVideoAdapter;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.bidding.BiddingResult;
import com.yd.saas.base.interfaces.AdMaterial;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.LogcatUtil;
import com.yd.saas.tt.config.CsjUtils;
import com.yd.saas.tt.config.TTAdManagerHolder;

@Advertiser(keyClass = {TTAdManager.class}, value = 1)
public class TtFullVideoAdapter extends AdViewFullVideoAdapter implements AdMaterial, BiddingResult {

    // Assigned only in the load callback and read by show, bidding and material calls; null until
    // a load succeeds, and cleared in destroy unless the adapter is cached.
    private TTFullScreenVideoAd mTTAd;

    @Override
    public void handle(Activity activity) {
        log("handle");
        // An initialization failure ends the request with error 20412 before any SDK object is
        // created; the same code is reused when the holder returns no manager.
        if (!TTAdManagerHolder.newInstance().init(getContext(), getAdSource().app_id)) {
            disposeError(new YdError(20412, "TtFullVideoAdapter not init."));
            return;
        }
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        if (ttAdManager == null) {
            disposeError(new YdError(20412, "TTAdManager is null"));
            return;
        }
        // The native loader is created from the passed activity on every call; nothing is kept
        // between requests.
        TTAdNative ttAdNative = ttAdManager.createAdNative(activity);
        //step4:创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(getAdSource().tagid)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setOrientation(TTAdConstant.VERTICAL)
                .build();
        // Results arrive asynchronously through this listener, so handle returns right after
        // issuing the request and "load" is logged before any callback runs.
        ttAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                disposeError(new YdError(code, message));
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // The ad is stored before pricing, so the price lookups and all later calls work
                // on the same instance.
                mTTAd = ad;
                // A price is only computed for client-to-server bid sources; for other sources the
                // source's price is left untouched.
                if (getAdSource().isC2SBidAd) {
                    int price = 0;
                    try {
                        // Gromore sources take the best eCPM from the mediation manager and fall
                        // back to the cached best price, cast to int, when it is not positive;
                        // others read the price from the media extra info. Any exception is
                        // printed and leaves price at 0, which is still written to the source.
                        if (mAdSource.isGromore()) {
                            price = CsjUtils.getBestEcpm(mTTAd.getMediationManager());
                            if(price <= 0){
                                price = (int) CsjUtils.getBestPriceInCacheNew(mTTAd);
                            }
                        } else {
                            price = TTAdManagerHolder.getTTC2SBidECPM(mTTAd.getMediaExtraInfo());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    getAdSource().price = price;
                }
                // Listeners are attached on load, ahead of the cache callback, so show, click and
                // close are wired before the loaded event is reported.
                bindAdListener(ad);
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {

            }

            @Override
            public void onFullScreenVideoCached() {
                // The loaded event waits until the SDK reports the video cached, not merely
                // loaded.
                onLoadedEvent();
            }
        });
        log("load");
    }

    private void bindAdListener(TTFullScreenVideoAd ad) {
        // Show, bar click and close map to the base adapter's events; completion and skip are only
        // logged.
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

            @Override
            public void onAdShow() {
                log("onAdShow");
                onShowEvent();
            }

            @Override
            public void onAdVideoBarClick() {
                log("onAdVideoBarClick");
                onClickedEvent();
            }

            @Override
            public void onAdClose() {
                log("onAdClose");
                onClosedEvent();
            }

            @Override
            public void onVideoComplete() {
                log("onVideoComplete");
            }

            @Override
            public void onSkippedVideo() {
                log("onSkippedVideo");
            }
        });
        // The download listener is only attached for download-type ads; its callbacks are all
        // empty.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            log("is't download ad");
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }
            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }
        });
    }

    @Override
    public void showRewardVideo() {
        // The super call runs first; the ad is then shown only when a valid activity exists and an
        // ad has loaded, otherwise nothing happens.
        super.showRewardVideo();
        log("showInterstitialAd");
        getActivityValid()
                .ifPresent(activity -> {
                    if (mTTAd != null) {
                        mTTAd.showFullScreenVideoAd(activity);
                    }
                });
    }

    @Override
    public void destroy() {
        super.destroy();
        // When isCache() is true the ad reference is kept; otherwise it is dropped.
        if (mTTAd != null && !isCache()) {
            mTTAd = null;
        }
    }

    private void log(String message) {
        LogcatUtil.d("YdSDK-TT-FullVideo", message);
    }

    @Override
    public void biddingResult(boolean isWin, int winPrice, int secondPrice, int lossReason) {
        // Win or loss reporting is delegated to the holder's binding for the stored ad.
        TTAdManagerHolder.bindTTbiddingResult(mTTAd)
                .biddingResult(isWin, winPrice, secondPrice, lossReason);
    }

    @Override
    public AdMaterialData getAdMaterialData() {
        return TTAdManagerHolder.parseAdMaterialData(mTTAd, false);
    }
}

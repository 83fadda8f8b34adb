/*
 * Requests an interstitial through the ByteDance full-screen video API and forwards its events to
 * the base interstitial adapter. handle initializes the SDK holder with the application context,
 * builds a vertical single-ad slot, adds an express view size for non-full-screen interstitials,
 * and issues the request. On load, the ad is priced for client-side bidding, stored in mTTAd and
 * given listeners. The no-argument cache callback reports the load. showInterstitial plays the
 * stored ad, and a click also calls checkReRequest with the activity captured in handle.
 */
package com.yd.saas.tt;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.yd.saas.base.adapter.AdViewInterstitialAdapter;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.base.builder.InnerInterstitialBuilder;
import com.yd.saas.base.bidding.BiddingResult;
import com.yd.saas.base.interfaces.AdMaterial;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.LogcatUtil;
import com.yd.saas.tt.config.CsjUtils;
import com.yd.saas.tt.config.TTAdManagerHolder;

/**
 * 插屏广告
 */
@Advertiser(keyClass = {TTAdManager.class}, value = 1)
public class TtInterstitialAdapter extends AdViewInterstitialAdapter implements BiddingResult, AdMaterial {
    // Set in the load callback only after the price is written; null until then, and read by show,
    // bidding and material calls.
    private TTFullScreenVideoAd mTTAd;

    @Override
    public void destroy() {
        // The reference survives when isCache() is true; otherwise it is dropped. This override
        // does not call super.destroy().
        if (mTTAd != null && !isCache()) {
            mTTAd = null;
        }
    }

    private void log(String message) {
        LogcatUtil.d("YdSDK-TT-Interstitial", message);
    }

    @Override
    public void handle(Activity activity) {
        log("handle");

        // Initialization uses the application context rather than the adapter context itself;
        // failure ends the request with 20412.
        if (!TTAdManagerHolder.newInstance().init(getContext().getApplicationContext(), getAdSource().app_id)) {
            disposeError(new YdError(20412, "TtInterstitialAdapter not init."));
            return;
        }
        TTAdManager adManager = TTAdManagerHolder.get();
        if (adManager == null) {
            disposeError(new YdError(20412, "TTAdManager is null"));
            return;
        }
        // A new native loader is created from the passed activity on each request.
        TTAdNative ttAdNative = adManager.createAdNative(activity);
        //step4:创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot.Builder adSlotBuilder = new AdSlot.Builder()
                .setCodeId(getAdSource().tagid)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setOrientation(TTAdConstant.VERTICAL);

        // Only non-full-screen interstitials send the builder's width and height as the accepted
        // express view size; full-screen ones leave it unset.
        if (!isFullScreenInterstitial()) {
            adSlotBuilder.setExpressViewAcceptedSize(getBuilderField(InnerInterstitialBuilder::getWidth)
                    , getBuilderField(InnerInterstitialBuilder::getHeight));
        }
        //step5:请求广告
        ttAdNative.loadFullScreenVideoAd(adSlotBuilder.build(), new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                disposeError(new YdError(code, message));
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                log("onFullScreenVideoAdLoad");
                // Pricing reads the callback's ad argument, because mTTAd is not yet assigned at
                // this point; non-Gromore sources read the price from the media extra info.
                if (getAdSource().isC2SBidAd) {
                    int price = 0;
                    try {
                        // Gromore sources parse the best ECPM and truncate it, so "7.9" gives 7;
                        // zero or below, or a missing or unreadable value, falls back to the
                        // cached best price, and any other exception leaves 0.
                        if (mAdSource.isGromore()) {
                            price = CsjUtils.getBestEcpm(ad.getMediationManager());
                            if(price <= 0){
                                price = (int) CsjUtils.getBestPriceInCacheNew(ad);
                            }
                        } else {
                            price = TTAdManagerHolder.getTTC2SBidECPM(ad.getMediaExtraInfo());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    getAdSource().price = price;
                }
                // Assigned after the price is written, so show and bidding never see an ad whose
                // source price is still pending.
                mTTAd = ad;
                // The activity from handle is captured here so a later click can pass it to
                // checkReRequest.
                bindAdListener(ad, activity);
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                // The overload that receives the ad only logs; the load is reported by the
                // no-argument callback.
                log("onFullScreenVideoCached2");
            }

            @Override
            public void onFullScreenVideoCached() {
                log("onFullScreenVideoCached");
                // The loaded event waits for the cached signal rather than the load callback.
                onLoadedEvent();
            }
        });

    }

    private void bindAdListener(TTFullScreenVideoAd ad, Activity activity) {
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
                // checkReRequest runs after the click event is reported, using the activity
                // captured at request time.
                checkReRequest(activity);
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
        // Non-download ads stop here; download ads get a listener whose callbacks are all empty.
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
    protected void showInterstitial(Activity activity) {
        log("showInterstitialAd activity");
        // Showing before a load has completed is a silent no-op.
        if (mTTAd == null) {
            return;
        }
        mTTAd.showFullScreenVideoAd(activity);
    }

    @Override
    public void biddingResult(boolean isWin, int winPrice, int secondPrice, int lossReason) {
        // Win or loss reporting goes through the holder's binding for the stored ad.
        TTAdManagerHolder.bindTTbiddingResult(mTTAd)
                .biddingResult(isWin, winPrice, secondPrice, lossReason);
    }

    @Override
    public AdMaterialData getAdMaterialData() {
        return TTAdManagerHolder.parseAdMaterialData(mTTAd, false);
    }
}

/*
 * Loads one rewarded video through the ByteDance open ad SDK and passes its lifecycle on to the
 * base adapter's event methods. handle initialises the SDK, builds an ad slot and starts an
 * asynchronous load. The load callback stores the ad, records a bid price for client-side bidding
 * sources, and attaches interaction and download listeners. The loaded event is only raised once
 * the video is cached. The stored ad is the state shared by showing, bidding-result reporting and
 * material extraction, so a load must complete before showRewardVideo, and a show consumes the ad.
 */
package com.yd.saas.tt;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.yd.saas.base.adapter.AdViewVideoAdapter;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.base.builder.InnerVideoBuilder;
import com.yd.saas.base.bidding.BiddingResult;
import com.yd.saas.base.interfaces.AdMaterial;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.DeviceUtil;
import com.yd.saas.config.utils.LogcatUtil;
import com.yd.saas.tt.config.CsjUtils;
import com.yd.saas.tt.config.TTAdManagerHolder;

/**
 * 穿山甲激励视频广告
 */
@Advertiser(keyClass = TTRewardVideoAd.class,value = 1)
public class TtVideoAdapter extends AdViewVideoAdapter implements AdMaterial, BiddingResult {
    /**
     * Set by the load callback and read by showVideo, biddingResult and getAdMaterialData.
     * showVideo clears it after one show, and destroy clears it unless the adapter is cached.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * Becomes true at the first onDownloadActive and returns to false on onIdle; repeated progress
     * callbacks leave it true.
     */
    private boolean mHasShowDownloadActive = false;

    @Override
    public void handle(Activity activity) {
        LogcatUtil.d("YdSDK-TT-Video","handle tt isConfigDataReady:");

        // Initialisation with the source's app id must succeed before the shared manager is
        // fetched. Either failure ends handle with error 20412, and no load is started.
        if (!TTAdManagerHolder.newInstance().init(getContext(), getAdSource().app_id)) {
            disposeError(new YdError(20412, "TtVideoAdapter not init."));
            return;
        }
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        if (ttAdManager == null) {
            disposeError(new YdError(20412, "tt_ad is not initialize"));
            return;
        }
        // The native loader is created from the activity passed to handle, which need not be the
        // activity later used to show the ad.
        TTAdNative excitingAdHandler = ttAdManager.createAdNative(activity);

        final AdSlot adSlot;

        // Both branches request one ad with deep links and the same orientation. Only express
        // (template) ads also get an accepted size, here the full screen converted to dp.
        if (getBuilderField(InnerVideoBuilder::isExpress)) {
            int widthDp = DeviceUtil.px2dip(DeviceUtil.getMobileWidth());
            int heightDp = DeviceUtil.px2dip(DeviceUtil.getMobileHeight());
            LogcatUtil.d("YdSDK-TT-Video","widthDp: " + widthDp + ", heightDp: " + heightDp);
            adSlot = new AdSlot.Builder()
                    .setCodeId(getAdSource().tagid)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    //模板广告需要设置期望个性化模板广告的大小,单位dp,激励视频场景，只要设置的值大于0即可
                    .setExpressViewAcceptedSize(widthDp, heightDp)
                    .setOrientation(1)
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(getAdSource().tagid)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setOrientation(1)
                    .build();
        }

        // Loading is asynchronous: handle returns right after this call, and every outcome reaches
        // the adapter through the callbacks below.
        excitingAdHandler.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                // The SDK's own error code and message are passed through unchanged.
                disposeError(new YdError(code, message));
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                LogcatUtil.d("YdSDK-TT-Video","onRewardVideoAdLoad");
                mttRewardVideoAd = ttRewardVideoAd;

                // Only client-side bidding sources get a price here; for other sources the source
                // price is left as it was.
                if(getAdSource().isC2SBidAd){
                    // Stays 0 when the non-GroMore lookup throws, and that 0 is still written to
                    // the source price below.
                    int price = 0;
                    try {
                        if(mAdSource.isGromore()){
                            // The eCPM string is parsed as a double and then truncated, so
                            // "35.9" becomes 35. A missing or unparsable value leaves 0, so
                            // the reflective fallback below runs.
                            price = CsjUtils.getBestEcpm(mttRewardVideoAd.getMediationManager());
                            if(price <= 0){
                                price = (int) CsjUtils.getBestPriceInCacheNew(mttRewardVideoAd);
                            }
                        } else {
                            price = TTAdManagerHolder.getTTC2SBidECPM(mttRewardVideoAd.getMediaExtraInfo());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    getAdSource().price = price;
                }

                // 设置广告的交互回调
                ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        LogcatUtil.d("YdSDK-TT-Video","onAdShow");
                        onShowEvent();
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        LogcatUtil.d("YdSDK-TT-Video","onAdVideoBarClick");
                        onClickedEvent();
                    }

                    @Override
                    public void onAdClose() {
                        LogcatUtil.d("YdSDK-TT-Video","onAdClose");
                        onClosedEvent();
                    }

                    @Override
                    public void onVideoComplete() {
                        LogcatUtil.d("YdSDK-TT-Video","onVideoComplete");
                        onVideoCompletedEvent();
                    }

                    @Override
                    public void onVideoError() {
                        LogcatUtil.d("YdSDK-TT-Video","onVideoError");
                        // A playback error is reported through the same error path as a failed
                        // load, with code 20412.
                        disposeError(new YdError(20412, "获取广告失败-TT"));
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        LogcatUtil.d("YdSDK-TT-Video","onRewardVerify");
                    }

                    @Override
                    public void onRewardArrived(boolean isValid, int rewardType, Bundle extraInfo) {
                        LogcatUtil.d("YdSDK-TT-Video","onRewardArrived");
                        // The reward event fires on a valid onRewardArrived. onRewardVerify only
                        // logs, so it never grants the reward here.
                        if (isValid) {
                            onRewardEvent();
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        // A skip raises no adapter event, so this callback neither completes nor
                        // rewards the ad.
                        LogcatUtil.d("YdSDK-TT-Video","onSkippedVideo");
                    }
                });

                // 设置下载的监听
                ttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        LogcatUtil.d("YdSDK-TT-Video","onIdle");
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        LogcatUtil.d("YdSDK-TT-Video","onDownloadActive");
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        LogcatUtil.d("YdSDK-TT-Video","onDownloadPaused");
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        LogcatUtil.d("YdSDK-TT-Video","onDownloadFailed");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        LogcatUtil.d("YdSDK-TT-Video","onDownloadFinished");
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        LogcatUtil.d("YdSDK-TT-Video","onInstalled");
                    }
                });

            }

            @Override
            public void onRewardVideoCached() {
                LogcatUtil.d("YdSDK-TT-Video","onRewardVideoCached");
                // The loaded event waits until the video is cached, not just until the ad object
                // arrives.
                onLoadedEvent();
            }

            // This overload does nothing; the no-argument callback above is the one that raises
            // the loaded event.
            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
            }
        });
        LogcatUtil.d("YdSDK-TT-Video","load");
    }

    @Override
    protected void showRewardVideo() {
        LogcatUtil.d("YdSDK-TT-Video","show video, thread:" + Thread.currentThread().getName());

        // The SDK show call is made on the main thread. It runs inline when already there;
        // otherwise it is posted to the main looper and runs after this method has returned.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            showVideo();
        } else {
            new Handler(Looper.getMainLooper()).post(this::showVideo);
        }
    }

    private void showVideo() {
        // Failures here go to onAdFailed with 20404 rather than to disposeError. Examples are when
        // no ad was loaded, when the ad was already shown, or when no activity is available.
        Activity activity = getActivityOrNull();
        if (null == mttRewardVideoAd || null == activity) {
            onAdFailed(new YdError(20404, "rewardvideo show error"));
            return;
        }
        mttRewardVideoAd.showRewardVideoAd(activity);
        // Clearing after the call makes each loaded ad show at most once. A second show hits the
        // check above, and later bidding-result or material calls receive null.
        mttRewardVideoAd = null;
    }


    @Override
    public void destroy() {
        // A cached adapter keeps its ad, so a later show still finds it; otherwise the reference
        // is dropped.
        if (!isCache() && mttRewardVideoAd != null) {
            mttRewardVideoAd = null;
        }
    }


  @Override
  public void biddingResult(boolean isWin, int winPrice,int secondPrice,int reason) {
    // Passes whatever ad is currently held, which is null before a load completes or after a show.
    TTAdManagerHolder.bindTTbiddingResult(mttRewardVideoAd)
            .biddingResult(isWin,winPrice,secondPrice,reason);
  }
  @Override
  public AdMaterialData getAdMaterialData() {
    // Like biddingResult, this reads the held ad, so it gets null before a load completes or after
    // a show.
    return TTAdManagerHolder.parseAdMaterialData(mttRewardVideoAd,false);
  }
}

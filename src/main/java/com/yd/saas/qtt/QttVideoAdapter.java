/*
 * Loads and plays a rewarded video through the AiClkAdManager SDK. handle clears any previous ad
 * and sends a type-4 request with an empty extra bundle. On load, it stores the ad, copies the
 * eCPM into the price for client-side bid sources, and signals onLoadedEvent. showRewardVideo
 * later plays the stored ad on a valid activity and maps the player callbacks to show, reward,
 * completion, close, click and failure events. biddingResult reports win or loss for the stored
 * ad, using the same platform names as the template adapter.
 */
package com.yd.saas.qtt;

import android.app.Activity;
import android.os.Bundle;

import com.qumeng.advlib.api.AiClkAdManager;
import com.qumeng.advlib.core.AdRequestParam;
import com.qumeng.advlib.core.IMultiAdObject;
import com.qumeng.advlib.core.IMultiAdRequest;
import com.yd.saas.base.adapter.AdViewVideoAdapter;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.bidding.BiddingResult;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.LogcatUtil;

@Advertiser(keyClass = AiClkAdManager.class, value = 10)
public class QttVideoAdapter extends AdViewVideoAdapter implements BiddingResult {
    /**
     * Set only by a successful load, cleared at the start of each handle call and by an uncached
     * destroy; showRewardVideo needs it non-null.
     */
    private IMultiAdObject mRewardVideoAd;

    @Override
    public void biddingResult(boolean isWin, int highestLossPrice, int myPrice, int errReason) {
        // Without a client-side bid source or a loaded ad, no notice is sent.
        if (getAdSource().isC2SBidAd && mRewardVideoAd != null) {
            if (isWin) {
                mRewardVideoAd.winNotice(myPrice);
            } else {
                // Codes 5, 8, 9 and any unlisted code keep "zs"; for example errReason 3 sends
                // "kuaishou" and errReason 8 sends "zs".
                String platform = "zs";
                switch (errReason) {
                    case 1:
                        platform = "toutiao";
                        break;
                    case 2:
                        platform = "gdt";
                        break;
                    case 3:
                        platform = "kuaishou";
                        break;
                    case 4:
                        platform = "jingdong";
                        break;
                    case 5:
                        break;
                    case 6:
                        platform = "baidu";
                        break;
                    case 7:
                        platform = "sigmob";
                        break;
                    case 8:
                        break;
                    case 9:
                        break;
                    case 10:
                        platform = "qumeng";
                        break;
                    default:
                }
                mRewardVideoAd.lossNotice(highestLossPrice, "101", platform);
            }
        }
    }

    @Override
    public void handle(Activity context) {
        QttAdManagerHolder.init(getContext());
        // Clearing first means a show after a failed reload finds no ad and reports failure
        // instead of playing an older ad.
        mRewardVideoAd = null;
        // Left empty, so the request carries no extra options.
        Bundle params = new Bundle();

        AdRequestParam adParam = new AdRequestParam.Builder()
                .adslotID(getAdSource().tagid)
                .adType(4)
                .extraBundle(params)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject adInfo) {
                        // The ad is checked for null and stored before the price read below, as in
                        // the template adapter.
                        if (adInfo == null) {
                            disposeError(new YdError(20412, "QTT ad is null"));
                            return;
                        }
                        mRewardVideoAd = adInfo;
                        LogcatUtil.d("YdSDK-QTT-Video", "onRewardVideoAdLoad");
                        // Only client-side bid sources take the SDK's eCPM as their price.
                        if (getAdSource().isC2SBidAd) {
                            getAdSource().price = adInfo.getECPM();
                        }
                        onLoadedEvent();
                    }

                    @Override
                    public void onAdFailed(String reason) {
                        disposeError(new YdError(20412, reason));
                    }
                }).build();
        // If the SDK returns no request object, nothing is sent and the load fails with 20412.
        IMultiAdRequest multiAdRequest = AiClkAdManager.getInstance().createAdRequest();
        if (multiAdRequest != null) {
            multiAdRequest.invokeADV(adParam);
        } else {
            disposeError(new YdError(20412, "no ad request"));
        }
        LogcatUtil.d("YdSDK-QTT-Video", "load");
    }

    @Override
    protected void showRewardVideo() {
        // A missing activity is treated like a missing ad: both report 20407 and nothing is
        // played.
        Activity context = getActivityValid().orElse(null);
        if (mRewardVideoAd == null || context == null) {
            onAdFailed(new YdError(20407, "QTT:暂无可用激励视频广告，请等待缓存加载或者重新刷新"));
            return;
        }
        mRewardVideoAd.showRewardVideo(context, new AdRequestParam.ADRewardVideoListener() {
            @Override
            public void onAdShow(Bundle bundle) {
                LogcatUtil.d("YdSDK-QTT-Video", "onVideoPlayStart");
                // Fired when the SDK reports the ad shown, which may come before the reward or
                // completion callbacks.
                onShowEvent();
            }

            @Override
            public void onReward(Bundle bundle) {
                LogcatUtil.d("YdSDK-QTT-Video", "onRewardVerify");
                onRewardEvent();
            }

            @Override
            public void onSkippedVideo(Bundle bundle) {

            }

            @Override
            public void onVideoComplete(Bundle bundle) {
                LogcatUtil.d("YdSDK-QTT-Video", "onVideoPlayEnd");
                onVideoCompletedEvent();
            }

            @Override
            public void onVideoError(Bundle bundle) {
                LogcatUtil.d("YdSDK-QTT-Video", "onVideoPlayError");
                // Playback errors go through the adapter's own failure path with code 20412.
                QttVideoAdapter.this.onAdFailed(new YdError(20412, "QTT onVideoPlayError"));
            }

            @Override
            public void onAdClose(Bundle bundle) {
                LogcatUtil.d("YdSDK-QTT-Video", "onPageDismiss");
                onClosedEvent();
            }

            @Override
            public void onAdClick(Bundle bundle) {
                LogcatUtil.d("YdSDK-QTT-Video", "onAdClicked");
                onClickedEvent();
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        // A cached adapter keeps its loaded ad so it can still be shown; otherwise the reference
        // is dropped.
        if (!isCache()) {
            mRewardVideoAd = null;
        }
    }

}

/*
 * Loads one Ks full-screen video ad and shows it on request through the shared full-video adapter
 * base. handle waits for KSAdManagerHolder initialization, clears any earlier ad, builds a scene
 * from the tag id and optional bid token, and keeps the first ad of the loaded list in
 * mRewardVideoAd. showRewardVideo later attaches the interaction listener and plays that ad, while
 * biddingResult reports auction outcomes for client-to-server bid sources. Loading must therefore
 * finish before either of them can act on an ad.
 */
package com.yd.saas.ks;

import android.app.Activity;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.yd.saas.base.adapter.AdViewFullVideoAdapter;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.bidding.BiddingResult;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.LogcatUtil;
import com.yd.saas.ks.config.KSAdManagerHolder;

import java.util.List;

@Advertiser(keyClass = KsFullScreenVideoAd.class, value = 3)
public class KSFullVideoAdapter extends AdViewFullVideoAdapter implements BiddingResult {
    /**
     * Holds the first loaded ad; it is null before loading, after a new load begins, and after
     * destroy of an uncached adapter.
     */
    private KsFullScreenVideoAd mRewardVideoAd;

    /**
     * Acts only for client-to-server bid sources with a loaded ad. A win calls setBidEcpm. A loss
     * reports the winning price with lossReason mapped as in the other Ks adapters: 1, 2 and 6 to
     * type 2 with a fixed name, 3 to type 1 with an empty name, and any other value to type 3
     * named other.
     */
    @Override
    public void biddingResult(boolean isBidWin, int winPrice, int loseBidPrice, int lossReason) {
        if (getAdSource().isC2SBidAd && mRewardVideoAd != null) {
            if (isBidWin) {
                mRewardVideoAd.setBidEcpm(winPrice, loseBidPrice);
            } else {
                AdExposureFailedReason adExposureFailedReason = new AdExposureFailedReason();
                adExposureFailedReason.winEcpm = winPrice;
                String adnName;
                int adnType = 1;
                switch (lossReason) {
                    case 1:
                        adnName = "chuanshanjia";
                        adnType = 2;
                        break;
                    case 2:
                        adnName = "guangdiantong";
                        adnType = 2;
                        break;
                    case 3:
                        adnName = "";
                        break;
                    case 6:
                        adnName = "baidu";
                        adnType = 2;
                        break;
                    default:
                        adnType = 3;
                        adnName = "other";
                        break;
                }
                adExposureFailedReason.adnType = adnType;
                adExposureFailedReason.adnName = adnName;
                mRewardVideoAd.reportAdExposureFailed(2, adExposureFailedReason);
            }
        }

    }

    @Override
    public void handle(Activity activity) {
        KSAdManagerHolder.init(getContext(), getAdSource().app_id, isSuc -> {
            if (isSuc == Boolean.TRUE) {
                // Clearing the previous ad first means a failed reload leaves nothing to show or
                // bid on, rather than the older ad.
                mRewardVideoAd = null;

                // Falls back to position 0 when tagid is not a valid long, and still loads.
                long posId = 0;
                try {
                    posId = Long.parseLong(getAdSource().tagid);
                } catch (NumberFormatException e) {
                    LogcatUtil.d("YdSDK-KS-FullVideo", "广告位ID解析异常：" + getAdSource().tagid);
                }
                KsScene.Builder builder = new KsScene.Builder(posId);
                if (getAdSource().isSDKBidAd) {
                    builder.setBidResponseV2(getAdSource().token);
                }
                KsScene scene = builder.build();
                KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        disposeError(new YdError(code, "loadRewardVideoAd，onError，" + msg));
                    }

                    // The result and request callbacks are no-ops; only onFullScreenVideoAdLoad
                    // and onError drive the adapter.
                    @Override
                    public void onFullScreenVideoResult(List<KsFullScreenVideoAd> list) {

                    }

                    @Override
                    public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> adList) {
                        LogcatUtil.d("YdSDK-KS-FullVideo", "loadRewardVideoAd，onRewardVideoAdLoad，adList.size: " + (adList != null ? adList.size() : 0));
                        // A null or empty list reports an error event.
                        if (adList != null && adList.size() > 0) {
                            // Only the first ad is used even if the SDK returns several.
                            mRewardVideoAd = adList.get(0);
                            if (getAdSource().isC2SBidAd && mRewardVideoAd != null) {
                                getAdSource().price = mRewardVideoAd.getECPM();
                            }
                            LogcatUtil.d("YdSDK-KS-FullVideo", "onRewardVideoAdLoad");
                            onLoadedEvent();
                        } else {
                            disposeError(new YdError(400, "loadRewardVideoAd，onFullScreenVideoAdLoad，adList is empty"));
                        }
                    }

                    public void onRequestResult(int i) {
                    }
                });
            } else {
                disposeError(new YdError(400, "KSAdManagerHolder init failed"));
            }
        });

        LogcatUtil.d("YdSDK-KS-FullVideo", "load");
    }


    @Override
    public void showRewardVideo() {
        // The base call runs before the checks below, so it happens even when no ad can be shown.
        super.showRewardVideo();
        Activity activity = getActivityOrNull();
        // With no live activity the call returns silently, with no failure event.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // isAdEnable is checked as well as null, so an ad the SDK reports as unusable fails
        // through onAdFailed instead of being shown.
        if (mRewardVideoAd == null || !mRewardVideoAd.isAdEnable()) {
            onAdFailed(new YdError(400, "暂无可用激励视频广告，请等待缓存加载或者重新刷新"));
            return;
        }

        mRewardVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

            @Override
            public void onAdClicked() {
                LogcatUtil.d("YdSDK-KS-FullVideo", "onAdClicked");
                onClickedEvent();
            }

            @Override
            public void onPageDismiss() {
                LogcatUtil.d("YdSDK-KS-FullVideo", "onPageDismiss");
                onClosedEvent();
            }

            @Override
            public void onVideoPlayError(int code, int extra) {
                LogcatUtil.d("YdSDK-KS-FullVideo", "onVideoPlayError: " + code + ", extra: " + extra);
                disposeError(new YdError(code, "extra: " + extra));
            }

            @Override
            public void onVideoPlayEnd() {
                LogcatUtil.d("YdSDK-KS-FullVideo", "onVideoPlayEnd");
            }

            @Override
            public void onSkippedVideo() {
                LogcatUtil.d("YdSDK-KS-FullVideo", "onSkippedVideo");
            }

            //视频开始播放时
            @Override
            public void onVideoPlayStart() {
                LogcatUtil.d("YdSDK-KS-FullVideo", "onVideoPlayStart");
                // The show event fires at playback start, not when the page opens.
                onShowEvent();
            }

        });

        // Sound follows the adapter's mute setting here, unlike the banner adapter.
        KsVideoPlayConfig videoPlayConfig = new KsVideoPlayConfig.Builder().videoSoundEnable(!isMute()).build();
        mRewardVideoAd.showFullScreenVideoAd(activity, videoPlayConfig);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (!isCache()) {
            mRewardVideoAd = null;
        }
    }
}

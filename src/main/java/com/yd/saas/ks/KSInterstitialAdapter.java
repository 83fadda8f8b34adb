/*
 * Adapts KS SDK interstitial and full-screen video ads to the base interstitial adapter. handle
 * waits for SDK init, builds a scene from the tag id (plus the bid token for SDK bidding), then
 * loads one of the two ad kinds chosen by isFullScreenInterstitial() and keeps the first result in
 * its own field. showInterstitial reads the same flag to pick which field to show, so the flag has
 * to give the same answer at load and at show time. biddingResult reports C2S win or loss to
 * whichever ad is loaded, and destroy clears both fields unless the adapter is cached.
 */
package com.yd.saas.ks;

import android.app.Activity;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.yd.saas.base.adapter.AdViewInterstitialAdapter;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.bidding.BiddingResult;
import com.yd.saas.base.interfaces.AdMaterial;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.LogcatUtil;
import com.yd.saas.ks.config.KSAdManagerHolder;

import java.util.List;

@Advertiser(keyClass = KsLoadManager.class, value = 3)
public class KSInterstitialAdapter extends AdViewInterstitialAdapter implements BiddingResult, AdMaterial {
    /**
     * Interstitial ad kept from onInterstitialAdLoad; stays null on the full-screen path or after
     * a failed load.
     */
    private KsInterstitialAd mKsInterstitialAd;
    /**
     * Holds the full-screen video ad from onFullScreenVideoAdLoad, and is null on the interstitial
     * path.
     */
    private KsFullScreenVideoAd mRewardVideoAd;

    public KSInterstitialAdapter() {
    }

    /**
     * Does nothing unless the source is a C2S bid and an ad was loaded; a win passes the prices to
     * the ad, a loss sends a failure reason built from the reason code.
     */
    @Override
    public void biddingResult(boolean isWin, int ecpm, int winEcpm, int reason) {
        if (getAdSource().isC2SBidAd && mKsInterstitialAd != null) {
            if (isWin) {
                mKsInterstitialAd.setBidEcpm(ecpm, winEcpm);
            } else {
                // Becomes the adnName of the failure report.
                String nurl = "";
                AdExposureFailedReason reasonM = new AdExposureFailedReason();
                // The winEcpm field is filled from the ecpm argument, not from winEcpm.
                reasonM.winEcpm = ecpm;
                // Codes 1, 2 and 6 switch this to 2 with a fixed name, code 3 keeps 1, any other
                // code gives 3 with "other"; for example reason 6 yields adnType 2 and its fixed
                // name.
                int adnType = 1;
                switch (reason) {
                    case 1:
                        adnType = 2;
                        nurl = "chuanshanjia";
                        break;
                    case 3:
                        nurl = "";
                        break;
                    case 2:
                        adnType = 2;
                        nurl = "guangdiantong";
                        break;
                    case 6:
                        adnType = 2;
                        nurl = "baidu";
                        break;
                    default:
                        adnType = 3;
                        nurl = "other";
                        break;
                }
                reasonM.adnType = adnType;
                reasonM.adnName = nurl;
                // The same code 2 is passed on both ad paths.
                mKsInterstitialAd.reportAdExposureFailed(2, reasonM);
            }
        }
        // Checked apart from the block above, so each non-null ad receives the result.
        if (getAdSource().isC2SBidAd && mRewardVideoAd != null) {
            if (isWin) {
                // The full-screen ad takes only ecpm, and its loss reason carries no adn type or
                // name.
                mRewardVideoAd.setBidEcpm(ecpm);
            } else {
                AdExposureFailedReason reasonM = new AdExposureFailedReason();
                reasonM.winEcpm = ecpm;
                mRewardVideoAd.reportAdExposureFailed(2, reasonM);
            }
        }
    }

    /**
     * A cached adapter keeps its ad fields, so showInterstitial can still find an ad after
     * destroy.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (!isCache()) {
            mKsInterstitialAd = null;
            mRewardVideoAd = null;
        }
    }

    /**
     * Everything runs inside the init callback, so loading starts only after init reports success.
     */
    @Override
    public void handle(final Activity activity) {
        // Nothing is requested until SDK init succeeds; a failed or null result reports an error.
        KSAdManagerHolder.init(getContext(), getAdSource().app_id, isSuccess -> {
            if (isSuccess != Boolean.TRUE) {
                disposeError(new YdError(20412, "KS SDK init failed"));
                return;
            }
            // An unparseable tag id falls back to 0 and the request still goes out; for example
            // "abc" builds a scene with id 0.
            long adId;
            try {
                adId = Long.parseLong(getAdSource().tagid);
            } catch (NumberFormatException e) {
                adId = 0L;
                LogcatUtil.d("YdSDK-KS-Video", "广告位ID解析异常：" + getAdSource().tagid);
            }

            KsScene.Builder builder = new KsScene.Builder(adId);
            // For SDK bidding the server token is attached as the bid response before the scene is
            // built.
            if (getAdSource().isSDKBidAd)
                builder.setBidResponseV2(getAdSource().token);
            KsScene scene = builder.build();


            // The same flag is read again in showInterstitial to choose the ad field.
            if (isFullScreenInterstitial()) {
                KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
                    @Override
                    public void onError(int i, String s) {
                        disposeError(new YdError(i, "loadRewardVideoAd，onError，" + s));
                    }

                    public void onRequestResult(int i) {

                    }

                    // Left empty; the loaded ads are handled in onFullScreenVideoAdLoad.
                    @Override
                    public void onFullScreenVideoResult(List<KsFullScreenVideoAd> list) {

                    }

                    @Override
                    public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
                        LogcatUtil.d("YdSDK-KS-FullVideo", "loadRewardVideoAd，onRewardVideoAdLoad，adList.size: " + (list == null ? 0 : list.size()));
                        // An empty or null list is reported as an error.
                        if (null == list || list.size() <= 0) {
                            disposeError(new YdError(20412, "loadRewardVideoAd，adList is empty"));
                            return;
                        }

                        // Only the first ad of the list is kept.
                        mRewardVideoAd = list.get(0);

                        // The price is set before onLoadedEvent, so it is in place when the load
                        // is reported.
                        if (getAdSource().isC2SBidAd && mRewardVideoAd != null)
                            getAdSource().price = mRewardVideoAd.getECPM();
                        LogcatUtil.d("YdSDK-KS-FullVideo", "onRewardVideoAdLoad");
                        onLoadedEvent();
                    }

                });
                LogcatUtil.d("YdSDK-KS-FullVideo", "load");
            } else
                KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {

                    @Override
                    public void onError(int code, String msg) {
                        LogcatUtil.d("YdSDK-KS-Interstitial", "onError, code:" + code + "msg:" + msg);
                        // 广告加载失败的回调
                        disposeError(new YdError(code, msg));
                    }

                    @Override
                    public void onRequestResult(int code) {
                        LogcatUtil.d("YdSDK-KS-Interstitial", "onRequestResult, code:" + code);
                    }

                    @Override
                    public void onInterstitialAdLoad(List<KsInterstitialAd> ads) {
                        LogcatUtil.d("YdSDK-KS-Interstitial", "onInterstitialAdLoad, ad size:" + (ads == null ? "null" : ads.size()));
                        if (null == ads || ads.size() <= 0) {
                            disposeError(new YdError(20412, "onInterstitialAdLoad, ad list is empty"));
                            return;
                        }
                        // Only the first ad of the list is kept.
                        mKsInterstitialAd = ads.get(0);

                        if (getAdSource().isC2SBidAd && mKsInterstitialAd != null)
                            getAdSource().price = mKsInterstitialAd.getECPM();
                        // 广告加载成功后，设置交互回调
                        mKsInterstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked() {
                                LogcatUtil.d("YdSDK-KS-Interstitial", "onAdClicked");
                                onClickedEvent();
                                // checkReRequest gets the Activity passed to handle, not the one
                                // used for showing.
                                checkReRequest(activity);
                            }

                            @Override
                            public void onAdShow() {
                                LogcatUtil.d("YdSDK-KS-Interstitial", "onAdShow");
                                onShowEvent();
                            }

                            // Only logs; the close event is sent from onPageDismiss.
                            @Override
                            public void onAdClosed() {
                                LogcatUtil.d("YdSDK-KS-Interstitial", "onAdClosed");
                            }

                            @Override
                            public void onPageDismiss() {
                                LogcatUtil.d("YdSDK-KS-Interstitial", "onPageDismiss");
                                onClosedEvent();
                            }

                            @Override
                            public void onVideoPlayError(int code, int extra) {
                                LogcatUtil.d("YdSDK-KS-Interstitial", "onVideoPlayError, code:" + code + ", extra:" + extra);
                            }

                            @Override
                            public void onVideoPlayEnd() {
                                LogcatUtil.d("YdSDK-KS-Interstitial", "onVideoPlayEnd");
                            }

                            @Override
                            public void onVideoPlayStart() {
                                LogcatUtil.d("YdSDK-KS-Interstitial", "onVideoPlayStart");
                            }

                            @Override
                            public void onSkippedAd() {
                                LogcatUtil.d("YdSDK-KS-Interstitial", "onSkippedAd");
                            }
                        });

                        // Reported after the listener is set, so events from a show right after
                        // loading are not lost.
                        onLoadedEvent();

                    }
                });


        });
    }

    /**
     * Returns without any event when the activity is null or finishing; both ad kinds play with
     * sound off.
     */
    @Override
    protected void showInterstitial(final Activity activity) {
        LogcatUtil.d("YdSDK-KS-Interstitial", "showInterstitialAd activity");
        if (null == activity || activity.isFinishing())
            return;
        KsVideoPlayConfig videoPlayConfig = new KsVideoPlayConfig.Builder()
                // 静音播放
                .videoSoundEnable(false)
                .build();
        if (isFullScreenInterstitial()) {
            if (mRewardVideoAd != null) {
                // An ad that is not enabled returns silently, with neither a show nor an error
                // event.
                if (!(mRewardVideoAd.isAdEnable()))
                    return;
                mRewardVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onPageDismiss() {
                        LogcatUtil.d("YdSDK-KS-FullVideo", "onPageDismiss");

                        onClosedEvent();
                    }

                    @Override
                    public void onVideoPlayError(int code, int extra) {
                        LogcatUtil.d("YdSDK-KS-FullVideo", "onVideoPlayError: " + code + ", extra: " + extra);

                        // A playback error reaches the base adapter as an error, even after
                        // loading succeeded.
                        disposeError(new YdError(code, "extra: " + extra));
                    }

                    @Override
                    public void onVideoPlayEnd() {
                        LogcatUtil.d("YdSDK-KS-FullVideo", "onVideoPlayEnd");
                    }

                    @Override
                    public void onVideoPlayStart() {
                        LogcatUtil.d("YdSDK-KS-FullVideo", "onVideoPlayStart");

                        // The show event fires when the video starts playing, not when the page
                        // opens.
                        onShowEvent();
                    }

                    @Override
                    public void onAdClicked() {
                        LogcatUtil.d("YdSDK-KS-FullVideo", "onAdClicked");

                        onClickedEvent();
                        checkReRequest(activity);
                    }

                    @Override
                    public void onSkippedVideo() {
                        LogcatUtil.d("YdSDK-KS-FullVideo", "onSkippedVideo");
                    }
                });

                mRewardVideoAd.showFullScreenVideoAd(activity, videoPlayConfig);
            }
        } else {
            // The interstitial is shown without the enable check used on the full-screen path.
            if (mKsInterstitialAd != null)
                mKsInterstitialAd.showInterstitialAd(activity, videoPlayConfig);

        }

    }

    /**
     * Parses material from the interstitial ad field only, which is null on the full-screen path.
     */
    @Override
    public AdMaterialData getAdMaterialData() {
        return KSAdManagerHolder.parseAdMaterialData(mKsInterstitialAd);
    }

}

/*
 * Loads a KS SDK splash ad and turns its view and callbacks into the base spread adapter's events.
 * handle waits for SDK init, builds a scene from the tag id and optional bid token, and on load
 * passes a full-size view to onSpreadLoadedEvent. The ad is kept in two fields: mKsSplashScreenAd
 * always, for material parsing, and splashAd only for C2S bids, which biddingResult uses. The
 * inner listener maps show start, click, end, skip and show errors to base events.
 */
package com.yd.saas.ks;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.yd.saas.base.adapter.AdViewSpreadAdapter;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.bidding.BiddingResult;
import com.yd.saas.base.interfaces.AdMaterial;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.LogcatUtil;
import com.yd.saas.ks.config.KSAdManagerHolder;

@Advertiser(keyClass = KsLoadManager.class, value = 3)
public class KSSpreadAdapter extends AdViewSpreadAdapter implements BiddingResult, AdMaterial {
    /**
     * Set only on C2S loads, so biddingResult does nothing for other bid types.
     */
    private KsSplashScreenAd splashAd;

    /**
     * A loss maps the reason code as in the interstitial adapter: codes 1, 2 and 6 give adnType 2
     * with a fixed name, 3 keeps 1, any other gives 3 with "other".
     */
    @Override
    public void biddingResult(boolean isWin, int ecpm, int winEcpm, int reason) {
        if (getAdSource().isC2SBidAd && splashAd != null) {
            if (isWin) {
                splashAd.setBidEcpm(ecpm, winEcpm);
            } else {
                String nurl = "";
                AdExposureFailedReason reasonM = new AdExposureFailedReason();
                // The winEcpm field takes the ecpm argument.
                reasonM.winEcpm = ecpm;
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
                // Code 2 is passed as the failure type for each loss.
                splashAd.reportAdExposureFailed(2, reasonM);
            }
        }
    }

    @Override
    public void handle(final Activity activity) {
        LogcatUtil.d("YdSDK-KS-Spread", "handle");
        // A failed or null init result reports an error and loads nothing.
        KSAdManagerHolder.init(getContext(), getAdSource().app_id,  isSuccess -> {
            if (isSuccess != Boolean.TRUE) {
                disposeError(new YdError(20412, "KS SDK init failed"));
                return;
            }
            // Starts at 0, so an unparseable tag id still sends a request with id 0 after printing
            // the stack trace.
            long adId = 0;
            try {
                adId = Long.parseLong(getAdSource().tagid);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            KsScene.Builder builder = new KsScene.Builder(adId);
            // For SDK bidding the server token is attached as the bid response.
            if (getAdSource().isSDKBidAd)
                builder.setBidResponseV2(getAdSource().token);
            KsScene scene = builder.build();
            KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {

                @Override
                public void onError(int i, String s) {
                    LogcatUtil.d("YdSDK-KS-Spread", "loadSplashError: " + new YdError(i, s));
                    disposeError(new YdError(i, "loadSplashError:" + s));
                }

                @Override
                public void onRequestResult(int i) {
                    LogcatUtil.d("YdSDK-KS-Spread", "onRequestResult: " + i);
                }

                @Override
                public void onSplashScreenAdLoad(KsSplashScreenAd launchAd) {
                    LogcatUtil.d("YdSDK-KS-Spread", "onSplashScreenAdLoad");
                    // Kept for getAdMaterialData whatever the bid type.
                    mKsSplashScreenAd = launchAd;
                    if (getAdSource().isC2SBidAd) {
                        splashAd = launchAd;
                        // For C2S bids the ad's ECPM is set before the view is built and the load
                        // event is sent.
                        setECPM(launchAd.getECPM());
                    }

                    // mView 便是接口返回的开屏 view
                    View mView = launchAd.getView(getContext(), new KSSplashScreenAdInteractionListener());
                    // If getView returns null, an error event is sent instead of a loaded event.
                    if (mView != null) {
                        // The view is sized to fill its parent.
                        mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        onSpreadLoadedEvent(mView);
                    } else {
                        disposeError(new YdError(20412, "loadSplashError: splash view is null"));
                    }
                }
            });
        });
    }

    /**
     * Inner class, so its callbacks reach the adapter's event methods; a new instance is made for
     * each loaded ad.
     */
    class KSSplashScreenAdInteractionListener implements KsSplashScreenAd.SplashScreenAdInteractionListener {
        @Override
        public void onAdClicked() {
            // 广告点击
            LogcatUtil.d("YdSDK-KS-Spread", "onAdClicked");
            onClickedEvent();
        }

        @Override
        public void onAdShowError(int code, String extra) {
            // 广告展示失败
            LogcatUtil.d("YdSDK-KS-Spread", "onAdShowError:code:" + code + ",msg:" + extra);

            // A show error goes to onAdFailed rather than disposeError.
            onAdFailed(YdError.create(code, extra));
        }

        @Override
        public void onAdShowEnd() {
            // 广告结束
            LogcatUtil.d("YdSDK-KS-Spread", "onAdShowEnd");

            // Both a normal end and a skip send the close event.
            onClosedEvent();
        }

        @Override
        public void onAdShowStart() {
            // 广告开始
            LogcatUtil.d("YdSDK-KS-Spread", "onAdShowStart");

            onShowEvent();
        }

        @Override
        public void onSkippedAd() {
            // 广告跳过
            LogcatUtil.d("YdSDK-KS-Spread", "onSkippedAd");

            // Skipping reports the same close event as onAdShowEnd.
            onClosedEvent();

        }

        @Override
        public void onDownloadTipsDialogShow() {
            // 下载提示弹窗打开
        }

        @Override
        public void onDownloadTipsDialogDismiss() {
            // 下载提示弹窗关闭
        }

        @Override
        public void onDownloadTipsDialogCancel() {
            // 下载提示弹窗取消
        }
    }

    /**
     * Set on each successful load; null before one.
     */
    private KsSplashScreenAd mKsSplashScreenAd;

    /**
     * Parses material from the last loaded splash ad, which is null before any load.
     */
    @Override
    public AdMaterialData getAdMaterialData() {
        return KSAdManagerHolder.parseAdMaterialData(mKsSplashScreenAd);
    }
}

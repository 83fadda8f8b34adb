/*
 * Adapts a GDT unified interstitial ad to the full-screen video slot. handle initializes the SDK
 * holder, creates the ad with either the bidding token or the plain tag id, and starts a
 * full-screen load. Results come back through adListener, which records bid prices and passes
 * load, show, click, close and error events to the base adapter. showRewardVideo plays the ad only
 * while it reports valid, biddingResult sends win or loss notices back to the SDK, and destroy
 * releases the ad unless the adapter is cached.
 */
package com.yd.saas.gdt;

import android.app.Activity;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.yd.saas.base.adapter.AdViewFullVideoAdapter;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.bidding.BiddingResult;
import com.yd.saas.base.interfaces.AdMaterial;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.LogcatUtil;
import com.yd.saas.gdt.config.GDTManagerHolder;

/**
 * description ：广点通 - 全屏视频适配器
 */
@Advertiser(keyClass = UnifiedInterstitialAD.class, value = 2)
public class GdtFullVideoAdapter extends AdViewFullVideoAdapter implements BiddingResult, AdMaterial {

    /**
     * Set in handle and used by every later call; it is null before handle and after a non-cached
     * destroy, which the null checks guard against.
     */
    private UnifiedInterstitialAD iad;

    @Override
    public void biddingResult(boolean isWin, int price, int secondPrice, int lossReason) {
        // Only client-side bidding ads report outcomes, and only once an ad exists; on a loss,
        // lossReason 950 hits the first branch and sends "3", 2 sends "1", and 7 falls through to
        // "2".
        if (getAdSource().isC2SBidAd) {
            if (iad != null) {
                if (isWin) {
                    iad.sendWinNotification(price);
                } else {
                    if (lossReason == 5 || lossReason >= 900) {
                        iad.sendLossNotification(price, 1, "3");
                    } else if (lossReason == 2) {
                        iad.sendLossNotification(price, 1, "1");
                    } else {
                        iad.sendLossNotification(price, 1, "2");
                    }
                }
            }
        }
    }

    @Override
    public void handle(Activity activity) {
        GDTManagerHolder.init(getContext(), getAdSource().app_id);
        // SDK bidding passes the source token through the five-argument constructor; otherwise
        // only the tag id is used.
        if (getAdSource().isSDKBidAd) {
            iad = new UnifiedInterstitialAD(activity, getAdSource().tagid, adListener, null, getAdSource().token);
        } else {
            iad = new UnifiedInterstitialAD(activity, getAdSource().tagid, adListener);
        }
        iad.loadFullScreenAD();
        LogcatUtil.d("YdSDK-GDT-FullVideo", "load");

    }

    @Override
    public void showRewardVideo() {
        super.showRewardVideo();
        getActivityValid().ifPresent(activity -> {
            // isValid is checked so that a consumed or expired ad fails with error 20407 instead
            // of being shown.
            if (iad != null && iad.isValid()) {
                iad.showFullScreenAD(activity);
            } else {
                onAdFailed(new YdError(20407, "gdt:" + "暂无可用激励视频广告，请等待缓存加载或者重新刷新"));
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        // A cached adapter keeps its ad alive so that it can still be shown later.
        if (iad != null && !isCache()) {
            iad.destroy();
            iad = null;
        }
    }


    private final UnifiedInterstitialADListener adListener = new UnifiedInterstitialADListener() {

        @Override
        public void onADReceive() {
            if (iad != null) {
                if (getAdSource().isC2SBidAd) {
                    // For client-side bidding the ad's eCPM becomes the source price before
                    // onLoadedEvent runs, so the bid compares the ad's own price.
                    getAdSource().price = iad.getECPM();
                }
                if (getAdSource().isSDKBidAd) {
                    // For SDK bidding the source floor is handed back to the ad as its bid eCPM.
                    iad.setBidECPM(getAdSource().bidfloor);
                }
            }
            onLoadedEvent();
        }

        @Override
        public void onVideoCached() {

        }

        @Override
        public void onNoAD(AdError adError) {
            disposeError(new YdError(20412, adError.getErrorCode(), adError.getErrorMsg()));
        }

        @Override
        public void onADOpened() {

        }

        @Override
        public void onADExposure() {
            LogcatUtil.d("YdSDK-GDT-FullVideo", "onVideoPlayStart");
            onShowEvent();
        }

        @Override
        public void onADClicked() {
            LogcatUtil.d("YdSDK-GDT-FullVideo", "onAdClicked");
            onClickedEvent();
        }

        @Override
        public void onADLeftApplication() {

        }

        @Override
        public void onADClosed() {
            LogcatUtil.d("YdSDK-GDT-FullVideo", "onPageDismiss");
            onClosedEvent();
        }

        @Override
        public void onRenderSuccess() {

        }

        @Override
        public void onRenderFail() {
            disposeError(new YdError(20412, "GDT loadFullVideoAd onRenderFail"));
        }
    };


    @Override
    public AdMaterialData getAdMaterialData() {
        // The fixed string arguments are passed to the holder's parser exactly as given.
        return GDTManagerHolder.parseAdMaterialData(iad, "a", "a", "a", "b", "b", "C", "F", "a", "L");
    }
}

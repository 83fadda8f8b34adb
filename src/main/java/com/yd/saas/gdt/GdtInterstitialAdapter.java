/*
 * Adapts a GDT unified interstitial ad, loading either its full-screen or its regular form
 * depending on isFullScreenInterstitial. handle stores the activity, initializes the SDK holder
 * and creates the ad. Loading is reported from onRenderSuccess rather than from onADReceive.
 * showInterstitial uses the same isFullScreenInterstitial choice to pick how to display the ad,
 * and a click can trigger a new request or close the current ad. biddingResult, destroy and
 * selfCloseInterstitialAd all act on the shared iad field, and destroy also drops the stored
 * activity.
 */
package com.yd.saas.gdt;

import android.app.Activity;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.yd.saas.base.adapter.AdViewInterstitialAdapter;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.bidding.BiddingResult;
import com.yd.saas.base.interfaces.AdMaterial;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.gdt.config.GDTManagerHolder;

/**
 * description ：广点通 插屏适配器
 */
@Advertiser(keyClass = UnifiedInterstitialAD.class, value = 2)
public class GdtInterstitialAdapter extends AdViewInterstitialAdapter implements BiddingResult, AdMaterial {

    private UnifiedInterstitialAD iad;
    /**
     * Kept from handle so that onADClicked can pass it to checkReRequest when no ad exists;
     * cleared in destroy.
     */
    private Activity activity;

    @Override
    public void biddingResult(boolean isWin, int price, int secondPrice, int lossReason) {
        if (getAdSource().isC2SBidAd) {
            if (iad != null) {
                if (isWin) {
                    iad.sendWinNotification(price);
                } else {
                    // Loss reasons 5 and 900 or above send "3", reason 2 sends "1", and every
                    // other reason sends "2"; the price is forwarded unchanged.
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
    public void destroy() {
        super.destroy();
        // A cached adapter keeps its ad alive for a later show; the activity reference is still
        // released below.
        if (iad != null && !isCache()) {
            iad.destroy();
            iad = null;
        }
        activity = null;
    }

    @Override
    public void handle(Activity activity) {
        this.activity = activity;
        GDTManagerHolder.init(getContext(), getAdSource().app_id);
        if (getAdSource().isSDKBidAd) {
            iad = new UnifiedInterstitialAD(activity, getAdSource().tagid, adListener, null, getAdSource().token);
        } else {
            iad = new UnifiedInterstitialAD(activity, getAdSource().tagid, adListener);
        }
        // The load and the show must agree: a full-screen load here is shown with
        // showFullScreenAD, and a regular load is shown with show.
        if (isFullScreenInterstitial()) {
            iad.loadFullScreenAD();
        } else {
            iad.loadAD();
        }
    }

    @Override
    protected void showInterstitial(Activity activity) {
        if (isFullScreenInterstitial()) {
            getActivityValid().ifPresent(validActivity -> {
                if (iad != null && iad.isValid()) {
                    iad.showFullScreenAD(validActivity);
                } else {
                    onAdFailed(new YdError(20407, "gdt:" + "暂无可用激励视频广告，请等待缓存加载或者重新刷新"));
                }
            });
        } else {
            // When no activity is given, the ad is shown through the no-argument show.
            if (iad != null) {
                if (activity != null) {
                    iad.show(activity);
                } else {
                    iad.show();
                }
            }
        }
    }

    @Override
    public boolean selfCloseInterstitialAd() {
        // Returns true when a close was requested and false when no ad was ever created.
        if (iad != null) {
            iad.close();
            return true;
        }
        return false;
    }


    @Override
    public AdMaterialData getAdMaterialData() {
        return GDTManagerHolder.parseAdMaterialData(iad, "a", "a", "a", "b", "b", "C", "F", "a", "L");
    }

    private UnifiedInterstitialADListener adListener = new UnifiedInterstitialADListener() {

        @Override
        public void onADReceive() {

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
            onShowEvent();
        }

        @Override
        public void onADClicked() {
            onClickedEvent();
            try {
                if (iad != null) {
                    // When changeReRequestCount allows it, a new request is started and the
                    // countdown view and the current ad are closed; otherwise the ad closes only
                    // if the source is set to auto close.
                    if (changeReRequestCount()) {
                        reRequest();
                        closeTopCountDownView();
                        iad.close();
                    } else if (getAdSource().isAutoClose()) {
                        closeTopCountDownView();
                        iad.close();
                    }
                } else {
                    // With no ad instance, the activity stored in handle is handed to
                    // checkReRequest.
                    checkReRequest(activity);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public void onADLeftApplication() {

        }

        @Override
        public void onADClosed() {
            onClosedEvent();
        }

        @Override
        public void onRenderSuccess() {
            // The price and bid eCPM are set once rendering succeeds, the point at which this
            // adapter reports the ad as loaded.
            if (iad != null) {
                if (getAdSource().isC2SBidAd) {
                    getAdSource().price = iad.getECPM();
                }
                if (getAdSource().isSDKBidAd) {
                    iad.setBidECPM(getAdSource().bidfloor);
                }
            }
            onLoadedEvent();

        }

        @Override
        public void onRenderFail() {
            disposeError(new YdError(20412, "GDT Interstitial onRenderFail"));
        }
    };


    @Override
    protected boolean requiresActivityDetection() {
        // Returning false opts this adapter out of the base class's activity detection.
        return false;
    }
}

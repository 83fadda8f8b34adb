/*
 * Loads a GDT splash ad, shows it when the base class asks, and supports an optional zoom-out
 * "eye" mode and bid reporting. handle builds a SplashAD with SplashZoomOutListener and only
 * fetches it. onADLoaded records the expiry, checks validity and sets prices, then hands the base
 * class a callback that shows the ad in the host group. In eye mode the ad is shown in an inner
 * FrameLayout, and onZoomOut wraps it in a GDTSplashEyeAd and fires the close event early, so the
 * later dismissal goes to the eye ad's listener instead.
 */
package com.yd.saas.gdt;

import android.app.Activity;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADZoomOutListener;
import com.qq.e.comm.util.AdError;
import com.yd.saas.base.adapter.AdViewSpreadAdapter;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.bidding.BiddingResult;
import com.yd.saas.base.interfaces.AdMaterial;
import com.yd.saas.base.interfaces.AdValid;
import com.yd.saas.base.interfaces.ISplashEyeAd;
import com.yd.saas.base.interfaces.SplashEyeAdListener;
import com.yd.saas.common.util.ViewHelper;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.LogcatUtil;
import com.yd.saas.gdt.config.GDTManagerHolder;

@Advertiser(keyClass = SplashAD.class, value = 2)
public class GdtSpreadAdapter extends AdViewSpreadAdapter implements BiddingResult, AdMaterial, AdValid {

    /**
     * Copied from the ad source in handle; it decides isSupportZoomOut and where showAd places the
     * ad.
     */
    private boolean isEyeAd = false;
    private SplashAD splashAD;

    private boolean isZoomOut = false;
    private ViewGroup eyeAdContainer;
    private GDTSplashEyeAd eyeAd;

    /**
     * Stays 0 until onADLoaded, so isValid fails before load because elapsedRealtime is compared
     * against it.
     */
    private long expireTimestamp;

    @Override
    public void biddingResult(boolean success, int winnerPrice, int highestPrice, int lossReasonCode) {
        // 竞价结果回传  GDT c2s竞价
        if (getAdSource().isC2SBidAd) {
            // Only C2S bid sources report, and only once a SplashAD exists. A loss passes
            // winnerPrice, a fixed 1 and a reason string chosen from lossReasonCode: 5 or any code
            // from 900 up gives "3", 2 gives "1", and every other code gives "2". So 950 sends "3"
            // and 7 sends "2".
            if (splashAD != null) {
                if (success) {
                    splashAD.sendWinNotification(winnerPrice);
                } else {
                    if (lossReasonCode == 5 || lossReasonCode >= 900) {
                        splashAD.sendLossNotification(winnerPrice, 1, "3");
                    } else if (lossReasonCode == 2) {
                        splashAD.sendLossNotification(winnerPrice, 1, "1");
                    } else {
                        splashAD.sendLossNotification(winnerPrice, 1, "2");
                    }
                }
            }
        }
    }

    @Override
    public void handle(Activity activity) {
        LogcatUtil.d("YdSDK-GDT-Spread", "handle");
        // The manager is initialised with the source's app id before any SplashAD is built.
        GDTManagerHolder.init(getContext(), getAdSource().app_id);
        isEyeAd = getAdSource().isEyeAd;
        // SDK-bid sources use the constructor that also takes 5000 and the source's token; all
        // other sources use the three-argument form.
        if (getAdSource().isSDKBidAd) {
            splashAD = new SplashAD(activity, getAdSource().tagid, new SplashZoomOutListener(), 5000, getAdSource().token);
        } else {
            splashAD = new SplashAD(activity, getAdSource().tagid, new SplashZoomOutListener());
        }
        // Fetching does not show; showAd runs later in the callback passed to onSpreadLoadedEvent.
        splashAD.fetchAdOnly();

    }

    @Override
    public ISplashEyeAd getSplashEyeAd() {
        return eyeAd;
    }

    @Override
    public boolean isValid() {
        // All three must hold: the ad exists, the SDK reports it valid, and the current
        // elapsedRealtime is before the stored expiry.
        return splashAD != null && splashAD.isValid()
                && SystemClock.elapsedRealtime() < expireTimestamp;
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public AdMaterial.AdMaterialData getAdMaterialData() {
        return GDTManagerHolder.parseAdMaterialData(splashAD, "a", "a", "c", "d", "g", "L");
    }

    class SplashZoomOutListener implements SplashADZoomOutListener {
        @Override
        public void onZoomOut() {
            LogcatUtil.d("YdSDK-GDT-Spread", "onZoomOut");
            // The close event fires here for eye ads, so onADDismissed must not fire it again once
            // isZoomOut is set.
            isZoomOut = true;
            if (isEyeAd) {
                eyeAd = new GDTSplashEyeAd(GdtSpreadAdapter.this, splashAD);
                // eyeAdContainer is the inner frame created at show time, so the eye ad takes over
                // the view the splash was rendered in.
                eyeAd.setSplashView(eyeAdContainer);
                onClosedEvent();
            }
        }

        @Override
        public void onZoomOutPlayFinish() {
            LogcatUtil.d("YdSDK-GDT-Spread", "onZoomOutPlayFinish");
        }

        @Override
        public boolean isSupportZoomOut() {
            LogcatUtil.d("YdSDK-GDT-Spread", "isSupportZoomOut:" + isEyeAd);
            return isEyeAd;
        }

        @Override
        public void onADDismissed() {
            LogcatUtil.d("YdSDK-GDT-Spread", "onADDismissed");
            // After a zoom-out in eye mode, dismissal goes only to the eye ad's listener, if one
            // is set. In every other case the splash close event fires here.
            if (isEyeAd && isZoomOut) {
                if (eyeAd != null) {
                    SplashEyeAdListener eyeAdListener = eyeAd.getSplashEyeAdListener();
                    if (eyeAdListener != null) {
                        eyeAdListener.onAdDismiss(true, "");
                    }
                }
            } else {
                onClosedEvent();
            }
        }

        @Override
        public void onNoAD(AdError adError) {
            LogcatUtil.d("YdSDK-GDT-Spread", "onNoAD:" + adError.getErrorCode() + "_" + adError.getErrorMsg());
            // The SDK's code and message are wrapped in a YdError with code 20412 and passed to
            // disposeError.
            disposeError(new YdError(20412, adError.getErrorCode(), adError.getErrorMsg()));
        }

        @Override
        public void onADPresent() {
            LogcatUtil.d("YdSDK-GDT-Spread", "onADPresent");
            onShowEvent();
        }

        @Override
        public void onADClicked() {
            LogcatUtil.d("YdSDK-GDT-Spread", "onADClicked");
            onClickedEvent();
        }

        @Override
        public void onADTick(long l) {
            LogcatUtil.d("YdSDK-GDT-Spread", "onADTick:" + l);
        }

        @Override
        public void onADExposure() {
            LogcatUtil.d("YdSDK-GDT-Spread", "onADExposure");
        }

        @Override
        public void onADLoaded(long expireTimestamp) {
            LogcatUtil.d("YdSDK-GDT-Spread", "onADLoaded:" + expireTimestamp);
            // Stored before isValid is called, since isValid reads it.
            GdtSpreadAdapter.this.expireTimestamp = expireTimestamp;
            if (!isValid()) {
                disposeError(YdError.create(20412, "GDT AD is invalid"));
                return;
            }

            if (splashAD != null) {
                // SDK-bid sources get the source's floor price set on the ad; C2S sources take
                // their ECPM from the ad.
                if (getAdSource().isSDKBidAd) {
                    splashAD.setBidECPM(getAdSource().bidfloor);
                }
                if (getAdSource().isC2SBidAd) {
                    setECPM(splashAD.getECPM());
                }
            }
            onSpreadLoadedEvent(null, group -> {
                // Validity is checked again at show time, since the ad may expire between load and
                // show; a null group also fails.
                if (null != group && isValid()) {
                    if (isEyeAd) {
                        // In eye mode the ad goes into its own full-size frame inside the group,
                        // and onZoomOut hands that frame to the eye ad.
                        eyeAdContainer = new FrameLayout(group.getContext());
                        group.addView(eyeAdContainer, ViewHelper.getMatchParent());
                        splashAD.showAd(eyeAdContainer);
                    } else {
                        splashAD.showAd(group);
                    }
                } else {
                    onAdFailed(YdError.create(20412, "show but GDT AD is invalid"));
                }

            });
        }
    }

}

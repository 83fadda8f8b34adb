/*
 * Wraps a KsDrawAd as an express ad for the shared native base class. init turns the SDK's click,
 * show and video start/end callbacks into base-class events. createNativeMaterial hands out the
 * view the SDK builds, and render does nothing because that view is already rendered. The bidding
 * methods work on the ad the base class holds, read through getNativeAdOpt: they read its ECPM and
 * report the auction outcome back to the SDK.
 */
package com.yd.saas.ks.mixNative;

import android.content.Context;
import android.view.View;

import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.yd.saas.api.mixNative.NativeMaterial;
import com.yd.saas.api.mixNative.NativePrepareInfo;
import com.yd.saas.base.bidding.BiddingResult;
import com.yd.saas.base.bidding.C2SBiddingECPM;
import com.yd.saas.base.innterNative.BaseNativeAd;
import com.yd.saas.base.innterNative.NativeExpressMaterial;
import com.yd.saas.common.util.CommConstant;
import com.yd.saas.config.utils.LogcatUtil;

public class KSDraw extends BaseNativeAd<KsDrawAd> implements BiddingResult, C2SBiddingECPM {
    private static final String TAG = CommConstant.getClassTag("KS", KSDraw.class);

    public KSDraw(Context context, KsDrawAd ksDrawAd) {
        super(context, ksDrawAd);
    }

    /**
     * This is empty because the draw view from getDrawView is complete, so there is no render step
     * to wait on.
     */
    @Override
    protected void render(KsDrawAd ksDrawAd, NativePrepareInfo nativePrepareInfo) {
        //Draw native express do nothing
    }

    @Override
    protected void init(KsDrawAd nativeAd) {
        // Only clicks, shows and video start/end reach the base class. Play errors are only
        // logged, and pause and resume are ignored, so a failed video never raises a failure event
        // from here.
        nativeAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                onAdClickedEvent();
            }

            @Override
            public void onAdShow() {
                onAdImpressedEvent();
            }

            @Override
            public void onVideoPlayStart() {
                onAdVideoStartEvent();
            }

            @Override
            public void onVideoPlayEnd() {
                onAdVideoEndEvent();
            }

            @Override
            public void onVideoPlayError() {
                LogcatUtil.d(TAG, "onVideoPlayError");
            }

            @Override
            public void onVideoPlayPause() {

            }

            @Override
            public void onVideoPlayResume() {

            }
        });
    }

    @Override
    protected NativeMaterial createNativeMaterial(KsDrawAd ksDrawAd) {
        return new NativeExpressMaterial() {
            // Cached so that repeated getAdMediaView calls return the same view instead of asking
            // the SDK for a new one each time.
            private View mediaView;

            @Override
            public View getAdMediaView() {
                if (null == mediaView) {
                    mediaView = ksDrawAd.getDrawView(KSDraw.this.getContext());
                }
                return mediaView;
            }

            @Override
            public double getVideoDuration() {
                // No duration is read from the SDK, so callers always see 0.
                return 0;
            }

            @Override
            public int getAdType() {
                // Maps the SDK material type through formatAdType; for example, material type 2
                // becomes 1, and an unknown type becomes 0.
                return KSMixNativeHandler.formatAdType(ksDrawAd.getMaterialType());
            }

            @Override
            public String getTitle() {
                // Express material carries no text fields, so title and description are always
                // null.
                return null;
            }

            @Override
            public String getDescription() {
                return null;
            }
        };
    }

    @Override
    public boolean isNativeExpress() {
        return true;
    }

    @Override
    public void biddingResult(boolean biddingWin, int optEcpm, int highestLoseEcpm, int highestLoseFirm) {
        getNativeAdOpt()
                .ifPresent(ksDrawAd -> {
                    if (biddingWin) {
                        ksDrawAd.setBidEcpm(optEcpm, highestLoseEcpm);
                    } else {
                        //上报竞胜失败
                        AdExposureFailedReason loss = new AdExposureFailedReason();

                        loss.winEcpm = optEcpm;
                        int adnType;
                        String adnName;
                        // Firm codes 1, 2 and 6 all give adnType 2, each with its own name. Code 3
                        // gives adnType 1 with an empty name. Any other code, for example 9, falls
                        // to adnType 3 with the name "other".
                        switch (highestLoseFirm) {
                            case 2:
                                adnType = 2;
                                adnName = "guangdiantong";
                                break;
                            case 1:
                                adnType = 2;
                                adnName = "chuanshanjia";
                                break;
                            case 6:
                                adnType = 2;
                                adnName = "baidu";
                                break;
                            case 3:
                                adnType = 1;
                                adnName = "";
                                break;
                            default:
                                adnType = 3;
                                adnName = "other";
                                break;
                        }
                        loss.adnType = adnType;
                        loss.adnName = adnName;
                        ksDrawAd.reportAdExposureFailed(2, loss);
                    }
                });
    }

    @Override
    public int getC2SBiddingECPM() {
        // Returns 0 when no ad is held, so a missing ad bids as zero rather than throwing.
        return getNativeAdOpt().map(KsDrawAd::getECPM).orElse(0);
    }


}

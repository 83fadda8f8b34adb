/*
 * Wraps a KsFeedAd as an express ad for the shared native base class. init turns the SDK's click,
 * show and dislike callbacks into click, impression and close events. render asks the SDK to
 * render and turns a render failure into a failure event. The material hands out the SDK feed view
 * lazily. The bidding methods read and report prices on the ad held by the base class, and
 * getAdMaterialData passes that ad to KSAdManagerHolder for parsing.
 */
package com.yd.saas.ks.mixNative;

import android.content.Context;
import android.view.View;

import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.yd.saas.api.mixNative.NativeMaterial;
import com.yd.saas.api.mixNative.NativePrepareInfo;
import com.yd.saas.base.bidding.BiddingResult;
import com.yd.saas.base.bidding.C2SBiddingECPM;
import com.yd.saas.base.innterNative.BaseNativeAd;
import com.yd.saas.base.innterNative.NativeExpressMaterial;
import com.yd.saas.base.interfaces.AdMaterial;
import com.yd.saas.common.util.CommConstant;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.LogcatUtil;
import com.yd.saas.ks.config.KSAdManagerHolder;

import java.util.Locale;

public class KSFeed extends BaseNativeAd<KsFeedAd> implements BiddingResult, C2SBiddingECPM, AdMaterial {
    private static final String TAG = CommConstant.getClassTag("KS", KSFeed.class);

    public KSFeed(Context context, KsFeedAd ksFeedAd) {
        super(context, ksFeedAd);
    }

    @Override
    protected void init(KsFeedAd nativeAd) {
        // Download-tip dialog callbacks are left empty, so they raise no events.
        nativeAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                onAdClickedEvent();
            }

            @Override
            public void onAdShow() {
                onAdImpressedEvent();
            }

            // A dislike click is treated as the user closing the ad, so it raises the close event.
            @Override
            public void onDislikeClicked() {
                //广告被关闭
                onAdCloseEvent();
            }

            @Override
            public void onDownloadTipsDialogShow() {

            }

            @Override
            public void onDownloadTipsDialogDismiss() {

            }
        });
    }

    @Override
    protected void render(KsFeedAd nativeAd, NativePrepareInfo prepareInfo) {
        // Unlike KSDraw, a feed ad must be rendered through the SDK before use. Only failure is
        // acted on here, and the view from the success callback is not used.
        nativeAd.render(new KsFeedAd.AdRenderListener() {
            @Override
            public void onAdRenderSuccess(View view) {
            }

            @Override
            public void onAdRenderFailed(int i, String s) {
                // The SDK code and message are logged and then passed on unchanged inside a
                // YdError. For example, code 40003 with message "x" becomes YdError(40003, "x").
                String msg = String.format(Locale.getDefault(), "onAdRenderFailed, code:%d,msg:%s", i, s);
                LogcatUtil.e(TAG, msg);
                onAdFailedEvent(YdError.create(i, s));
            }
        });
    }

    @Override
    protected NativeMaterial createNativeMaterial(KsFeedAd ksFeedAd) {
        return new NativeExpressMaterial() {
            // Cached so that every getAdMediaView call returns the one feed view from the first
            // request.
            private View mediaView;

            @Override
            public View getAdMediaView() {
                if (null == mediaView) {
                    mediaView = ksFeedAd.getFeedView(KSFeed.this.getContext());
                }
                return mediaView;
            }

            @Override
            public double getVideoDuration() {
                // The duration is fixed at 0, and title and description are null, because express
                // material exposes only the view and the ad type.
                return 0;
            }

            @Override
            public int getAdType() {
                return KSMixNativeHandler.formatAdType(ksFeedAd.getMaterialType());
            }

            @Override
            public String getTitle() {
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
                .ifPresent(ksFeedAd -> {
                    if (biddingWin) {
                        ksFeedAd.setBidEcpm(optEcpm, highestLoseEcpm);
                    } else {
                        //上报竞胜失败
                        AdExposureFailedReason loss = new AdExposureFailedReason();

                        loss.winEcpm = optEcpm;
                        int adnType;
                        String adnName;
                        // Codes 1, 2 and 6 give adnType 2; code 3 gives adnType 1 with an empty
                        // name. Any other code gives adnType 3, "other".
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
                        ksFeedAd.reportAdExposureFailed(2, loss);
                    }
                });
    }

    @Override
    public int getC2SBiddingECPM() {
        // With no ad held, the bid price is 0.
        return getNativeAdOpt().map(KsFeedAd::getECPM).orElse(0);
    }

    @Override
    public AdMaterialData getAdMaterialData() {
        // Unlike the other bidding methods, this passes getNativeAd() directly rather than going
        // through the Optional.
        return KSAdManagerHolder.parseAdMaterialData(getNativeAd());
    }

}

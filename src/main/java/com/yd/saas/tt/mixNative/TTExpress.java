/*
 * Wraps one TT express ad for the shared native-ad base. init connects the SDK's interaction and
 * video callbacks to the base click, impression, failure and video events. render attaches an
 * optional dislike callback and then starts SDK rendering. The class also reports a client-side
 * bidding eCPM, passes bidding outcomes to the SDK, and exposes the express view as both the media
 * view and the source of material data.
 */
package com.yd.saas.tt.mixNative;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.yd.saas.api.mixNative.NativeMaterial;
import com.yd.saas.api.mixNative.NativePrepareInfo;
import com.yd.saas.base.bidding.BiddingResult;
import com.yd.saas.base.bidding.C2SBiddingECPM;
import com.yd.saas.base.innterNative.BaseNativeAd;
import com.yd.saas.base.innterNative.NativeExpressMaterial;
import com.yd.saas.base.interfaces.AdMaterial;
import com.yd.saas.common.util.CommConstant;
import com.yd.saas.common.util.feature.Optional;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.LogcatUtil;
import com.yd.saas.tt.config.CsjUtils;
import com.yd.saas.tt.config.TTAdManagerHolder;

import java.util.Locale;

public class TTExpress extends BaseNativeAd<TTNativeExpressAd> implements C2SBiddingECPM, BiddingResult, AdMaterial {
    private static final String TAG = CommConstant.getClassTag("TT", TTExpress.class);
    /**
     * Fixed for each instance and read only by getC2SBiddingECPM to pick the eCPM path.
     */
    private final boolean isGromore;

    public TTExpress(Context context, TTNativeExpressAd ad, boolean isGromore) {
        super(context, ad);
        this.isGromore = isGromore;
    }

    @Override
    protected void init(TTNativeExpressAd nativeAd) {
        // Clicks and shows trigger the base click and impression events. The View and type
        // arguments are ignored.
        nativeAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                onAdClickedEvent();
            }

            @Override
            public void onAdShow(View view, int type) {
                onAdImpressedEvent();
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // A render failure is logged and then reported through onAdFailedEvent with the
                // SDK's code and message.
                LogcatUtil.d(TAG, String.format(Locale.getDefault(), "onError, code:%d,msg:%s", code, msg));
                onAdFailedEvent(YdError.create(code, msg));
            }

            // A successful render raises no event here. The rendered view is read later through
            // getAdMediaView.
            @Override
            public void onRenderSuccess(View view, float width, float height) {

            }
        });

        nativeAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
            @Override
            public void onVideoLoad() {

            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                // Video errors are only logged. Unlike render failures, they raise no failure
                // event.
                LogcatUtil.d(TAG, String.format(Locale.getDefault(), "onError, errorCode:%d,extraCode:%d", errorCode, extraCode));
            }

            @Override
            public void onVideoAdStartPlay() {
                onAdVideoStartEvent();
            }

            @Override
            public void onVideoAdPaused() {
            }

            @Override
            public void onVideoAdContinuePlay() {
            }

            @Override
            public void onProgressUpdate(long currentPosition, long duration) {
                // Only the current position is forwarded, and the duration is dropped.
                onAdVideoProgress(currentPosition);
            }

            @Override
            public void onVideoAdComplete() {
                onAdVideoEndEvent();
            }

            @Override
            public void onClickRetry() {
            }
        });
    }

    @Override
    protected void render(TTNativeExpressAd nativeAd, NativePrepareInfo info) {
        // The dislike callback is attached only when info is non-null and carries an activity.
        // Without one, this code never raises the close event, but rendering still goes ahead.
        Optional.ofNullable(info)
                .map(NativePrepareInfo::getActivity)
                .ifPresent(activity -> {
                    nativeAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                        @Override
                        public void onSelected(int position, String value, boolean enforce) {
                            // Any dislike selection closes the ad, whatever its position, value or
                            // enforce flag.
                            onAdCloseEvent();
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onShow() {
                        }
                    });
                });

        // This runs after the dislike setup, so the callback is already attached when rendering
        // starts. The result arrives through the listener set in init.
        nativeAd.render();
    }

    @Override
    public void destroy() {
        // The base teardown runs first, and then the SDK ad is destroyed if one is held.
        super.destroy();
        getNativeAdOpt().ifPresent(TTNativeExpressAd::destroy);
    }

    @Override
    protected NativeMaterial createNativeMaterial(TTNativeExpressAd nativeAd) {
        // The material reads the SDK ad on each call: the type comes from its image mode and the
        // media from its express view. Duration is 0, and title and description are null.
        return new NativeExpressMaterial() {
            @Override
            public int getAdType() {
                return TTMixNativeHandler.formatTTAdType(nativeAd.getImageMode());
            }

            @Override
            public View getAdMediaView() {
                return nativeAd.getExpressAdView();
            }

            @Override
            public double getVideoDuration() {
                return 0;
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
    public int getC2SBiddingECPM() {
        // On the isGromore path the mediation manager's best eCPM is used first. If it is 0 or
        // less, the cached best price is cast to int, so 1234.9 becomes 1234. If an exception is
        // thrown, the last value assigned is returned, which is 0 when the first call threw.
        if (isGromore) {
            int bestEcpm = 0;
            try {
                bestEcpm = CsjUtils.getBestEcpm(getNativeAd().getMediationManager());
                if (bestEcpm <= 0) {
                    bestEcpm = (int) CsjUtils.getBestPriceInCacheNew(getNativeAd());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bestEcpm;
        } else {
            // Otherwise the price is read from the ad's media extra info, or 0 is returned when no
            // ad is held.
            return getNativeAdOpt().map(nativeAd -> TTAdManagerHolder.getTTC2SBidECPM(nativeAd.getMediaExtraInfo())).orElse(0);
        }
    }

    @Override
    public void biddingResult(boolean isBiddingSuccess, int secondPrice, int winBidder, int reason) {
        // The outcome is passed to the SDK's bidding binding for this ad. Nothing happens when no
        // ad is held.
        getNativeAdOpt().ifPresent(nativeAd -> {
            TTAdManagerHolder
                    .bindTTbiddingResult(nativeAd)
                    .biddingResult(isBiddingSuccess, secondPrice, winBidder, reason);
        });
    }

    @Override
    public AdMaterialData getAdMaterialData() {
        // Material data is parsed from the express view, and null is passed when no ad is held.
        return TTAdManagerHolder.parseAdObjectMaterialData(getNativeAdOpt().map(TTNativeExpressAd::getExpressAdView).orElse(null));
    }
}

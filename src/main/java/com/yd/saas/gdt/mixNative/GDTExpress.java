/*
 * Wraps a GDT express native ad so that one object acts both as the SDK's load listener and as the
 * native ad the app works with. The SDK's loaded views go to the base class's handleListAd, and
 * render then asks a valid view to draw itself. Render failures, no-fill and invalid ads all reach
 * onLoadFailed with code 20412. Exposure, click, close and video start and end are forwarded as
 * base-class events. After loading, the held view supplies ECPM, validity, bid win or loss notices
 * and material data.
 */
package com.yd.saas.gdt.mixNative;

import android.content.Context;
import android.view.View;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.pi.LADI;
import com.qq.e.comm.util.AdError;
import com.yd.saas.api.mixNative.NativeLoadListener;
import com.yd.saas.api.mixNative.NativeMaterial;
import com.yd.saas.api.mixNative.NativePrepareInfo;
import com.yd.saas.base.bidding.BiddingResult;
import com.yd.saas.base.bidding.C2SBiddingECPM;
import com.yd.saas.base.innterNative.BaseLoadNativeAd;
import com.yd.saas.base.innterNative.NativeExpressMaterial;
import com.yd.saas.base.interfaces.AdMaterial;
import com.yd.saas.base.interfaces.AdValid;
import com.yd.saas.common.util.CommConstant;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.LogcatUtil;
import com.yd.saas.gdt.config.GDTManagerHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GDTExpress extends BaseLoadNativeAd<NativeExpressADView>
        implements NativeExpressAD.NativeExpressADListener, BiddingResult, C2SBiddingECPM, AdValid, AdMaterial {
    private static final String TAG = CommConstant.getClassTag("GDT", GDTExpress.class);

    public GDTExpress(Context context, NativeLoadListener listener) {
        super(context, listener);
    }

    @Override
    protected void init(NativeExpressADView view) {
        // Only video start and video completion are forwarded as events; the other media callbacks
        // are left empty.
        view.setMediaListener(new NativeExpressMediaListener() {
            @Override
            public void onVideoInit(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onVideoLoading(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {
            }

            @Override
            public void onVideoStart(NativeExpressADView nativeExpressADView) {
                onAdVideoStartEvent();
            }

            @Override
            public void onVideoPause(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onVideoComplete(NativeExpressADView nativeExpressADView) {
                onAdVideoEndEvent();
            }

            @Override
            public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
            }

            @Override
            public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onVideoCached(NativeExpressADView nativeExpressADView) {
            }
        });
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        // The list goes to the base class together with LADI::isValid as its check; what happens
        // to each view is decided there.
        handleListAd(list, LADI::isValid);
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        LogcatUtil.e(TAG, "onRenderFail");
        // A render failure is reported as a load failure, using the same code 20412 as no-fill and
        // invalid ads.
        onLoadFailed(YdError.create(20412, "GDT:onRenderFail"));
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADExposure(NativeExpressADView view) {
        onAdImpressedEvent();
    }

    @Override
    public void onADClicked(NativeExpressADView view) {
        onAdClickedEvent();
    }

    @Override
    public void onADClosed(NativeExpressADView view) {
        onAdCloseEvent();
    }

    @Override
    public void onNoAD(AdError error) {
        String msg = String.format(Locale.getDefault(), "onNoAD, code:%d,msg:%s", error.getErrorCode(), error.getErrorMsg());
        LogcatUtil.e(TAG, msg);
        // The SDK's error code and message are folded into the message text, and only 20412 is
        // passed as the code.
        onLoadFailed(YdError.create(20412, msg));
    }

    @Override
    public void onADLeftApplication(NativeExpressADView view) {

    }

    @Override
    protected void render(NativeExpressADView nativeAd, NativePrepareInfo nativePrepareInfo) {
        // An invalid view is never rendered; the load fails with 20412 instead.
        if (nativeAd.isValid()) {
            nativeAd.render();
        } else {
            onLoadFailed(YdError.create(20412, "GDT ad is invalid"));
        }
    }

    @Override
    protected NativeMaterial createNativeMaterial(NativeExpressADView nativeAd) {
        // Bound data is read once, when the material is built. If it is null, the getters below
        // return an empty string or 0 instead of dereferencing it.
        AdData adData = nativeAd.getBoundData();
        return new NativeExpressMaterial() {
            @Override
            public String getTitle() {
                if (adData == null) {
                    return "";
                }
                return adData.getTitle();
            }

            @Override
            public String getDescription() {
                if (adData == null) {
                    return "";
                }
                return adData.getDesc();
            }

            @Override
            public int getAdType() {
                // Always reports ad type 0, whatever the bound data holds.
                return 0;
            }

            @Override
            public double getVideoDuration() {
                if (adData == null) {
                    return 0;
                }
                return adData.getVideoDuration();
            }

            @Override
            public View getAdMediaView() {
                // The express view itself is returned as the media view, so the whole rendered ad
                // is what gets placed.
                return nativeAd;
            }
        };
    }


    @Override
    public void destroy() {
        super.destroy();
        // The base destroy runs first. Then the held view is destroyed, but only when
        // getNativeAdOpt is non-empty.
        getNativeAdOpt().ifPresent(NativeExpressADView::destroy);
    }

    @Override
    public void biddingResult(boolean isWin, int biddingPrice, int upfloorPrice, int adnId) {
        // With no held ad nothing is sent. On a win, the SDK receives biddingPrice as
        // expectCostPrice and upfloorPrice as highestLossPrice.
        getNativeAdOpt().ifPresent(ad -> {
            Map<String, Object> params = new HashMap<>();
            if (isWin) {
                params.put("expectCostPrice", biddingPrice);
                params.put("highestLossPrice", upfloorPrice);
                ad.sendWinNotification(params);
            } else {
                // On a loss, adnId is mapped before sending: for example, 2 becomes "1", 7 becomes
                // "2", and 5 or 950 become "3". biddingPrice is sent as winPrice, and the loss
                // reason is fixed at 1.
                params.put("adnId", GDTMixNativeHandler.getBiddingAndId(adnId));
                params.put("winPrice", biddingPrice);
                params.put("lossReason", 1);
                ad.sendLossNotification(params);
            }
        });
    }

    @Override
    public int getC2SBiddingECPM() {
        // Returns the held view's ECPM, or 0 when no view is held.
        return getNativeAdOpt().map(LADI::getECPM).orElse(0);
    }

    @Override
    public boolean isValid() {
        // Returns the held view's validity, or false when no view is held.
        return getNativeAdOpt().map(LADI::isValid).orElse(false);
    }

    @Override
    public AdMaterialData getAdMaterialData() {
        // Reads the value at field path "f", "b", "L" from the held view. A null ad or a null
        // value still yields material data, with an empty string.
        return GDTManagerHolder.parseAdMaterialData(getNativeAd(), "f", "b","L");
    }

    @Override
    public boolean isNativeExpress() {
        return true;
    }
}

/*
 * Loads GDT native ads for the mixed native framework in two styles, each handled by a private
 * method tagged with @MixNativeLoad. The native style requests one unified ad and wraps each valid
 * result in a GDTNative. The express style requests one express ad whose listener is a GDTExpress
 * that relays results back to this handler. Both styles use the constructor that takes a token
 * when the ad is an SDK bid. init starts the GDT SDK with the app id, and getBiddingAndId maps ids
 * for GDTExpress loss notices.
 */
package com.yd.saas.gdt.mixNative;

import android.app.Activity;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.yd.saas.api.mixNative.NativeAd;
import com.yd.saas.api.mixNative.NativeLoadListener;
import com.yd.saas.base.adapter.MixNativeHandler;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.annotation.MixNativeLoad;
import com.yd.saas.base.innterNative.NativeStyle;
import com.yd.saas.common.util.CommConstant;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.LogcatUtil;
import com.yd.saas.gdt.config.GDTManagerHolder;

import java.util.List;

@Advertiser(value = 2, keyClass = {
        NativeUnifiedAD.class, NativeExpressAD.class
})
public class GDTMixNativeHandler extends MixNativeHandler {
    private static final String TAG = CommConstant.getClassTag("GDT", GDTMixNativeHandler.class);

    @MixNativeLoad(style = NativeStyle.NATIVE)
    private void loadNative(Activity activity) {
        NativeADUnifiedListener adListener = new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                // For an SDK bid, the bid floor is set as the item's ECPM before the validity
                // check. An invalid item maps to null, and a valid one becomes a GDTNative
                // carrying this handler's ad source.
                handleListAd(list, unifiedADData -> {
                    if (isSDKBidAd()) {
                        unifiedADData.setBidECPM(getBidfloor());
                    }
                    if (!unifiedADData.isValid()) {
                        LogcatUtil.e(TAG, "NativeUnifiedADData is invalid");
                        return null;
                    }
                    return new GDTNative(getContext(), unifiedADData).setAdSource(getAdSource());
                });
            }

            @Override
            public void onNoAD(AdError adError) {
                // Unlike GDTExpress, this passes the SDK's error code and message as separate
                // arguments beside 20412.
                onAdFailed(YdError.create(20412, adError.getErrorCode(), adError.getErrorMsg()));
            }
        };
        NativeUnifiedAD unifiedAD = isSDKBidAd() ? new NativeUnifiedAD(activity, getPosId(), adListener, getSDKBidToken())
                : new NativeUnifiedAD(activity, getPosId(), adListener);
        // Requests a single ad.
        unifiedAD.loadData(1);
    }

    @MixNativeLoad(style = NativeStyle.EXPRESS)
    private void loadExpress(Activity activity) {
        // -1 stands for full width and -2 for auto height. Otherwise the configured sizes are cast
        // to int, so a width of 320.7 becomes 320.
        int width = getAdParams().isExpressFullWidth() ? -1 : (int) getAdParams().getExpressWidth();
        int height = getAdParams().isExpressAutoHeight() ? -2 : (int) getAdParams().getExpressHeight();

        ADSize adSize = new ADSize(width, height);
        // The GDTExpress is the SDK listener, and its NativeLoadListener forwards the loaded ad or
        // the error to this handler.
        GDTExpress adListener = new GDTExpress(getContext(), new NativeLoadListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ad) {
                // For an SDK bid, the bid floor is set as the express view's ECPM.
                if (isSDKBidAd() && ad instanceof GDTExpress) {
                    ((GDTExpress) ad).getNativeAd().setBidECPM(getBidfloor());
                }
                // The qualified this is needed because the anonymous listener declares a method
                // with the same name.
                GDTMixNativeHandler.this.onNativeAdLoaded(ad);
            }

            @Override
            public void onAdFailed(YdError error) {
                GDTMixNativeHandler.this.onAdFailed(error);
            }
        });
        NativeExpressAD expressAD = isSDKBidAd() ? new NativeExpressAD(activity, adSize, getPosId(), adListener, getSDKBidToken())
                : new NativeExpressAD(activity, adSize, getPosId(), adListener);
        expressAD.loadAD(1);
    }

    @Override
    public void init() {
        GDTManagerHolder.init(getContext(), getAppId());
    }

    // Returns "1" for id 2, and "2" for any other id below 900 except 5, for example 3 or -4. It
    // returns "3" for 5 and for every id of 900 or more.
    protected static String getBiddingAndId(int adnId) {
        if (adnId != 5 && adnId < 900) {
            return adnId == 2 ? "1" : "2";
        }
        return "3";
    }
}

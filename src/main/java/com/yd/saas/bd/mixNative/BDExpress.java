/*
 * Wraps a Baidu template (express) ad response for the mixed-native layer. init routes the SDK's
 * interaction and dislike callbacks to the base class's failed, impression, click and close
 * events, render asks the SDK to render the stored response, and createNativeMaterial exposes its
 * title, description, view and an image-kind code. The class also reports its price for
 * client-side bidding, sends win or loss results back to the SDK with Baidu's channel code, and
 * answers validity through the response's availability flag.
 */
package com.yd.saas.bd.mixNative;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mobads.sdk.api.ExpressAdData;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.yd.saas.api.mixNative.NativeMaterial;
import com.yd.saas.api.mixNative.NativePrepareInfo;
import com.yd.saas.base.bidding.BiddingResult;
import com.yd.saas.base.bidding.C2SBiddingECPM;
import com.yd.saas.base.innterNative.BaseNativeAd;
import com.yd.saas.base.innterNative.NativeExpressMaterial;
import com.yd.saas.base.interfaces.AdMaterial;
import com.yd.saas.base.interfaces.AdValid;
import com.yd.saas.bd.config.BdAdManagerHolder;
import com.yd.saas.common.util.CommConstant;
import com.yd.saas.common.util.StringUtils;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.LogcatUtil;

import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * 百度模板样式广告
 */
public class BDExpress extends BaseNativeAd<ExpressResponse> implements BiddingResult, C2SBiddingECPM, AdValid, AdMaterial {

    private static final String TAG = CommConstant.getClassTag("BD", BDExpress.class);

    protected BDExpress(Context context, ExpressResponse nativeAd) {
        super(context, nativeAd);
    }

    @Override
    protected void init(ExpressResponse nativeAd) {
        nativeAd.setInteractionListener(new ExpressResponse.ExpressInteractionListener() {

            @Override
            public void onAdRenderSuccess(View view, float v, float v1) {
            }

            // A render failure becomes an ad failure event that keeps the SDK code and message
            // next to the fixed error code; render success is ignored.
            @Override
            public void onAdRenderFail(View view, String s, int i) {
                String tip = String.format(Locale.getDefault(), "onAdRenderFail, code:%d,msg:%s", i, s);
                LogcatUtil.d(TAG, tip);
                onAdFailedEvent(YdError.create(20412, i, s));
            }

            @Override
            public void onAdExposed() {
                onAdImpressedEvent();
            }

            @Override
            public void onAdClick() {
                onAdClickedEvent();
            }

            @Override
            public void onAdUnionClick() {

            }
        });

        nativeAd.setAdDislikeListener(new ExpressResponse.ExpressDislikeListener() {
            @Override
            public void onDislikeWindowShow() {

            }

            // Only picking a dislike item closes the ad; showing or closing the dislike window has
            // no effect.
            @Override
            public void onDislikeItemClick(String s) {
                onAdCloseEvent();
            }

            @Override
            public void onDislikeWindowClose() {

            }
        });
    }

    @Override
    protected void render(ExpressResponse nativeAd, NativePrepareInfo nativePrepareInfo) {
        // Renders the response held by the base class rather than the parameter, and does nothing
        // when the base class holds no ad.
        getNativeAdOpt().ifPresent(ExpressResponse::render);
    }

    @Override
    protected NativeMaterial createNativeMaterial(ExpressResponse nativeAd) {
        ExpressAdData adData = nativeAd.getAdData();
        return new NativeExpressMaterial() {
            @Override
            public int getAdType() {
                // Image-kind code is checked in priority order: an icon URL gives 3, then a
                // non-empty multi-picture list gives 2, then a single image gives 1, else 0. For
                // example, an ad with both an icon and an image yields 3.
                if (adData == null) {
                    return 0;
                }
                if (!TextUtils.isEmpty(adData.getIconUrl())) {
                    return 3;
                }
                if (adData.getMultiPicUrls() != null && !adData.getMultiPicUrls().isEmpty()) {
                    return 2;
                }
                if (!TextUtils.isEmpty(adData.getImageUrl())) {
                    return 1;
                }
                return 0;
            }

            @Override
            public String getTitle() {
                return adData == null ? "" : adData.getTitle();
            }

            @Override
            public String getDescription() {
                return adData == null ? "" : adData.getDesc();
            }

            @Override
            public View getAdMediaView() {
                return nativeAd.getExpressAdView();
            }

            @Override
            public double getVideoDuration() {
                return 0;
            }
        };
    }

    @Override
    public void biddingResult(boolean isWin, int secondEcpm, int winEcpm, int winAdn) {
        getNativeAdOpt().ifPresent(nativeAd -> {
            // 将竞胜渠道转换为百度的adn编码
            int adn;
            // Maps the internal winning channel to the SDK's adn code. For example, 4 becomes 8
            // and 6 becomes 9, while any channel not listed falls to 10.
            switch (winAdn) {
                case 1:
                    adn = 1;
                    break;
                case 2:
                    adn = 2;
                    break;
                case 3:
                    adn = 3;
                    break;
                case 4:
                    adn = 8;
                    break;
                case 6:
                    adn = 9;
                    break;
                case 7:
                    adn = 4;
                    break;
                case 9:
                    adn = 5;
                    break;
                case 21:
                    adn = 6;
                    break;
                default:
                    adn = 10;
                    break;
            }
            // A win reports our own winning price; a loss reports the second price with a fixed
            // reason code. Both send the same adn and the current time in whole seconds, and the
            // callback only logs the SDK's message.
            if (isWin) {
                LinkedHashMap<String, Object> biddingExtras = new LinkedHashMap<>();
                biddingExtras.put("ecpm", winEcpm); //竞胜填写内部出价
                biddingExtras.put("adn", adn);
                biddingExtras.put("ad_time", System.currentTimeMillis() / 1000);
                biddingExtras.put("bid_t", 3);
                nativeAd.biddingSuccess(biddingExtras, (isSuccess, message, ext) -> LogcatUtil.d(TAG, "onBiddingResult:" + message));
            } else {
                LinkedHashMap<String, Object> biddingExtras = new LinkedHashMap<>();
                biddingExtras.put("ecpm", secondEcpm);
                biddingExtras.put("adn", adn);
                biddingExtras.put("ad_time", System.currentTimeMillis() / 1000);
                biddingExtras.put("bid_t", 3);
                biddingExtras.put("reason", "203");
                nativeAd.biddingFail(biddingExtras, (isSuccess, message, ext) -> LogcatUtil.d(TAG, "onBiddingResult:" + message));
            }
        });
    }

    @Override
    public int getC2SBiddingECPM() {
        // The SDK gives the price level as a string, which is parsed to an int; 0 is returned when
        // no ad is held.
        return getNativeAdOpt().map(ad -> StringUtils.strToInt(ad.getECPMLevel())).orElse(0);
    }

    @Override
    public boolean isValid() {
        // Reports invalid when no ad is held, otherwise defers to the SDK's availability check.
        return getNativeAdOpt().map(ExpressResponse::isAdAvailable).orElse(false);
    }

    @Override
    public AdMaterialData getAdMaterialData() {
        return BdAdManagerHolder.parseAdMaterialData(getNativeAd(), "h", "ai");
    }

    /**
     * Always true, so this ad is treated as an express (template) ad.
     */
    @Override
    public boolean isNativeExpress() {
        return true;
    }
}

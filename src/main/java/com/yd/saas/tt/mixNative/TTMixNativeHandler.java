/*
 * Loads TT ads for the mixed-native framework. Each @MixNativeLoad method pairs a style with a
 * native type, builds an AdSlot from shared defaults plus the ad params, and starts the matching
 * SDK load through a fresh TTAdNative for the activity. Each load gets a new TTAdNativeListener.
 * That listener turns SDK errors into onAdFailed, and it wraps loaded ads as TTNative or TTExpress
 * before passing them to handleListAd. getType maps a 1-based index onto the supported types.
 */
package com.yd.saas.tt.mixNative;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.yd.saas.base.adapter.MixNativeHandler;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.annotation.MixNativeLoad;
import com.yd.saas.base.innterNative.NativeStyle;
import com.yd.saas.base.innterNative.NativeType;
import com.yd.saas.common.util.CommConstant;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.DeviceUtil;
import com.yd.saas.config.utils.LogcatUtil;
import com.yd.saas.tt.config.TTAdManagerHolder;

import java.util.List;
import java.util.Locale;

@Advertiser(keyClass = TTAdNative.class, value = 1)
public class TTMixNativeHandler extends MixNativeHandler {
    private static final String TAG = CommConstant.getClassTag("TT", TTMixNativeHandler.class);
    /**
     * getType indexes this array from 1, so reordering it changes which type each index selects.
     */
    private static final NativeType[] nativeArray = {NativeType.Feed, NativeType.Draw, NativeType.PreMovie};

    // Maps the SDK image mode to the material type: 1 image, 2 image group, 3 video, 0 unknown
    protected static int formatTTAdType(int type) {
        switch (type) {
            case 2:
            case 3:
            case 16:
                return 1;
            case 4:
                return 2;
            case 5:
            case 15:
                return 3;
        }
        return 0;
    }

    @Override
    public NativeType getType(int index) {
        // Index 1 gives Feed, 2 gives Draw and 3 gives PreMovie. Zero, negatives and anything
        // above 3 give None.
        if (index > 0 && index <= nativeArray.length) {
            return nativeArray[index - 1];
        }
        return NativeType.None;
    }

    @Override
    public void init() {
        TTAdManagerHolder.newInstance().init(getContext(), getAppId());
    }


    /**
     * These are the shared slot defaults: one ad per request, muted mediation playback, deep links
     * on, and the surface-view choice taken from isUseSurfaceView. Callers add sizes before
     * calling build.
     */
    private AdSlot.Builder createDefaultAdSlot(String posId) {
        return new AdSlot
                .Builder()
                .setCodeId(posId)
                .setAdCount(1)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(true)
                        .setUseSurfaceView(isUseSurfaceView())
                        .build())
                .setSupportDeepLink(true)
                ;
    }


    private TTAdNative createTTAdNative(Activity activity) {
        // A new TTAdNative is created for every load and is not kept.
        return TTAdSdk.getAdManager().createAdNative(activity);
    }

    @MixNativeLoad(style = NativeStyle.EXPRESS, type = NativeType.Feed)
    private void loadNativeExpressAd(Activity activity) {

        // A height of 0 is requested when auto height is on. For example, a width of 360 asks for
        // 360 x 0. Otherwise the configured express height is used.
        float height = getAdParams().isExpressAutoHeight() ? 0 : getAdParams().getExpressHeight();
        AdSlot adSlot = createDefaultAdSlot(getPosId())
                .setExpressViewAcceptedSize(getAdParams().getExpressWidth(), height)
                .build();

        // With isGromore the express slot is loaded through loadFeedAd. Results then arrive in
        // onFeedAdLoad and are wrapped as TTNative rather than TTExpress.
        if (isGromore()) {
            createTTAdNative(activity).loadFeedAd(adSlot, new TTAdNativeListener());
        } else {
            createTTAdNative(activity).loadNativeExpressAd(adSlot, new TTAdNativeListener());
        }
    }

    @MixNativeLoad(style = NativeStyle.EXPRESS, type = NativeType.Draw)
    private void loadExpressDrawFeedAd(Activity activity) {

        float expressHeight = getAdParams().getExpressHeight();
        // A height of 0 or less falls back to the device height converted from px to dip, so the
        // slot asks for the full device height.
        float height = expressHeight <= 0 ? DeviceUtil.px2dip(DeviceUtil.getMobileHeight()) : expressHeight;
        AdSlot adSlot = createDefaultAdSlot(getPosId())
                .setExpressViewAcceptedSize(getAdParams().getExpressWidth(), height)
                .build();
        createTTAdNative(activity).loadExpressDrawFeedAd(adSlot, new TTAdNativeListener());
    }


    /**
     * Shared by the banner and interstitial native loaders, which differ only in the native ad
     * type they pass.
     */
    private void loadTTNativeAdLoad(Activity activity, int imageType) {

        AdSlot adSlot = createDefaultAdSlot(getPosId())
                .setImageAcceptedSize(getAdParams().getImageAcceptedWidth(), getAdParams().getImageAcceptedHeight())
                .setNativeAdType(imageType)
                .build();
        createTTAdNative(activity).loadNativeAd(adSlot, new TTAdNativeListener());
    }

    @MixNativeLoad(style = NativeStyle.NATIVE, type = NativeType.Banner)
    private void loadBannerNativeAd(Activity activity) {
        loadTTNativeAdLoad(activity, 1);
    }

    @MixNativeLoad(style = NativeStyle.NATIVE, type = NativeType.Interstitial)
    private void loadInterstitialNativeAd(Activity activity) {
        loadTTNativeAdLoad(activity, 2);
    }

    @MixNativeLoad(style = NativeStyle.NATIVE, type = NativeType.Feed)
    private void loadNativeFeedAd(Activity activity) {
        // Unlike the banner and interstitial loaders, this slot sets no native ad type.
        AdSlot adSlot = createDefaultAdSlot(getPosId())
                .setImageAcceptedSize(getAdParams().getImageAcceptedWidth(), getAdParams().getImageAcceptedHeight())
                .build();
        createTTAdNative(activity).loadFeedAd(adSlot, new TTAdNativeListener());
    }

    @MixNativeLoad(style = NativeStyle.NATIVE, type = NativeType.PreMovie)
    private void loadStream(Activity activity) {
        AdSlot adSlot = createDefaultAdSlot(getPosId())
                .setImageAcceptedSize(getAdParams().getImageAcceptedWidth(), getAdParams().getImageAcceptedHeight())
                .build();
        createTTAdNative(activity).loadStream(adSlot, new TTAdNativeListener());
    }

    @MixNativeLoad(style = NativeStyle.NATIVE, type = NativeType.Draw)
    private void loadDrawFeedAd(Activity activity) {
        AdSlot adSlot = createDefaultAdSlot(getPosId())
                .setImageAcceptedSize(getAdParams().getImageAcceptedWidth(), getAdParams().getImageAcceptedHeight())
                .build();
        createTTAdNative(activity).loadDrawFeedAd(adSlot, new TTAdNativeListener());
    }

    /**
     * One listener class serves all four SDK callback interfaces. Each load gets its own instance,
     * but every instance reports into this handler's shared callbacks.
     */
    private class TTAdNativeListener implements TTAdNative.NativeExpressAdListener
            , TTAdNative.NativeAdListener
            , TTAdNative.FeedAdListener
            , TTAdNative.DrawFeedAdListener {

        @Override
        public void onError(int code, String message) {
            LogcatUtil.d(TAG, String.format(Locale.getDefault(), "onError, code:%d,msg:%s", code, message));
            onAdFailed(YdError.create(code, message));
        }

        @Override
        public void onDrawFeedAdLoad(List<TTDrawFeedAd> list) {
            LogcatUtil.d(TAG, "onDrawFeedAdLoad");
            // Draw, feed and native results are all wrapped as TTNative with the isGromore flag
            // and this handler's ad source.
            handleListAd(list, ad -> new TTNative(getContext(), isGromore(), ad).setAdSource(getAdSource()));
        }

        @Override
        public void onFeedAdLoad(List<TTFeedAd> list) {
            LogcatUtil.d(TAG, "onFeedAdLoad");
            handleListAd(list, ad -> new TTNative(getContext(), isGromore(), ad).setAdSource(getAdSource()));
        }

        @Override
        public void onNativeAdLoad(List<TTNativeAd> list) {
            LogcatUtil.d(TAG, "onNativeAdLoad");
            handleListAd(list, ad -> new TTNative(getContext(), isGromore(), ad).setAdSource(getAdSource()));
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
            LogcatUtil.d(TAG, "onNativeExpressAdLoad");
            // Express results become TTExpress objects. Unlike the other callbacks, this one sets
            // no ad source.
            handleListAd(list, ad -> new TTExpress(getContext(), ad,isGromore()));
        }
    }
}

/*
 * Loads KS ads for the mixed-native flow and wraps each result in KSNative, KSFeed or KSDraw. Each
 * @MixNativeLoad method builds a one-ad scene through getSecene and then calls the matching
 * KsLoadManager load method through handle. handle parses the position ID first and stops with
 * error 20411 if it is not a number. A single inner listener class takes the native, feed and draw
 * load callbacks, maps each ad to its wrapper through handleListAd, and turns SDK errors into
 * onAdFailed.
 */
package com.yd.saas.ks.mixNative;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.model.NativeAdExtraData;
import com.yd.saas.base.adapter.MixNativeHandler;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.annotation.MixNativeLoad;
import com.yd.saas.base.innterNative.NativeStyle;
import com.yd.saas.base.innterNative.NativeType;
import com.yd.saas.common.util.CommConstant;
import com.yd.saas.common.util.feature.BiConsumer;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.LogcatUtil;
import com.yd.saas.ks.config.KSAdManagerHolder;

import java.util.List;
import java.util.Locale;

@Advertiser(keyClass = KsLoadManager.class, value = 3)
public class KSMixNativeHandler extends MixNativeHandler {

    private static final String TAG = CommConstant.getClassTag("KS", KSMixNativeHandler.class);

    @Override
    public void init() {
        KSAdManagerHolder.init(getContext(), getAppId(), o -> {
        });
    }

    /**
     * Each scene asks for exactly one ad. Shake interaction is turned on only when isNative is
     * true. When the flow is SDK bidding, the bid token is attached to the scene.
     */
    private KsScene getSecene(long posId, boolean isNative) {
        KsScene.Builder builderKs = new KsScene.Builder(posId)
                .adNum(1);
        if (isNative) {
            NativeAdExtraData extraData = new NativeAdExtraData();
            extraData.setEnableShake(true);// 开启摇一摇
            builderKs.setNativeAdExtraData(extraData);
        }
        if (isSDKBidAd()) {
            // 如果是 SDK 预算流程
            String ksBid = getSDKBidToken();
            // 使用快手竞价方案，并设置SDK的对外竞价token
            builderKs.setBidResponseV2(ksBid);
        }
        return builderKs.build();
    }

    /**
     * NATIVE and EXPRESS styles both use native scene extras, while the Draw type builds its scene
     * with isNative false, so draw ads get no shake setting.
     */
    @MixNativeLoad(style = NativeStyle.NATIVE)
    private void loadNative() {
        handle((ksLoadManager, posId) ->
                ksLoadManager.loadNativeAd(getSecene(posId, true), new KSMixNativeListener()));
    }

    @MixNativeLoad(style = NativeStyle.EXPRESS)
    private void loadExpress() {
        handle((ksLoadManager, posId) ->
                ksLoadManager.loadConfigFeedAd(getSecene(posId, true), new KSMixNativeListener()));
    }

    @MixNativeLoad(type = NativeType.Draw)
    private void loadDraw(){
        handle((ksLoadManager, posId) ->
                ksLoadManager.loadDrawAd(getSecene(posId, false), new KSMixNativeListener()));
    }

    /**
     * Returns early on a bad ID, so the SDK load manager is never asked to load. For example,
     * "123" loads with 123L, while "abc" or an empty ID fails with error 20411.
     */
    protected void handle(BiConsumer<KsLoadManager, Long> supplier) {
        long posId;
        try {
            posId = Long.parseLong(getPosId());
        } catch (NumberFormatException e) {
            LogcatUtil.d(TAG, "广告位ID解析异常：0");
            onAdFailed(YdError.create(20411, "pos id is Exception"));
            return;
        }
        supplier.accept(KsAdSDK.getLoadManager(), posId);
    }

    /**
     * A new instance is made for each load. Only native ads get the ad source set on their
     * wrapper.
     */
    class KSMixNativeListener implements KsLoadManager.NativeAdListener,
            KsLoadManager.FeedAdListener, KsLoadManager.DrawAdListener {

        @Override
        public void onError(int code, String msg) {
            // Any load error is logged and then passed on unchanged as a YdError through
            // onAdFailed.
            String message = String.format(Locale.getDefault(), "onVideoPlayError, errorCode:%d,extraCode:%s", code, msg);
            LogcatUtil.d(TAG, message);
            onAdFailed(YdError.create(code, msg));
        }

        @Override
        public void onNativeAdLoad(List<KsNativeAd> list) {
            handleListAd(list, ad -> new KSNative(getContext(), ad)
                    .setAdSource(getAdSource()));
        }

        @Override
        public void onFeedAdLoad(List<KsFeedAd> list) {
            handleListAd(list, ad -> new KSFeed(getContext(), ad));
        }

        @Override
        public void onDrawAdLoad(List<KsDrawAd> list) {
            handleListAd(list, ad -> new KSDraw(getContext(), ad));
        }
    }


    /**
     * Maps SDK material types 1, 2 and 3 to 3, 1 and 2. Any other value returns 0; for example, 5
     * gives 0.
     */
    public static int formatAdType(int type) {
        switch (type) {
            case 1: return 3;
            case 2: return 1;
            case 3: return 2;
        }
        return 0;
    }
}

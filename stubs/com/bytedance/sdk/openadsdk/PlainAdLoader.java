// Stand-in for the Pangle (CSJ) ad SDK (an ad service, not rebuilt): the ad loader. Each load answers on the main
// thread with one plain ad built from the request (titled with its code id), or with onError for an
// invalid request: the SDK not initialised with an app id (4000), or no code id (40006).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

/**
 * Answers each load itself, posted to the main thread, with one ad built from the slot or with
 * onError, where the SDK fetches ads from its service.
 */
class PlainAdLoader implements TTAdNative {
    private final Context context;

    PlainAdLoader(Context context) {
        this.context = context;
    }

    private interface ErrorListener {
        void onError(int code, String message);
    }

    private void answer(AdSlot slot, ErrorListener listener, Runnable deliver) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!TTAdSdk.isInitialized()) {
                listener.onError(4000, "the SDK is not initialised with an app id");
            } else if (slot == null || TextUtils.isEmpty(slot.codeId)) {
                listener.onError(40006, "the request has no code id");
            } else {
                deliver.run();
            }
        });
    }

    /**
     * One ad per load here, whatever count the slot asks for; the SDK can return several.
     */
    private <T> List<T> one(T ad) {
        return Collections.singletonList(ad);
    }

    @Override
    public void loadFeedAd(AdSlot adSlot, FeedAdListener listener) {
        answer(adSlot, listener::onError, () -> listener.onFeedAdLoad(one(new PlainAd(adSlot))));
    }

    @Override
    public void loadStream(AdSlot adSlot, FeedAdListener listener) {
        loadFeedAd(adSlot, listener);
    }

    @Override
    public void loadNativeAd(AdSlot adSlot, NativeAdListener listener) {
        answer(adSlot, listener::onError, () -> listener.onNativeAdLoad(one(new PlainAd(adSlot))));
    }

    @Override
    public void loadDrawFeedAd(AdSlot adSlot, DrawFeedAdListener listener) {
        answer(adSlot, listener::onError, () -> listener.onDrawFeedAdLoad(one(new PlainDrawAd(context, adSlot))));
    }

    @Override
    public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        answer(adSlot, listener::onError, () -> listener.onNativeExpressAdLoad(one(new PlainExpressAd(context, adSlot))));
    }

    @Override
    public void loadExpressDrawFeedAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadNativeExpressAd(adSlot, listener);
    }

    @Override
    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadNativeExpressAd(adSlot, listener);
    }

    @Override
    public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
        answer(adSlot, listener::onError, () -> {
            PlainVideoAd ad = new PlainVideoAd(adSlot);
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached();
            listener.onFullScreenVideoCached(ad);
        });
    }

    @Override
    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        answer(adSlot, listener::onError, () -> {
            PlainVideoAd ad = new PlainVideoAd(adSlot);
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        });
    }

    /**
     * The timeout is ignored in this stub; the SDK fails a splash load that outlasts it.
     */
    @Override
    public void loadSplashAd(AdSlot adSlot, CSJSplashAdListener listener, int timeout) {
        answer(adSlot, (code, message) -> listener.onSplashLoadFail(new CSJAdError() {
            @Override
            public int getCode() {
                return code;
            }

            @Override
            public String getMsg() {
                return message;
            }
        }), () -> {
            PlainSplashAd ad = new PlainSplashAd(adSlot);
            listener.onSplashLoadSuccess(ad);
            listener.onSplashRenderSuccess(ad);
        });
    }
}

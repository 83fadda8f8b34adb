// Stand-in for the Kuaishou ad SDK (an ad service, not rebuilt): its start and its loader.
package com.kwad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.function.Consumer;
import java.util.function.LongFunction;

public class KsAdSDK {
    /**
     * Starts the SDK for the app; false without an app id.
     */
    public static boolean init(Context context, String id) {
        // Here init only checks its arguments and returns true. Nothing is set up, and loads never
        // check whether init ran.
        if (context == null || id == null || id.isEmpty()) {
            return false;
        }
        return true;
    }

    public static KsLoadManager getLoadManager() {
        return LOADER;
    }

    private static final KsLoadManager LOADER = new KsLoadManager() {
        @Override
        public void loadNativeAd(KsScene scene, NativeAdListener listener) {
            answer(scene, listener::onError, KsPlainAd::new, ad -> listener.onNativeAdLoad(Collections.singletonList(ad)));
        }

        @Override
        public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
            answer(scene, listener::onError, KsPlainAd::new, ad -> listener.onFeedAdLoad(Collections.singletonList(ad)));
        }

        @Override
        public void loadDrawAd(KsScene scene, DrawAdListener listener) {
            answer(scene, listener::onError, KsPlainAd::new, ad -> listener.onDrawAdLoad(Collections.singletonList(ad)));
        }

        @Override
        public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
            answer(scene, listener::onError, KsPlainScreenAd::new, ad -> {
                listener.onRequestResult(1);
                listener.onInterstitialAdLoad(Collections.singletonList(ad));
            });
        }

        @Override
        public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
            answer(scene, listener::onError, KsPlainScreenAd::new, ad -> {
                listener.onFullScreenVideoResult(Collections.singletonList(ad));
                listener.onFullScreenVideoAdLoad(Collections.singletonList(ad));
            });
        }

        @Override
        public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
            answer(scene, listener::onError, KsPlainScreenAd::new, ad -> {
                listener.onRequestResult(1);
                listener.onSplashScreenAdLoad(ad);
            });
        }

        @Override
        public void loadBannerAd(KsScene scene, BannerAdListener listener) {
            answer(scene, listener::onError, KsPlainScreenAd::new, listener::onBannerAdLoad);
        }
    };

    private interface ErrorCallback {
        void onError(int code, String msg);
    }

    private static <T> void answer(KsScene scene, ErrorCallback error, LongFunction<T> make, Consumer<T> ad) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // No request leaves the device. Each load gets one local ad a main-loop turn later,
            // whatever adNum asks for, or onError 40003 for a null scene or a posId or adNum below
            // 1.
            if (scene == null || scene.posId < 1 || scene.adNum < 1) {
                error.onError(40003, "invalid request: posId " + (scene == null ? "none" : scene.posId + ", adNum " + scene.adNum));
            } else {
                ad.accept(make.apply(scene.posId));
            }
        });
    }
}

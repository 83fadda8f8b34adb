// Stand-in for the Pangle (CSJ) ad SDK (an ad service, not rebuilt): the ad loader's calls and their listeners
// (PlainAdLoader answers them).
package com.bytedance.sdk.openadsdk;

import java.util.List;

/**
 * Each load call takes an AdSlot and a listener that gets either an error code and message or the
 * loaded ads; loadFeedAd and loadStream share one listener type, as do the three express loads,
 * and a splash load also takes a timeout.
 */
public interface TTAdNative {
    void loadFeedAd(AdSlot adSlot, FeedAdListener listener);

    void loadStream(AdSlot adSlot, FeedAdListener listener);

    void loadNativeAd(AdSlot adSlot, NativeAdListener listener);

    void loadDrawFeedAd(AdSlot adSlot, DrawFeedAdListener listener);

    void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener);

    void loadExpressDrawFeedAd(AdSlot adSlot, NativeExpressAdListener listener);

    void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener);

    void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener);

    void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener);

    void loadSplashAd(AdSlot adSlot, CSJSplashAdListener listener, int timeout);

    interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    interface NativeAdListener {
        void onError(int code, String message);

        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    interface DrawFeedAdListener {
        void onError(int code, String message);

        void onDrawFeedAdLoad(List<TTDrawFeedAd> ads);
    }
}

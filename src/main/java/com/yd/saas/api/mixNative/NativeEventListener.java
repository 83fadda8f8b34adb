package com.yd.saas.api.mixNative;

import com.yd.saas.config.exception.YdError;

/**
 * Events of a shown native ad, each with the container the ad was rendered into.
 */
public interface NativeEventListener {

    void onAdClicked(NativeAdView adView);

    void onAdVideoStart(NativeAdView adView);

    void onAdVideoProgress(NativeAdView adView, long progress);

    void onAdVideoEnd(NativeAdView adView);

    void onAdImpressed(NativeAdView adView);

    void onAdFailed(NativeAdView adView, YdError error);

    void onAdClose(NativeAdView adView);
}

package com.yd.saas.api.mixNative;

import com.yd.saas.config.exception.YdError;

/**
 * Receives the result of one mixed-native load: a loaded ad, or the failure.
 */
public interface NativeLoadListener {

    void onNativeAdLoaded(NativeAd nativeAd);

    void onAdFailed(YdError error);
}

package com.yd.saas.api.mixNative;

/**
 * Starts one mixed-native load.
 */
public interface MixNativeAdManager {

    void load();
}

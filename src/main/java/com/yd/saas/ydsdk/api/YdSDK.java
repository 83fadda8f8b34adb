package com.yd.saas.ydsdk.api;

import android.app.Activity;

import com.yd.saas.api.AdParams;
import com.yd.saas.api.mixNative.NativeLoadListener;
import com.yd.saas.base.manager.MixNativeManager;
import com.yd.saas.config.ConfigLib;

/**
 * The SDK's entry for mixed-native ads.
 */
public class YdSDK {

    /**
     * Loads one native ad for the place params names: the ad, or the failure, goes to the listener
     * on the main thread.
     */
    public static void loadMixNative(Activity activity, AdParams params, NativeLoadListener listener) {
        ConfigLib.getInstance().initConfig(activity);
        new MixNativeManager(activity, params, listener).load();
    }
}

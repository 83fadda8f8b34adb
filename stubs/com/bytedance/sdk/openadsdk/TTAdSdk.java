// Stand-in for the Pangle (CSJ) ad SDK (an ad service, not rebuilt): the SDK entry. init keeps the config; start answers
// on the main thread, success once init has had an app id, else fail. The ad manager it hands out
// loads plain ads (PlainAdLoader).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class TTAdSdk {
    private static TTAdConfig config;
    private static final TTAdManager MANAGER = PlainAdLoader::new;

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static boolean init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        return isInitialized();
    }

    static boolean isInitialized() {
        return config != null && !TextUtils.isEmpty(config.appId);
    }

    public static void start(Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isInitialized()) {
                callback.success();
            } else {
                callback.fail(4000, "init has no app id");
            }
        });
    }

    /**
     * Later settings (the data string) update the config that init kept.
     */
    public static void updateAdConfig(TTAdConfig adConfig) {
        if (config != null && adConfig != null) {
            config.data = adConfig.data;
        }
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}

// Stand-in for the Tencent GDT ad SDK (an ad service, not rebuilt): its start. The SDK starts once the app id is given.
package com.qq.e.comm.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GDTAdSdk {
    private static String appId;

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    public static void initWithoutStart(Context context, String id) {
        appId = id;
    }

    public static void start(OnStartListener listener) {
        final String id = appId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (id == null || id.isEmpty()) {
                listener.onStartFailed(new IllegalStateException("no app id"));
            } else {
                listener.onStartSuccess();
            }
        });
    }
}

// Stand-in for the Tencent GDT ad SDK (an ad service, not rebuilt): its start, and its manager's bidding data. The SDK
// starts once the app id is given; the bid data name the app id (buyer id) and the placement (SDK info).
package com.qq.e.comm.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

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

    public static AdManager getGDTAdManger() {
        return new AdManager();
    }

    public static class AdManager {
        public String getBuyerId(Map<String, Object> extra) {
            return appId != null ? appId : "";
        }

        public String getSDKInfo(String placementId) {
            return placementId;
        }
    }
}

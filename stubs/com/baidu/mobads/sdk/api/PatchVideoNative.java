// Stand-in for the Baidu mobile ads SDK (an ad service, not rebuilt): the pre-roll (patch) loader. A request answers on the
// main thread with one plain ad shown in the given container (its placement id as text), or with
// onAdFailed for an invalid request. The ad reports its show once on screen, and a click on it.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class PatchVideoNative {
    private final Context context;
    private final String posId;
    private final ViewGroup container;
    private final IPatchVideoNativeListener listener;

    public interface IPatchVideoNativeListener {
        void onAdLoad(String listId);

        void onAdFailed(int code, String message);

        void playCompletion();

        void playError();

        void onAdShow();

        void onAdClick();
    }

    public PatchVideoNative(Context context, String posId, ViewGroup container, IPatchVideoNativeListener listener) {
        this.context = context;
        this.posId = posId;
        this.container = container;
        this.listener = listener;
    }

    public void setVideoMute(boolean mute) {
    }

    public float getDuration() {
        return 0f;
    }

    public void requestAd(RequestParameters parameters) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String error = BaiduNativeManager.invalid(posId);
            if (error != null) {
                listener.onAdFailed(1040001, error);
                return;
            }
            TextView ad = new TextView(context);
            ad.setText(posId);
            ad.setOnClickListener(v -> listener.onAdClick());
            ad.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    listener.onAdShow();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            container.addView(ad);
            listener.onAdLoad(posId);
        });
    }
}

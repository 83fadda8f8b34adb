// Stand-in for the Tencent GDT ad SDK (an ad service, not rebuilt): the splash ad. A fetch answers on the
// main thread with one plain ad built from the request, valid for 30 minutes of elapsed real time, or with
// onNoAD for an invalid request (no placement id). Shown in a group, it is a view with the placement id
// that reports its presentation and exposure; a tap on it reports a click and dismisses it.
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private static final long VALID_MILLIS = 30 * 60 * 1000;
    private final Context context;
    private final String posId;
    private final SplashADZoomOutListener listener;
    private long expireTimestamp;
    private boolean shown;
    private int ecpm;

    public SplashAD(Context context, String posId, SplashADZoomOutListener listener) {
        this(context, posId, listener, 0, null);
    }

    public SplashAD(Context context, String posId, SplashADZoomOutListener listener, int fetchDelay, String token) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (posId == null || posId.trim().isEmpty() || context == null) {
                listener.onNoAD(new AdError(4001, "invalid request: posId '" + posId + "'"));
                return;
            }
            expireTimestamp = SystemClock.elapsedRealtime() + VALID_MILLIS;
            listener.onADLoaded(expireTimestamp);
        });
    }

    public boolean isValid() {
        return expireTimestamp > 0 && !shown && SystemClock.elapsedRealtime() < expireTimestamp;
    }

    public void showAd(ViewGroup group) {
        if (!isValid() || group == null) {
            return;
        }
        shown = true;
        TextView text = new TextView(group.getContext());
        text.setText(posId);
        text.setOnClickListener(v -> {
            listener.onADClicked();
            group.removeView(text);
            listener.onADDismissed();
        });
        group.addView(text);
        listener.onADPresent();
        listener.onADExposure();
    }

    public void setBidECPM(int price) {
        ecpm = price;
    }

    public int getECPM() {
        return ecpm;
    }

    public void sendWinNotification(int price) {
    }

    public void sendLossNotification(int price, int reason, String adnId) {
    }
}

// Stand-in for the Tencent GDT ad SDK (an ad service, not rebuilt): the interstitial ad. A load answers on
// the main thread with one plain ad built from the request (its receive and render), or with onNoAD for an
// invalid request (no placement id). Shown, it is a dialog with the placement id that reports its opening
// and exposure; a tap on it reports a click, and its dismissal a close.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

import java.util.Map;

public class UnifiedInterstitialAD {
    private final Context context;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private boolean loaded;
    private Dialog dialog;
    private int ecpm;

    public UnifiedInterstitialAD(Context context, String posId, UnifiedInterstitialADListener listener) {
        this(context, posId, listener, null, null);
    }

    public UnifiedInterstitialAD(Context context, String posId, UnifiedInterstitialADListener listener,
                                 Map<String, String> extra, String token) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (posId == null || posId.trim().isEmpty() || context == null) {
                listener.onNoAD(new AdError(5004, "invalid request: posId '" + posId + "'"));
                return;
            }
            loaded = true;
            listener.onADReceive();
            listener.onRenderSuccess();
        });
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    public boolean isValid() {
        return loaded && dialog == null;
    }

    public void show() {
        show(context instanceof Activity ? (Activity) context : null);
    }

    public void show(Activity activity) {
        if (!isValid() || activity == null) {
            return;
        }
        TextView text = new TextView(activity);
        text.setText(posId);
        text.setOnClickListener(v -> listener.onADClicked());
        dialog = new Dialog(activity);
        dialog.setContentView(text);
        dialog.setOnDismissListener(d -> listener.onADClosed());
        dialog.show();
        listener.onADOpened();
        listener.onADExposure();
    }

    public void showFullScreenAD(Activity activity) {
        show(activity);
    }

    public void close() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void destroy() {
        close();
        loaded = false;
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

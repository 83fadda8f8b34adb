// Stand-in for the Tencent GDT ad SDK (an ad service, not rebuilt): the reward video ad. A load answers on
// the main thread with one plain ad built from the request, or with onError for an invalid request (no
// placement id). It has no video: shown, it is a dialog with the placement id that reports its show,
// exposure, the video's end and the reward; a tap on it reports a click, and its dismissal a close.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

import java.util.Collections;

public class RewardVideoAD {
    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean loaded;
    private boolean shown;
    private int ecpm;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this(context, posId, listener, volumeOn, null);
    }

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn, String token) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (posId == null || posId.trim().isEmpty() || context == null) {
                listener.onError(new AdError(5004, "invalid request: posId '" + posId + "'"));
                return;
            }
            loaded = true;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public boolean isValid() {
        return loaded;
    }

    public void showAD() {
        if (!loaded || shown || !(context instanceof Activity)) {
            return;
        }
        shown = true;
        TextView text = new TextView(context);
        text.setText(posId);
        text.setOnClickListener(v -> listener.onADClick());
        Dialog dialog = new Dialog(context);
        dialog.setContentView(text);
        dialog.setOnDismissListener(d -> listener.onADClose());
        dialog.show();
        listener.onADShow();
        listener.onADExpose();
        listener.onVideoComplete();
        listener.onReward(Collections.singletonMap("transId", posId));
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

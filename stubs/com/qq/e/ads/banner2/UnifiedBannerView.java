// Stand-in for the Tencent GDT ad SDK (an ad service, not rebuilt): the banner ad, a view. Each load answers
// on the main thread with one plain ad built from the request (a text with the placement id and a close
// button), or with onNoAD for an invalid request (no placement id). The ad reports an exposure once it is
// on a window, a click when tapped and a close from its close button.
package com.qq.e.ads.banner2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

import java.util.Map;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;
    private boolean loaded;
    private boolean exposed;
    private boolean destroyed;
    private int ecpm;

    public UnifiedBannerView(Context context, String posId, UnifiedBannerADListener listener) {
        this(context, posId, listener, null, null);
    }

    public UnifiedBannerView(Context context, String posId, UnifiedBannerADListener listener,
                             Map<String, String> extra, String token) {
        super(context);
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * The stand-in does not refresh by itself: it loads only when asked.
     */
    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            if (posId == null || posId.trim().isEmpty()) {
                listener.onNoAD(new AdError(5004, "invalid request: posId '" + posId + "'"));
                return;
            }
            removeAllViews();
            TextView text = new TextView(getContext());
            text.setText(posId);
            text.setOnClickListener(v -> listener.onADClicked());
            addView(text);
            TextView close = new TextView(getContext());
            close.setText("×");
            close.setOnClickListener(v -> {
                removeAllViews();
                listener.onADClosed();
            });
            addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END));
            loaded = true;
            exposed = false;
            listener.onADReceive();
            exposeIfShown();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        exposeIfShown();
    }

    private void exposeIfShown() {
        if (loaded && !exposed && isAttachedToWindow()) {
            exposed = true;
            listener.onADExposure();
        }
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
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

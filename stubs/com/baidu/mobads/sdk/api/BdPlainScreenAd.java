// Stand-in for the Baidu mobile ads SDK (an ad service, not rebuilt): what its screen ads (interstitial, full-screen
// and reward video, splash) share. A load answers on the main thread with one plain ad built from the
// request, or with the ad's error callback for an invalid request (no placement id, an unknown bid token,
// or the SDK not started). A bid token names the placement it was made for. Shown, the ad is a view with
// its placement id (a tap on it is a click) and a close control that removes it; it shows once. The
// videos show full screen in the stand-in's own screen (BdPlainAdActivity), as the SDK opens its player.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

abstract class BdPlainScreenAd {
    static final Map<String, BdPlainScreenAd> TO_SHOW = new HashMap<>();
    final Context context;
    private String posId;
    private boolean loaded;
    private boolean shown;
    LinkedHashMap<String, Object> biddingNotice;

    BdPlainScreenAd(Context context, String posId) {
        this.context = context;
        this.posId = posId;
    }

    abstract void onLoaded();

    abstract void onFailed(int code, String error);

    abstract void onShown();

    abstract void onClicked();

    abstract void onClosed();

    public String getBiddingToken() {
        return BaiduNativeManager.TOKEN + posId;
    }

    public void load() {
        answer(posId);
    }

    public void loadBiddingAd(String token) {
        answer(BaiduNativeManager.fromToken(token));
    }

    private void answer(String requested) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String error = BaiduNativeManager.invalid(requested);
            if (error != null) {
                onFailed(1040001, error);
                return;
            }
            posId = requested;
            loaded = true;
            onLoaded();
        });
    }

    public boolean isReady() {
        return loaded && !shown;
    }

    public String getECPMLevel() {
        return "0";
    }

    public void biddingSuccess(LinkedHashMap<String, Object> map, BiddingListener listener) {
        biddingNotice = map;
        listener.onBiddingResult(true, "win noted", new HashMap<>());
    }

    public void biddingFail(LinkedHashMap<String, Object> map, BiddingListener listener) {
        biddingNotice = map;
        listener.onBiddingResult(true, "loss noted", new HashMap<>());
    }

    public void destroy() {
        loaded = false;
    }

    /** Puts the ad into the parent, filling it, with the close control (content description "close"). */
    boolean present(ViewGroup parent, String closeWord) {
        if (!isReady() || parent == null) {
            return false;
        }
        shown = true;
        FrameLayout ad = new FrameLayout(parent.getContext());
        ad.setBackgroundColor(Color.BLACK);
        TextView text = new TextView(parent.getContext());
        text.setText(posId);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        text.setOnClickListener(v -> onClicked());
        ad.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(parent.getContext());
        close.setText(closeWord);
        close.setBackgroundColor(Color.GRAY);
        close.setTextColor(Color.WHITE);
        close.setContentDescription("close");
        close.setOnClickListener(v -> {
            parent.removeView(ad);
            if (parent.getContext() instanceof BdPlainAdActivity) ((Activity) parent.getContext()).finish();
            onClosed();
        });
        ad.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        parent.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        onShown();
        return true;
    }

    /** Opens the stand-in's screen, which shows the ad. */
    void showInOwnScreen() {
        if (isReady()) {
            String key = String.valueOf(System.identityHashCode(this));
            TO_SHOW.put(key, this);
            context.startActivity(new Intent(context, BdPlainAdActivity.class).putExtra("ad", key)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}

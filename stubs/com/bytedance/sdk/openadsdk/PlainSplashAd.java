// Stand-in for the Pangle (CSJ) ad SDK (an ad service, not rebuilt): the plain splash ad that the loader builds.
// Shown in a container, it is a view with the request's code id (a tap on it is a click) and a skip
// control; it reports one show, the clicks, and the close on skip. Bid outcomes would go to the ad
// service, which has no stand-in: they are dropped.
package com.bytedance.sdk.openadsdk;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import java.util.HashMap;
import java.util.Map;

class PlainSplashAd implements CSJSplashAd {
    private static final int CLOSE_BY_SKIP = 1;
    private final String codeId;
    private SplashAdListener listener;
    private boolean shown;

    PlainSplashAd(AdSlot slot) {
        codeId = slot.codeId;
    }

    @Override
    public MediationBaseManager getMediationManager() {
        return () -> (MediationAdEcpmInfo) null;
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        return new HashMap<>();
    }

    @Override
    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void showSplashView(ViewGroup container) {
        if (shown || container == null) {
            return;
        }
        shown = true;
        FrameLayout splash = new FrameLayout(container.getContext());
        TextView ad = new TextView(container.getContext());
        ad.setText(codeId);
        ad.setGravity(Gravity.CENTER);
        ad.setOnClickListener(v -> {
            if (listener != null) listener.onSplashAdClick(this);
        });
        splash.addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView skip = new TextView(container.getContext());
        skip.setText("skip");
        skip.setBackgroundColor(Color.GRAY);
        skip.setTextColor(Color.WHITE);
        skip.setContentDescription("close");
        skip.setOnClickListener(v -> {
            container.removeView(splash);
            if (listener != null) listener.onSplashAdClose(this, CLOSE_BY_SKIP);
        });
        splash.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        container.addView(splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) listener.onSplashAdShow(this);
    }

    @Override
    public void setPrice(Double price) {
    }

    @Override
    public void win(Double price) {
    }

    @Override
    public void loss(Double price, String reason, String winBidder) {
    }
}

// Stand-in for the Pangle (CSJ) ad SDK (an ad service, not rebuilt): the plain full-screen or reward video ad that the
// loader builds. Shown, it covers the activity with a view that shows the request's code id (a tap on it
// is a click) and a close control; it reports one show, then the click, and on close the video's end
// (with the reward, for a reward ad) and the close. Bid outcomes would go
// to the ad service, which has no stand-in: they are dropped.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import java.util.HashMap;
import java.util.Map;

class PlainVideoAd implements TTFullScreenVideoAd, TTRewardVideoAd {
    private final String codeId;
    private FullScreenVideoAdInteractionListener listener;
    private RewardAdInteractionListener rewardListener;
    private boolean shown;

    PlainVideoAd(AdSlot slot) {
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
    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    @Override
    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.rewardListener = listener;
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        showFullScreenVideoAd(activity);
    }

    @Override
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    @Override
    public void showFullScreenVideoAd(Activity activity) {
        if (shown || activity == null) {
            return;
        }
        shown = true;
        FrameLayout cover = new FrameLayout(activity);
        cover.setBackgroundColor(Color.BLACK);
        TextView ad = new TextView(activity);
        ad.setText(codeId);
        ad.setTextColor(Color.WHITE);
        ad.setGravity(Gravity.CENTER);
        ad.setOnClickListener(v -> {
            if (listener != null) listener.onAdVideoBarClick();
            if (rewardListener != null) rewardListener.onAdVideoBarClick();
        });
        cover.addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(activity);
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setContentDescription("close");
        close.setOnClickListener(v -> {
            ((ViewGroup) cover.getParent()).removeView(cover);
            if (listener != null) {
                listener.onVideoComplete();
                listener.onAdClose();
            }
            if (rewardListener != null) {
                rewardListener.onVideoComplete();
                rewardListener.onRewardArrived(true, 0, new Bundle());
                rewardListener.onAdClose();
            }
        });
        cover.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        activity.addContentView(cover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) listener.onAdShow();
        if (rewardListener != null) rewardListener.onAdShow();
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

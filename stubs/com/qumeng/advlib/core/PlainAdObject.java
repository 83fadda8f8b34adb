// Stand-in for the QuMeng ad SDK (an ad service, not rebuilt): the plain ad that a request loads: a view ad
// without images or video, titled with the slot id. Once bound it reports one exposure when its
// container is on screen, and a click on each tap of a click view (or of the view it draws); drawn for a
// template (an interaction listener), it has a close control "×". Shown as an interstitial or reward
// video (it has no video), it is a dialog with the slot id: a tap is a click, its dismissal the close
// (for a reward video after the video's end and the reward). Shown as a splash, it is a view with the
// slot id and a "skip" control, which ends it, as does its time (5 s). Win and loss notices would go
// to the ad service, which has no stand-in: they are dropped.
package com.qumeng.advlib.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

class PlainAdObject implements IMultiAdObject {
    /** Opens a page, in the SDK's interaction types. */
    private static final int INTERACTION_TYPE_VIEW = 1;
    /** The stand-in's material type of the plain ad (no images, no video). */
    private static final int MATERIAL_TYPE_PLAIN = 0;
    private static final long SPLASH_MILLIS = 5000;
    private final String slotId;
    private boolean exposed;
    private Dialog interaction;

    PlainAdObject(String slotId) {
        this.slotId = slotId;
    }

    @Override
    public int getECPM() {
        return 0;
    }

    @Override
    public void winNotice(int price) {
    }

    @Override
    public void lossNotice(int price, String reason, String winner) {
    }

    @Override
    public void setADStateListener(ADStateListener listener) {
    }

    @Override
    public void setOnMediaStateListener(MediaStateListener listener) {
    }

    @Override
    public void bindView(ViewGroup container, ADEventListener listener) {
        TextView view = new TextView(container.getContext());
        view.setText(slotId);
        container.addView(view);
        if (listener instanceof AdRequestParam.ADInteractionListener) {
            TextView close = new TextView(container.getContext());
            close.setText("×");
            close.setContentDescription("close");
            close.setOnClickListener(v -> {
                container.removeAllViews();
                ((AdRequestParam.ADInteractionListener) listener).onAdClose(new Bundle());
            });
            container.addView(close);
        }
        bindEvent(container, Collections.singletonList(view), listener);
    }

    @Override
    public void bindEvent(ViewGroup container, List<View> clickViews, ADEventListener listener) {
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> listener.onAdClick());
            }
        }
        // a view's posted work runs once it is attached to a window
        container.post(() -> {
            if (!exposed) {
                exposed = true;
                listener.onADExposed();
            }
        });
    }

    /**
     * The plain ad has no twist interaction: an empty view.
     */
    @Override
    public View getTwistView(Context context) {
        return new View(context);
    }

    @Override
    public void showInteractionAd(Activity activity, AdRequestParam.ADInteractionListener listener) {
        if (activity == null || interaction != null) {
            listener.onAdFailed(activity == null ? "no activity to show in" : "already shown");
            return;
        }
        interaction = showDialog(activity, v -> listener.onAdClick());
        interaction.setOnDismissListener(d -> listener.onAdClose(new Bundle()));
        listener.onADExposed();
    }

    @Override
    public void closeInteractionAd() {
        if (interaction != null) {
            interaction.dismiss();
        }
    }

    @Override
    public void showRewardVideo(Activity activity, AdRequestParam.ADRewardVideoListener listener) {
        if (activity == null) {
            listener.onVideoError(new Bundle());
            return;
        }
        showDialog(activity, v -> listener.onAdClick(new Bundle())).setOnDismissListener(d -> {
            listener.onVideoComplete(new Bundle());
            listener.onReward(new Bundle());
            listener.onAdClose(new Bundle());
        });
        listener.onAdShow(new Bundle());
    }

    private Dialog showDialog(Activity activity, View.OnClickListener onClick) {
        TextView view = new TextView(activity);
        view.setText(slotId);
        view.setOnClickListener(onClick);
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }

    @Override
    public void showSplashView(ViewGroup container, SplashEventListener listener) {
        if (container == null) {
            return;
        }
        FrameLayout splash = new FrameLayout(container.getContext());
        TextView ad = new TextView(container.getContext());
        ad.setText(slotId);
        ad.setOnClickListener(v -> listener.onObClicked());
        splash.addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable timeOver = () -> {
            container.removeView(splash);
            listener.onObTimeOver();
        };
        TextView skip = new TextView(container.getContext());
        skip.setText("skip");
        skip.setContentDescription("close");
        skip.setOnClickListener(v -> {
            handler.removeCallbacks(timeOver);
            container.removeView(splash);
            listener.onObSkip();
        });
        splash.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        container.addView(splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        handler.postDelayed(timeOver, SPLASH_MILLIS);
        listener.onObShow();
    }

    @Override
    public int getInteractionType() {
        return INTERACTION_TYPE_VIEW;
    }

    @Override
    public int getMaterialType() {
        return MATERIAL_TYPE_PLAIN;
    }

    /**
     * The plain ad has no video.
     */
    @Override
    public View getVideoView(Context context) {
        return null;
    }

    @Override
    public List<String> getImageUrls() {
        return Collections.emptyList();
    }

    @Override
    public String getTitle() {
        return slotId;
    }

    @Override
    public String getDesc() {
        return "ad of slot " + slotId;
    }

    @Override
    public String getAppLogoUrl() {
        return "";
    }

    @Override
    public String getQMLogo() {
        return "";
    }

    @Override
    public int getVideoDuration() {
        return 0;
    }

    @Override
    public AppInformation getAppInformation() {
        return null;
    }

    @Override
    public String getAppName() {
        return null;
    }
}

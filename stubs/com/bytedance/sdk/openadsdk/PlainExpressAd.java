// Stand-in for the Pangle (CSJ) ad SDK (an ad service, not rebuilt): the plain express ad that the loader builds: a
// view that shows the request's code id at the requested size (dp). render answers on the main
// thread; the ad reports one show when its view is on screen, and a click on each tap of it. Bid
// outcomes would go to the ad service, which has no stand-in: they are dropped.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import java.util.HashMap;
import java.util.Map;

class PlainExpressAd implements TTNativeExpressAd {
    private static final int IMAGE_MODE_LARGE = 3;
    private final TextView view;
    private final float width;
    private final float height;
    private ExpressAdInteractionListener listener;
    private boolean shown;
    private boolean destroyed;

    PlainExpressAd(Context context, AdSlot slot) {
        width = slot.expressWidth;
        height = slot.expressHeight;
        view = new TextView(context);
        view.setText(slot.codeId);
        view.setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        view.setLayoutParams(new ViewGroup.LayoutParams(width > 0 ? (int) (width * density) : ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? (int) (height * density) : ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setOnClickListener(v -> {
            if (listener != null && !destroyed) {
                listener.onAdClicked(v, IMAGE_MODE_LARGE);
            }
        });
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
    public View getExpressAdView() {
        return view;
    }

    @Override
    public void render() {
        view.post(() -> {
            if (listener == null || destroyed) {
                return;
            }
            listener.onRenderSuccess(view, width, height);
            if (!shown) {
                shown = true;
                listener.onAdShow(view, IMAGE_MODE_LARGE);
            }
        });
    }

    @Override
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    @Override
    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void setVideoAdListener(ExpressVideoAdListener listener) {
    }

    @Override
    public int getImageMode() {
        return IMAGE_MODE_LARGE;
    }

    @Override
    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    @Override
    public void setSlideIntervalTime(int intervalMillis) {
    }

    @Override
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    @Override
    public void destroy() {
        destroyed = true;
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

// Stand-in for the Kuaishou ad SDK (an ad service, not rebuilt): the one plain image ad a load answers with, titled with
// its placement id. It reports one show once its view is bound or on screen, and a click on any of its
// click views.
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;
import java.util.Map;

class KsPlainAd extends KsPlainBidAd implements KsNativeAd, KsFeedAd, KsDrawAd {
    private boolean shown;
    private View feedView;
    private Runnable onShow = () -> { };
    private Runnable onClick = () -> { };

    KsPlainAd(long posId) {
        super(posId);
    }

    private void show() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!shown) {
                shown = true;
                onShow.run();
            }
        });
    }

    private View adView(Context context) {
        TextView view = new TextView(context);
        view.setText(getProductName());
        view.setOnClickListener(v -> onClick.run());
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                show();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    @Override
    public int getMaterialType() {
        // This is fixed at 2 for every ad, whereas the SDK reports the type of the material it
        // served.
        return 2;
    }

    /**
     * The listener is ignored. The plain ad has no video, so no play event ever reaches it.
     */
    @Override
    public void setVideoPlayListener(VideoPlayListener listener) {
    }

    @Override
    public void registerViewForInteraction(Activity activity, ViewGroup container, Map<View, Integer> clickViews,
                                           KsNativeAd.AdInteractionListener listener) {
        onShow = () -> listener.onAdShow(this);
        for (View view : clickViews.keySet()) {
            view.setOnClickListener(v -> listener.onAdClicked(v, this));
        }
        show();
    }

    @Override
    public int getInteractionType() {
        return 0;
    }

    @Override
    public KsImage getVideoCoverImage() {
        return null;
    }

    @Override
    public List<KsImage> getImageList() {
        return Collections.emptyList();
    }

    @Override
    public String getProductName() {
        return String.valueOf(posId);
    }

    @Override
    public String getAdDescription() {
        return "Kuaishou ad for " + posId;
    }

    @Override
    public String getAppIconUrl() {
        return null;
    }

    @Override
    public String getVideoUrl() {
        return null;
    }

    @Override
    public String getAdSourceLogoUrl(int style) {
        return null;
    }

    @Override
    public String getActionDescription() {
        return "Open";
    }

    @Override
    public String getAppName() {
        return null;
    }

    @Override
    public String getCorporationName() {
        return null;
    }

    @Override
    public String getAppVersion() {
        return null;
    }

    @Override
    public String getAppPrivacyUrl() {
        return null;
    }

    @Override
    public String getPermissionInfoUrl() {
        return null;
    }

    @Override
    public String getIntroductionInfoUrl() {
        return null;
    }

    @Override
    public View getVideoView(Context context, KsAdVideoPlayConfig config) {
        return null;
    }

    @Override
    public int getVideoDuration() {
        return 0;
    }

    @Override
    public void setAdInteractionListener(KsFeedAd.AdInteractionListener listener) {
        onShow = listener::onAdShow;
        onClick = listener::onAdClicked;
    }

    @Override
    public void render(AdRenderListener listener) {
        // Render never fails here. It hands over the view from the last getFeedView call, or null
        // if that was not called first.
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdRenderSuccess(feedView));
    }

    @Override
    public View getFeedView(Context context) {
        feedView = adView(context);
        return feedView;
    }

    @Override
    public void setAdInteractionListener(KsDrawAd.AdInteractionListener listener) {
        onShow = listener::onAdShow;
        onClick = listener::onAdClicked;
    }

    @Override
    public View getDrawView(Context context) {
        return adView(context);
    }
}

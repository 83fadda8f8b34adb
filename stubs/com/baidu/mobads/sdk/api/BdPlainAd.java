// Stand-in for the Baidu mobile ads SDK (an ad service, not rebuilt): the one plain image ad a feed or express load answers
// with, titled with its placement id. It reports one exposure once bound (feed) or rendered (express),
// and a click on its click views or its express view.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Every load answers with this plain ad, titled with its placement id. Its image, video and app
 * details give null, zero or empty. Its exposure is reported once per ad, posted to the main
 * thread, with no check that any view is on screen.
 */
class BdPlainAd implements NativeResponse, ExpressResponse, ExpressAdData {
    private final Context context;
    private final String posId;
    private boolean exposed;
    private TextView expressView;
    private ExpressInteractionListener expressListener;
    LinkedHashMap<String, Object> biddingNotice;

    BdPlainAd(Context context, String posId) {
        this.context = context;
        this.posId = posId;
    }

    private void exposeOnce(Runnable exposure) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!exposed) {
                exposed = true;
                exposure.run();
            }
        });
    }

    @Override
    public String getECPMLevel() {
        // A fixed level here; the SDK gives the ad's own price level.
        return "0";
    }

    @Override
    public boolean isAdAvailable(Context context) {
        return true;
    }

    @Override
    public boolean isAdAvailable() {
        return true;
    }

    @Override
    public void biddingSuccess(LinkedHashMap<String, Object> map, BiddingListener listener) {
        biddingNotice = map;
        listener.onBiddingResult(true, "win noted", new HashMap<>());
    }

    @Override
    public void biddingFail(LinkedHashMap<String, Object> map, BiddingListener listener) {
        biddingNotice = map;
        listener.onBiddingResult(true, "loss noted", new HashMap<>());
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public String getVideoUrl() {
        return null;
    }

    @Override
    public String getTitle() {
        return posId;
    }

    @Override
    public String getDesc() {
        return "Baidu ad for " + posId;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public int getMainPicWidth() {
        return 0;
    }

    @Override
    public int getMainPicHeight() {
        return 0;
    }

    @Override
    public long getAppSize() {
        return 0;
    }

    @Override
    public String getBaiduLogoUrl() {
        return null;
    }

    @Override
    public String getActButtonString() {
        return "Open";
    }

    @Override
    public String getBrandName() {
        return null;
    }

    @Override
    public String getPublisher() {
        return null;
    }

    @Override
    public String getAppVersion() {
        return null;
    }

    @Override
    public String getAppPermissionLink() {
        return null;
    }

    @Override
    public String getAppPrivacyLink() {
        return null;
    }

    @Override
    public String getAppFunctionLink() {
        return null;
    }

    @Override
    public List<String> getMultiPicUrls() {
        return Collections.emptyList();
    }

    @Override
    public int getAdActionType() {
        return 1;
    }

    @Override
    public MaterialType getMaterialType() {
        return MaterialType.NORMAL;
    }

    @Override
    public void registerViewForInteraction(View container, List<View> clickViews, List<View> ctaViews,
                                           AdInteractionListener listener) {
        List<View> views = new ArrayList<>(clickViews != null ? clickViews : Collections.emptyList());
        if (ctaViews != null) {
            views.addAll(ctaViews);
        }
        for (View view : views) {
            view.setOnClickListener(v -> listener.onAdClick());
        }
        // Posted at once: clicks are wired, but the exposure does not wait for the container to
        // show.
        exposeOnce(listener::onADExposed);
    }

    @Override
    public void permissionClick() {
    }

    @Override
    public void privacyClick() {
    }

    @Override
    public void functionClick() {
    }

    @Override
    public void setInteractionListener(ExpressInteractionListener listener) {
        expressListener = listener;
    }

    @Override
    public void setAdDislikeListener(ExpressDislikeListener listener) {
    }

    @Override
    public void render() {
        View view = getExpressAdView();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (expressListener != null) {
                // Both sizes are 0 if the view has not been laid out yet.
                expressListener.onAdRenderSuccess(view, view.getWidth(), view.getHeight());
            }
        });
        exposeOnce(() -> {
            if (expressListener != null) {
                expressListener.onAdExposed();
            }
        });
    }

    @Override
    public ExpressAdData getAdData() {
        return this;
    }

    @Override
    public View getExpressAdView() {
        if (expressView == null && context != null) {
            expressView = new TextView(context);
            expressView.setText(posId);
            expressView.setOnClickListener(v -> {
                if (expressListener != null) {
                    expressListener.onAdClick();
                }
            });
        }
        return expressView;
    }
}

// Stand-in for the Pangle (CSJ) ad SDK (an ad service, not rebuilt): a self-rendered ad (PlainAd is the stand-in's).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;

import java.util.List;
import java.util.Map;

public interface TTNativeAd extends TTClientBidding {
    MediationNativeManager getMediationManager();

    Map<String, Object> getMediaExtraInfo();

    void setExpressRenderListener(MediationExpressRenderListener listener);

    void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback);

    void render();

    void registerViewForInteraction(Activity activity, ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                    List<View> directDownloadViews, AdInteractionListener listener, MediationViewBinder binder);

    /**
     * In this stub the four-argument form is a default method that passes a null activity, null
     * direct-download views and a null view binder to the seven-argument form, whereas in the SDK
     * every overload is abstract and the SDK's ad classes implement it.
     */
    default void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                            AdInteractionListener listener) {
        registerViewForInteraction(null, container, clickViews, creativeViews, null, listener, null);
    }

    int getImageMode();

    int getInteractionType();

    TTImage getVideoCoverImage();

    String getTitle();

    String getDescription();

    TTImage getIcon();

    View getAdView();

    Bitmap getAdLogo();

    List<TTImage> getImageList();

    String getButtonText();

    ComplianceInfo getComplianceInfo();

    void destroy();

    interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}

// Stand-in for the Pangle (CSJ) ad SDK (an ad service, not rebuilt): the plain self-rendered ad that the loader
// builds: a large-image ad without images, titled with the request's code id. Once its views are
// registered it reports one show when the container is on screen, and a click on each tap of a
// click or action view. Bid outcomes would go to the ad service, which has no stand-in: they are dropped.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PlainAd implements TTFeedAd {
    /** A large image, in the SDK's image modes. */
    private static final int IMAGE_MODE_LARGE = 3;
    /** Opens a landing page, in the SDK's interaction types. */
    private static final int INTERACTION_TYPE_LANDING_PAGE = 3;
    private final String codeId;
    private boolean shown;
    private boolean destroyed;

    PlainAd(AdSlot slot) {
        codeId = slot.codeId;
    }

    @Override
    public MediationNativeManager getMediationManager() {
        return new MediationNativeManager() {
            @Override
            public boolean isExpress() {
                return false;
            }

            @Override
            public MediationAdEcpmInfo getBestEcpm() {
                return null;
            }
        };
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        return new HashMap<>();
    }

    @Override
    public void setExpressRenderListener(MediationExpressRenderListener listener) {
    }

    @Override
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    @Override
    public void render() {
    }

    @Override
    public void registerViewForInteraction(Activity activity, ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           List<View> directDownloadViews, AdInteractionListener listener, MediationViewBinder binder) {
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> {
                    if (!destroyed) {
                        listener.onAdClicked(v, this);
                    }
                });
            }
        }
        if (creativeViews != null) {
            for (View view : creativeViews) {
                view.setOnClickListener(v -> {
                    if (!destroyed) {
                        listener.onAdCreativeClick(v, this);
                    }
                });
            }
        }
        // a view's posted work runs once it is attached to a window
        container.post(() -> {
            if (!shown && !destroyed) {
                shown = true;
                listener.onAdShow(this);
            }
        });
    }

    @Override
    public int getImageMode() {
        return IMAGE_MODE_LARGE;
    }

    @Override
    public int getInteractionType() {
        return INTERACTION_TYPE_LANDING_PAGE;
    }

    @Override
    public TTImage getVideoCoverImage() {
        return null;
    }

    @Override
    public String getTitle() {
        return codeId;
    }

    @Override
    public String getDescription() {
        return "ad of slot " + codeId;
    }

    @Override
    public TTImage getIcon() {
        return null;
    }

    @Override
    public View getAdView() {
        return null;
    }

    @Override
    public Bitmap getAdLogo() {
        return null;
    }

    @Override
    public List<TTImage> getImageList() {
        return Collections.emptyList();
    }

    @Override
    public String getButtonText() {
        return "View";
    }

    @Override
    public ComplianceInfo getComplianceInfo() {
        return null;
    }

    @Override
    public void destroy() {
        destroyed = true;
    }

    @Override
    public void setVideoAdListener(VideoAdListener listener) {
    }

    @Override
    public CustomizeVideo getCustomVideo() {
        return null;
    }

    @Override
    public double getVideoDuration() {
        return 0;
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

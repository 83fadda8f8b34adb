// Stand-in for the TopOn mediation SDK (an ad service, not rebuilt): a custom network's native ad: the material it
// sets, and the events it notifies, which reach the app's listener.
package com.anythink.nativead.unitgroup.api;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.BaseAd;
import com.anythink.nativead.api.ATNativePrepareInfo;

import java.util.List;

public class CustomNativeAd extends BaseAd {
    private String title;
    private String descriptionText;
    /**
     * The icon, main image, image list, video address and video duration are only stored in this
     * stub, which has no getters for them, unlike TopOn's class, whose getters hand them to the
     * app's renderer.
     */
    private String iconImageUrl;
    private String mainImageUrl;
    private List<String> imageUrlList;
    private String callToActionText;
    private String videoUrl;
    private double videoDuration;
    private EventListener eventListener;

    /** The events of a shown ad, as TopOn passes them on to the app. */
    public interface EventListener {
        void onAdImpressed();

        void onAdClicked();

        void onAdDislikeClicked();

        void onAdVideoStart();

        void onAdVideoEnd();
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void prepare(View view, ATNativePrepareInfo prepareInfo) {
    }

    public void clear(View view) {
    }

    public void destroy() {
        eventListener = null;
    }

    public Bitmap getAdLogo() {
        return null;
    }

    public View getAdMediaView(Object... object) {
        return null;
    }

    public ViewGroup getCustomAdContainer() {
        return null;
    }

    public boolean isNativeExpress() {
        return false;
    }

    public void registerDownloadConfirmListener() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public void setDescriptionText(String descriptionText) {
        this.descriptionText = descriptionText;
    }

    public void setIconImageUrl(String iconImageUrl) {
        this.iconImageUrl = iconImageUrl;
    }

    public void setMainImageUrl(String mainImageUrl) {
        this.mainImageUrl = mainImageUrl;
    }

    public void setImageUrlList(List<String> imageUrlList) {
        this.imageUrlList = imageUrlList;
    }

    public String getCallToActionText() {
        return callToActionText;
    }

    public void setCallToActionText(String callToActionText) {
        this.callToActionText = callToActionText;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setVideoDuration(double videoDuration) {
        this.videoDuration = videoDuration;
    }

    public final void notifyAdImpression() {
        if (eventListener != null) {
            eventListener.onAdImpressed();
        }
    }

    public final void notifyAdClicked() {
        if (eventListener != null) {
            eventListener.onAdClicked();
        }
    }

    public final void notifyAdDislikeClick() {
        if (eventListener != null) {
            eventListener.onAdDislikeClicked();
        }
    }

    public final void notifyAdVideoStart() {
        if (eventListener != null) {
            eventListener.onAdVideoStart();
        }
    }

    public final void notifyAdVideoEnd() {
        if (eventListener != null) {
            eventListener.onAdVideoEnd();
        }
    }
}

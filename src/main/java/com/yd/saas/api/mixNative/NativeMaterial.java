package com.yd.saas.api.mixNative;

import android.graphics.Bitmap;
import android.view.View;

import com.yd.saas.common.util.feature.Size;

import java.util.List;

/**
 * The content of a native ad that the app lays out itself.
 */
public interface NativeMaterial {

    /**
     * 3 is a video ad, whose media view carries the player.
     */
    int getAdType();

    String getTitle();

    String getDescription();

    String getCallToAction();

    String getMainImageUrl();

    List<String> getImageUrlList();

    View getAdMediaView();

    Bitmap getAdLogo();

    String getAdLogoUrl();

    default Size getSize() {
        return new Size(0, 0);
    }

    default boolean isNativeAppAd() {
        return false;
    }

    default String getIconUrl() {
        return null;
    }

    /**
     * The network's logo without its name.
     */
    default Bitmap getAdLogoBitmap() {
        return null;
    }

    default String getVideoUrl() {
        return null;
    }

    /**
     * In seconds; 0 for an ad without video.
     */
    default double getVideoDuration() {
        return 0;
    }

    /**
     * The app that an app-download ad offers, else null.
     */
    default NativeAdAppInfo getAdAppInfo() {
        return null;
    }
}

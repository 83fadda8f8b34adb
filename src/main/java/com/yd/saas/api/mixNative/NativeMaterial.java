package com.yd.saas.api.mixNative;

import android.graphics.Bitmap;
import android.view.View;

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
}

package com.torrotra.sdk.ad.unified.inner;

import android.view.View;
import android.view.ViewGroup;

import com.torrotra.sdk.ad.unified.HXImage;

import java.util.List;

/**
 * Stand-in for an internal type of an outside ad SDK (not rebuilt): the data of one native ad, as
 * HXUnifiedBaseNativeAdData implements it.
 */
public interface HXUnifiedNativeAdData {
    boolean isValid();

    int getMaterialType();

    String getAdSource();

    String getTitle();

    String getDesc();

    String getAppPackageName();

    String getAppName();

    String getAppIcon();

    String getAppPublisher();

    String getAppVersion();

    String getAppPrivacyUrl();

    String getAppPermissionUrl();

    String getAppIntroduceUrl();

    List<HXImage> getImageList();

    String getImageUrl();

    String getActionButtonText();

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                    HXUnifiedNativeAdInteractionListener adInteractionListener);

    View getAdLogo();

    View getMediaView();

    void destroy();
}

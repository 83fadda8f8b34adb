// Stand-in for the Baidu mobile ads SDK (an ad service, not rebuilt): a loaded self-rendered ad.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.List;

public interface NativeResponse {
    String getECPMLevel();

    boolean isAdAvailable(Context context);

    void biddingSuccess(LinkedHashMap<String, Object> map, BiddingListener listener);

    void biddingFail(LinkedHashMap<String, Object> map, BiddingListener listener);

    int getDuration();

    String getVideoUrl();

    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImageUrl();

    int getMainPicWidth();

    int getMainPicHeight();

    String getBaiduLogoUrl();

    String getActButtonString();

    String getBrandName();

    String getPublisher();

    String getAppVersion();

    String getAppPermissionLink();

    String getAppPrivacyLink();

    String getAppFunctionLink();

    long getAppSize();

    List<String> getMultiPicUrls();

    int getAdActionType();

    MaterialType getMaterialType();

    void registerViewForInteraction(View container, List<View> clickViews, List<View> ctaViews, AdInteractionListener listener);

    void permissionClick();

    void privacyClick();

    void functionClick();

    enum MaterialType {
        NORMAL, VIDEO, HTML
    }

    interface AdInteractionListener {
        void onAdClick();

        void onAdUnionClick();

        void onADExposed();

        void onADExposureFailed(int code);

        void onADStatusChanged();
    }
}

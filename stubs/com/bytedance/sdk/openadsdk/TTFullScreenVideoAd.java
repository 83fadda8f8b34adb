// Stand-in for the Pangle (CSJ) ad SDK (an ad service, not rebuilt): a full-screen video ad (PlainVideoAd is the
// stand-in's).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import java.util.Map;

public interface TTFullScreenVideoAd extends TTClientBidding {
    MediationBaseManager getMediationManager();

    Map<String, Object> getMediaExtraInfo();

    int getInteractionType();

    void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener);

    void setDownloadListener(TTAppDownloadListener listener);

    void showFullScreenVideoAd(Activity activity);

    interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}

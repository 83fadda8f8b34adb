// Stand-in for the Kuaishou ad SDK (an ad service, not rebuilt): a loaded self-rendered ad.
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.List;
import java.util.Map;

public interface KsNativeAd {
    int getECPM();

    void setBidEcpm(int ecpm, int highestLossEcpm);

    void reportAdExposureFailed(int status, AdExposureFailedReason reason);

    void setVideoPlayListener(VideoPlayListener listener);

    void registerViewForInteraction(Activity activity, ViewGroup container, Map<View, Integer> clickViews, AdInteractionListener listener);

    int getMaterialType();

    int getInteractionType();

    KsImage getVideoCoverImage();

    List<KsImage> getImageList();

    String getProductName();

    String getAdDescription();

    String getAppIconUrl();

    String getVideoUrl();

    String getAdSourceLogoUrl(int style);

    String getActionDescription();

    String getAppName();

    String getCorporationName();

    String getAppVersion();

    String getAppPrivacyUrl();

    String getPermissionInfoUrl();

    String getIntroductionInfoUrl();

    View getVideoView(Context context, KsAdVideoPlayConfig config);

    int getVideoDuration();

    interface VideoPlayListener {
        void onVideoPlayStart();

        void onVideoPlayComplete();

        void onVideoPlayError(int what, int extra);

        void onVideoPlayPause();

        void onVideoPlayReady();

        void onVideoPlayResume();
    }

    interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);

        boolean handleDownloadDialog(DialogInterface.OnClickListener listener);

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }
}

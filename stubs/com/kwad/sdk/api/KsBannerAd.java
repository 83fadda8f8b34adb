// Stand-in for the Kuaishou ad SDK (an ad service, not rebuilt): a loaded banner ad, shown by its view.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import com.kwad.sdk.api.model.AdExposureFailedReason;

public interface KsBannerAd {
    int getECPM();

    void setBidEcpm(int ecpm, int highestLossEcpm);

    void reportAdExposureFailed(int status, AdExposureFailedReason reason);

    View getView(Context context, BannerAdInteractionListener listener, KsAdVideoPlayConfig config);

    interface BannerAdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClose();

        void onAdShowError(int code, String msg);
    }
}

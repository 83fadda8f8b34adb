package com.yd.saas.s2s.sdk.ad.video.fullscreen;

import com.yd.saas.config.exception.YdError;

/**
 * Callbacks for one S2S full-screen video; onLoad hands over the manager that now holds the ad.
 */
public interface OnS2SFullVideoADListener {
    void onLoad(S2SFullVideoADManager adManager);

    void onClick(String clickId);

    void onComplete(int price);

    void onClose();

    void onError(YdError error);

    void onFullVideoAdFailed(YdError error);
}

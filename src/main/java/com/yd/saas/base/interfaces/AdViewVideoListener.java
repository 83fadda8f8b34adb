package com.yd.saas.base.interfaces;

/**
 * Video callbacks for preparing, show, skip, completion, a reward with its price, click and close,
 * plus failure.
 */
public interface AdViewVideoListener extends AdViewListener {
    void onVideoPrepared();

    void onAdShow();

    void onSkipVideo();

    void onVideoCompleted();

    void onVideoReward(double price);

    void onAdClick(String url);

    void onAdClose();
}

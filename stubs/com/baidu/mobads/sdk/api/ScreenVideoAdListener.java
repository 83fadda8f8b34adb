// Stand-in for the Baidu mobile ads SDK (an ad service, not rebuilt): the events that full-screen and reward video ads share.
package com.baidu.mobads.sdk.api;

public interface ScreenVideoAdListener {
    void onAdLoaded();

    void onVideoDownloadSuccess();

    void onVideoDownloadFailed();

    void playCompletion();

    void onAdShow();

    void onAdClick();

    void onAdClose(float playScale);

    void onAdFailed(String reason);

    void onAdSkip(float playScale);
}

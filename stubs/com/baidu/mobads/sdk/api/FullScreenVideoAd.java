// Stand-in for the Baidu mobile ads SDK (an ad service, not rebuilt): the full-screen video ad (see BdPlainScreenAd for
// its load). An invalid request gets onAdFailed. It has no video: shown, it opens full screen and reports
// its show; a tap is a click; the close control ends the video (played whole) and
// closes it.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class FullScreenVideoAd extends BdPlainScreenAd {
    private final FullScreenVideoAdListener listener;

    public interface FullScreenVideoAdListener {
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

    public FullScreenVideoAd(Context context, String posId, FullScreenVideoAdListener listener, boolean useSurfaceView) {
        super(context, posId);
        this.listener = listener;
    }

    public void show() {
        showInOwnScreen();
    }

    @Override
    void onLoaded() {
        listener.onAdLoaded();
    }

    @Override
    void onFailed(int code, String error) {
        listener.onAdFailed(error);
    }

    @Override
    void onShown() {
        listener.onAdShow();
    }

    @Override
    void onClicked() {
        listener.onAdClick();
    }

    @Override
    void onClosed() {
        listener.playCompletion();
        listener.onAdClose(1f);
    }
}

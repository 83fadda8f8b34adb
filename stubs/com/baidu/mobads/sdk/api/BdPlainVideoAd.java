// Stand-in for the Baidu mobile ads SDK (an ad service, not rebuilt): what full-screen and reward video ads share (see
// BdPlainScreenAd for the load). An invalid request gets onAdFailed. It has no video: shown, it opens full
// screen and reports its show; a tap is a click; the close control ends the video (played whole) and
// closes it.
package com.baidu.mobads.sdk.api;

import android.content.Context;

abstract class BdPlainVideoAd extends BdPlainScreenAd {
    private final ScreenVideoAdListener listener;

    BdPlainVideoAd(Context context, String posId, ScreenVideoAdListener listener) {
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

// Stand-in for the Baidu mobile ads SDK (an ad service, not rebuilt): the splash ad (see BdPlainScreenAd for its load).
// An invalid request gets onAdFailed. Shown in a group, it fills it and reports its presentation and
// exposure; a tap is a click; the "skip" control skips and dismisses it.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.ViewGroup;

public class SplashAd extends BdPlainScreenAd {
    private final SplashInteractionListener listener;

    public SplashAd(Context context, String posId, RequestParameters parameters, SplashInteractionListener listener) {
        super(context, posId);
        this.listener = listener;
    }

    public void show(ViewGroup container) {
        present(container, "skip");
    }

    @Override
    void onLoaded() {
        listener.onADLoaded();
    }

    @Override
    void onFailed(int code, String error) {
        listener.onAdFailed(error);
    }

    @Override
    void onShown() {
        listener.onAdPresent();
        listener.onAdExposed();
    }

    @Override
    void onClicked() {
        listener.onAdClick();
    }

    @Override
    void onClosed() {
        listener.onAdSkip();
        listener.onAdDismissed();
    }
}

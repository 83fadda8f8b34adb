// Stand-in for the Baidu mobile ads SDK (an ad service, not rebuilt): the interstitial ad (see BdPlainScreenAd for its
// load). An invalid request gets onAdFailed. Shown, it covers the activity it is shown on and reports its
// exposure; a tap is a click, the close control a close.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;

public class ExpressInterstitialAd extends BdPlainScreenAd {
    private ExpressInterstitialListener listener;

    public ExpressInterstitialAd(Context context, String posId) {
        super(context, posId);
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        if (activity != null) {
            present(activity.findViewById(android.R.id.content), "×");
        }
    }

    @Override
    void onLoaded() {
        if (listener != null) {
            listener.onADLoaded();
        }
    }

    @Override
    void onFailed(int code, String error) {
        if (listener != null) listener.onAdFailed(code, error);
    }

    @Override
    void onShown() {
        if (listener != null) listener.onADExposed();
    }

    @Override
    void onClicked() {
        if (listener != null) listener.onAdClick();
    }

    @Override
    void onClosed() {
        if (listener != null) listener.onAdClose();
    }
}

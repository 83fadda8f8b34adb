// Stand-in for the Baidu mobile ads SDK (an ad service, not rebuilt): the events of a splash ad.
package com.baidu.mobads.sdk.api;

public interface SplashInteractionListener {
    void onAdPresent();

    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdSkip();

    void onAdExposed();

    void onAdCacheSuccess();

    void onLpClosed();

    void onAdCacheFailed();

    void onADLoaded();
}

/*
 * An interstitial's callbacks; adapters pass an empty url on click.
 */
package com.yd.saas.base.base.listener;

public interface InnerInterstitialListener {
    void onAdReady();

    void onAdDisplay();

    void onAdClosed();

    void onAdClick(String url);
}

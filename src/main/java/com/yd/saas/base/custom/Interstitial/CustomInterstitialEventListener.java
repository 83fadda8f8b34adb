/*
 * A custom interstitial adapter reports its ad's click, close and show here.
 */
package com.yd.saas.base.custom.Interstitial;

public interface CustomInterstitialEventListener {
    void onInterstitialAdClicked();

    void onInterstitialAdClose();

    void onInterstitialAdShow();
}

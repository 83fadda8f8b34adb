// Stand-in for the TopOn mediation SDK (an ad service, not rebuilt): the events of a shown custom interstitial.
package com.anythink.interstitial.unitgroup.api;

public interface CustomInterstitialEventListener {
    void onInterstitialAdShow();

    void onInterstitialAdClicked();

    void onInterstitialAdClose();
}

// Stand-in for the TopOn mediation SDK (an ad service, not rebuilt): the events of a shown custom splash.
package com.anythink.splashad.unitgroup.api;

public interface CustomSplashEventListener {
    void onSplashAdShow();

    void onSplashAdClicked();

    void onSplashAdDismiss();
}

// Stand-in for the Tencent GDT ad SDK (an ad service, not rebuilt): the splash ad's events, zoom-out included.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADZoomOutListener {
    void onZoomOut();

    void onZoomOutPlayFinish();

    boolean isSupportZoomOut();

    void onADDismissed();

    void onNoAD(AdError error);

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onADExposure();

    void onADLoaded(long expireTimestamp);
}

package com.yd.saas.base.interfaces;

/**
 * Told when a splash ad's small "eye" view, left after the splash zooms out, goes away.
 */
public interface SplashEyeAdListener {
    void onAdDismiss(boolean isSupportEyeSplash, String message);
}

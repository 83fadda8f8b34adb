package com.yd.saas.api.mixNative;

/**
 * The facts of the app that an app-download ad offers, and the network's own handlers for its
 * permission, privacy and function links (null where the network gives only the links).
 */
public interface NativeAdAppInfo {

    String getAppName();

    String getPublisher();

    String getAppVersion();

    String getAppPrivacyUrl();

    String getAppPermissionUrl();

    String getFunctionUrl();

    ClickEvent getPermissonClick();

    ClickEvent getPrivacyClick();

    ClickEvent getFunctionClick();

    interface ClickEvent {
        void onClick();
    }
}

package com.ixvovo.openadsdk.download;

/**
 * Stand-in for an internal type of an outside ad SDK (not rebuilt): the app that a download ad offers. The
 * introduction, permission and privacy entries are a text or an http address.
 */
public interface IDownloadInfoFilter {
    String getAppIconUrl();

    String getAppName();

    String getAppVersion();

    String getAppUpdateTime();

    String getAppDeveloperName();

    String getAppIntroduction();

    String getAppPermissionInfo();

    String getAppPrivacyUrl();

    String getDownloadUrl();

    String getPackageName();

    String getDownloadType();
}

// Stand-in for the Pangle (CSJ) ad SDK (an ad service, not rebuilt): the app facts of a download ad.
package com.bytedance.sdk.openadsdk;

public interface ComplianceInfo {
    String getAppName();

    String getDeveloperName();

    String getAppVersion();

    String getPrivacyUrl();

    String getPermissionUrl();

    String getFunctionDescUrl();
}

// Stand-in for the QuMeng ad SDK (an ad service, not rebuilt): the app facts of a download ad.
package com.qumeng.advlib.core;

public class AppInformation {
    public String appVersion;
    public String developers;
    public String privacyProtocolUrl;
    public String permissionProtocolUrl;
    public String functionDescUrl;

    public String getAppVersion() {
        return appVersion;
    }

    public String getDevelopers() {
        return developers;
    }

    public String getPrivacyProtocolUrl() {
        return privacyProtocolUrl;
    }

    public String getPermissionProtocolUrl() {
        return permissionProtocolUrl;
    }

    public String getFunctionDescUrl() {
        return functionDescUrl;
    }
}

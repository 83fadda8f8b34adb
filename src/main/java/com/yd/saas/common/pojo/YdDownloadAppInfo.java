/*
 * A mutable bean that backs the AdAppInfo getters with values a network adapter sets one at a
 * time; each field stays null or 0 until its setter runs. The setter and getter names differ in
 * places: setDevelopers feeds getPublisher, setPermissionProtocolUrl feeds getAppPermissionUrl and
 * setPrivacyProtocolUrl feeds getAppPrivacyUrl.
 */
package com.yd.saas.common.pojo;

import com.yd.saas.base.innterNative.AdAppInfo;

/**
 * The facts of the app that a native app-download ad offers, as the network gives them; the app
 * opens the links itself.
 */
public class YdDownloadAppInfo extends AdAppInfo {
    private String appName;
    private String developers;
    private String appVersion;
    private String permissionProtocolUrl;
    private String privacyProtocolUrl;
    private String functionUrl;
    private long appSize;

    @Override
    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    @Override
    public String getPublisher() {
        // It returns whatever setDevelopers stored, or null before that.
        return developers;
    }

    public void setDevelopers(String developers) {
        this.developers = developers;
    }

    @Override
    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    @Override
    public String getAppPermissionUrl() {
        return permissionProtocolUrl;
    }

    public void setPermissionProtocolUrl(String permissionProtocolUrl) {
        this.permissionProtocolUrl = permissionProtocolUrl;
    }

    @Override
    public String getAppPrivacyUrl() {
        return privacyProtocolUrl;
    }

    public void setPrivacyProtocolUrl(String privacyProtocolUrl) {
        this.privacyProtocolUrl = privacyProtocolUrl;
    }

    @Override
    public String getFunctionUrl() {
        return functionUrl;
    }

    public void setFunctionUrl(String functionUrl) {
        this.functionUrl = functionUrl;
    }

    /**
     * The app's size in bytes.
     */
    public long getAppSize() {
        // It stays 0 until setAppSize is called.
        return appSize;
    }

    public void setAppSize(long appSize) {
        this.appSize = appSize;
    }
}

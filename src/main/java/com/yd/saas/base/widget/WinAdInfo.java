/*
 * An immutable holder for three strings a network reports about the winning ad, set once in the
 * constructor and only read afterwards.
 */
package com.yd.saas.base.widget;

/**
 * What a network tells about the ad that won.
 */
public class WinAdInfo {
    private final String adUserName;
    private final String title;
    private final String posId;

    public WinAdInfo(String adUserName, String title, String posId) {
        this.adUserName = adUserName;
        this.title = title;
        this.posId = posId;
    }

    public String getAdUserName() {
        return adUserName;
    }

    public String getTitle() {
        return title;
    }

    public String getPosId() {
        return posId;
    }
}

/*
 * Copies four app fields from the JSON that DeviceUtil.getAppInfo returns, and create builds a new
 * snapshot on every call.
 */
package com.yd.saas.base.bean;

import com.yd.saas.config.utils.DeviceUtil;

import org.json.JSONObject;

/**
 * App fields reported with each event, read fresh for every report.
 */
public class AppInfo {
    private final String app_id;
    private final String pkg_name;
    private final String app_name;
    private final String app_version;

    public static AppInfo create() {
        return new AppInfo(DeviceUtil.getAppInfo());
    }

    private AppInfo(JSONObject json) {
        // optString gives an empty string for a missing key instead of throwing.
        app_id = json.optString("app_id");
        pkg_name = json.optString("pkg_name");
        app_name = json.optString("app_name");
        app_version = json.optString("app_version");
    }
}

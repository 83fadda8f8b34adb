// Stand-in for the Baidu mobile ads SDK (an ad service, not rebuilt): what the app lets the SDK read, kept as given.
package com.baidu.mobads.sdk.api;

public class MobadsPermissionSettings {
    public static boolean limitPersonalAds;
    public static boolean readDeviceId = true;
    public static boolean location = true;
    public static boolean appList = true;
    public static boolean storage = true;

    public static void setLimitPersonalAds(boolean limit) {
        limitPersonalAds = limit;
    }

    public static void setPermissionReadDeviceID(boolean allow) {
        readDeviceId = allow;
    }

    public static void setPermissionLocation(boolean allow) {
        location = allow;
    }

    public static void setPermissionAppList(boolean allow) {
        appList = allow;
    }

    public static void setPermissionStorage(boolean allow) {
        storage = allow;
    }
}

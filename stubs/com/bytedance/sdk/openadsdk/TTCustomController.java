// Stand-in for the Pangle (CSJ) ad SDK (an ad service, not rebuilt): what the app lets the SDK read; all allowed,
// nothing given, unless the app overrides it.
package com.bytedance.sdk.openadsdk;

public class TTCustomController {
    public boolean isCanUseLocation() {
        return true;
    }

    public LocationProvider getTTLocation() {
        return null;
    }

    public boolean alist() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public boolean isCanUseAndroidId() {
        return true;
    }

    public String getDevImei() {
        return null;
    }

    public String getAndroidId() {
        return null;
    }

    public boolean isCanUseWifiState() {
        return true;
    }

    public boolean isCanUseWriteExternal() {
        return true;
    }

    public String getMacAddress() {
        return null;
    }

    public String getDevOaid() {
        return null;
    }
}

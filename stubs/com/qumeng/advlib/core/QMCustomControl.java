// Stand-in for the QuMeng ad SDK (an ad service, not rebuilt): what the app lets the SDK read; all allowed,
// nothing given, unless the app overrides it.
package com.qumeng.advlib.core;

public class QMCustomControl {
    public boolean isCanUseAppList() {
        return true;
    }

    public boolean isCanUseAndroidId() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public String getAndroidId() {
        return null;
    }

    public String getDevImei() {
        return null;
    }

    public String getDevImsi() {
        return null;
    }

    public String getMacAddress() {
        return null;
    }
}

// Stand-in for the Tencent GDT ad SDK (an ad service, not rebuilt): the privacy settings, kept as given.
package com.qq.e.comm.managers.setting;

import java.util.HashMap;
import java.util.Map;

public class GlobalSetting {
    public static boolean agreePrivacyStrategy = true;
    public static int personalizedState;
    public static boolean enableCollectAppInstallStatus = true;
    public static final Map<String, Boolean> privacyInfo = new HashMap<>();

    /**
     * The settings are only stored in this stub, whereas the SDK applies them to what it collects
     * and personalizes.
     */
    public static void setAgreePrivacyStrategy(boolean agree) {
        agreePrivacyStrategy = agree;
    }

    public static void setPersonalizedState(int state) {
        personalizedState = state;
    }

    public static void setAgreeReadPrivacyInfo(Map<String, Boolean> info) {
        privacyInfo.putAll(info);
    }

    public static void setEnableCollectAppInstallStatus(boolean enable) {
        enableCollectAppInstallStatus = enable;
    }

    public static void setConvOptimizeInfo(Map<String, Boolean> info) {
        privacyInfo.putAll(info);
    }
}

// Stand-in for the Tencent GDT ad SDK (an ad service, not rebuilt): its version.
package com.qq.e.comm.managers.status;

public class SDKStatus {
    public static String getIntegrationSDKVersion() {
        return "standin";
    }
}

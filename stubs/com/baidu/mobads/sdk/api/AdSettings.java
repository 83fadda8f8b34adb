// Stand-in for the Baidu mobile ads SDK (an ad service, not rebuilt): its version.
package com.baidu.mobads.sdk.api;

public class AdSettings {
    public static String getSDKVersion() {
        return "standin";
    }
}

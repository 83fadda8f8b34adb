package com.yd.saas.config.utils;

/**
 * The device's advertising id (OAID). It comes from the phone maker's identifier service, which
 * this build does not carry, so the id stays empty.
 */
public class OaidUtils {
    private static String sOaid = "";

    public static void init() {
        LogcatUtil.d("YdSDK-OAID", "no identifier service, oaid stays empty");
    }

    public static String getOaid() {
        return sOaid;
    }
}

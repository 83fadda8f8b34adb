package com.dalterix.speedmonitoring.util;

import android.text.TextUtils;

import com.dalterix.speedmonitoring.DGConfiguration;
import com.dalterix.speedmonitoring.bean.DeviceInfoBean;

/** What kind of camera a device is, from what the app keeps of it. */
public class DeviceInfoUtil {

    /** A camera with three video windows. */
    public static boolean isThreeVideo(String sn) {
        return DGConfiguration.getDeviceWindowNum(sn) == 3;
    }

    /** A camera on Wi-Fi: it has no SIM card (no ICCID). */
    public static boolean isWifiDevice(String sn) {
        DeviceInfoBean device = DGConfiguration.getDeviceInfo(sn);
        return device == null || TextUtils.isEmpty(device.getIccid());
    }
}

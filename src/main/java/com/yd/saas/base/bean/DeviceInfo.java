/*
 * Collects a snapshot of device, network and identifier values from DeviceUtil, OaidUtils and
 * Build each time it is constructed. The static fields (OS name, OS version, tablet flag, brand,
 * density) are computed once, when the class is first initialized, and every instance shares them.
 * The instance fields are read again for each new object.
 */
package com.yd.saas.base.bean;

import android.os.Build;

import com.yd.saas.config.utils.DeviceUtil;
import com.yd.saas.config.utils.OaidUtils;

public class DeviceInfo {
    private static final String os = "Android";
    private static final String osv = DeviceUtil.getDeviceSystemVersion();
    /**
     * 1 when DeviceUtil reports a tablet, otherwise 0.
     */
    private static final int devicetype = DeviceUtil.isTablet() ? 1 : 0;
    private static final String brand = DeviceUtil.getDeviceBrand();
    private static final float density = DeviceUtil.getScreenDensity();

    private final String connectiontype = DeviceUtil.getNetworkType();
    private final String carrier = DeviceUtil.getOperators();
    private final int orientation = DeviceUtil.getOrientation();
    private final int sw = DeviceUtil.getMobileWidth();
    private final int sh = DeviceUtil.getMobileHeight();

    private final String model = DeviceUtil.getDeviceModel();
    private final String imei = DeviceUtil.getImei();
    private final String oaid = OaidUtils.getOaid();
    private final String androidid = DeviceUtil.getAndroidID();
    private final String mac = DeviceUtil.getMacAddress();
    private String boot_mark;
    private String update_mark;
    private final String mark = DeviceUtil.getDeviceMANUFACTURER();
    private final int api_level = Build.VERSION.SDK_INT;
    private String verCodeOfHms;
    private String verCodeOfAG;

    public static DeviceInfo create(){
        return new DeviceInfo();
    }

    public DeviceInfo(){
        // Field initializers have already run before this body. If either mark read throws, the
        // exception is only printed, the marks stay null, and the object is still built.
        try {
            boot_mark = DeviceUtil.getBootMark();
            update_mark = DeviceUtil.getUpdateMark();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //兼容hms获取接口
        verCodeOfHms = DeviceUtil.directGetHmsVersionCode();
        //兼容ag获取接口
        verCodeOfAG = DeviceUtil.directGetAgVersionCode();
    }
}

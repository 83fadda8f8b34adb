/*
 * Sets up the GDT SDK from the privacy flags in DeviceUtil and builds material data from GDT ad
 * objects. init either skips setup when DeviceUtil.isInitializeGDT is false, or applies privacy
 * settings and then calls initWithoutStart followed by start. The static isInit flag that init
 * returns is also written by the start callbacks.
 */
package com.yd.saas.gdt.config;

import android.content.Context;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.managers.status.SDKStatus;
import com.yd.saas.base.interfaces.AdMaterial;
import com.yd.saas.common.util.ReflectUtils;
import com.yd.saas.config.utils.DeviceUtil;
import com.yd.saas.config.utils.LogcatUtil;

import java.util.HashMap;
import java.util.Map;

public class GDTManagerHolder {
    /**
     * Shared by all callers: set true on the skip path and by a successful start, and set false by
     * a failed start.
     */
    public static boolean isInit;

    public static boolean init(final Context context, String keyId) {
        // With GDT initialization turned off, no SDK call is made and the method reports success.
        if (!DeviceUtil.isInitializeGDT) {
            isInit = true;
            LogcatUtil.d("YdSDK-GDT-Manager", "isInitializeGDT:" + DeviceUtil.isInitializeGDT);
            return isInit;
        }
        // Privacy consent is withdrawn if any one of Android id, IMEI or IMSI use is disallowed.
        if (!DeviceUtil.isCanUseAndroid
                || !DeviceUtil.isCanUseIMEI
                || !DeviceUtil.isCanUseIMSI) {
            GlobalSetting.setAgreePrivacyStrategy(false);
        }
        if (!DeviceUtil.personalizedState) {
            GlobalSetting.setPersonalizedState(1);
        }
        // Only disallowed items go into the map, each mapped to false; when every item is allowed,
        // an empty map is passed.
        Map<String, Boolean> content = new HashMap<>();
        if (!DeviceUtil.isCanUseSSID) {
            content.put("ssid", false);
            content.put("bssid", false);
        }
        if (!DeviceUtil.isCanUseAndroid) {
            content.put("android_id", false);
        }
        if (!DeviceUtil.isCanUseMac) {
            content.put("mac_address", false);
        }
        if (!DeviceUtil.isCanUseIMEI) {
            content.put("device_id", false);
        }
        GlobalSetting.setAgreeReadPrivacyInfo(content);
        if (!DeviceUtil.enableCollectAppInstallStatus) {
            GlobalSetting.setEnableCollectAppInstallStatus(false);
            Map<String, Boolean> sensitiveInfo = new HashMap<>();
            sensitiveInfo.put("hieib", false);
            GlobalSetting.setConvOptimizeInfo(sensitiveInfo);
        }
        //初始化
        GDTAdSdk.initWithoutStart(context, keyId);
        // init returns the flag as it stands once start returns, which is its earlier value unless
        // a callback has already run.
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                    @Override
                    public void onStartSuccess() {
                        isInit = true;
                    }
                    @Override
                    public void onStartFailed(Exception e) {
                        isInit = false;
                        LogcatUtil.d("YdSDK-GDT-Manager onStartFailed:", e.toString());
                    }
                }
        );
        return isInit;
    }

    /**
     * fields are handed to ReflectUtils together. A null adData or a null value gives an empty
     * string, which is wrapped with code 2 and the integration SDK version.
     */
    public static AdMaterial.AdMaterialData parseAdMaterialData(final Object adData, String... fields) {
        String data = "";
        if (adData != null) {
            Object o = ReflectUtils.getFieldRecursionValue(adData, fields);
            if (o != null) {
                data = o.toString();
            }
        }
        return AdMaterial.AdMaterialData.create(2, SDKStatus.getIntegrationSDKVersion(), data);
    }
}

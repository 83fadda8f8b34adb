/*
 * Initializes the Baidu ad SDK from DeviceUtil privacy flags and builds ad material data by
 * reflection. In the callback form of init, the first caller starts SDK setup and queues its
 * callback, callers arriving while setup is pending join the queue, and callers after completion
 * are answered at once. Since the SDK reports no completion, a main-thread timer marks setup done
 * and disposeCb releases the queue. A thrown exception resets this state so the next call starts
 * over. The two-argument init skips all of this bookkeeping and runs setup on each call unless
 * Baidu initialization is turned off.
 */
package com.yd.saas.bd.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mobads.sdk.api.AdSettings;
import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.BDDialogParams;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.yd.saas.base.interfaces.AdMaterial;
import com.yd.saas.common.util.ReflectUtils;
import com.yd.saas.config.utils.DeviceUtil;
import com.yd.saas.config.utils.LogcatUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class BdAdManagerHolder {

    /**
     * Set while a callback-form setup is pending; cleared when the queued callbacks are released
     * or when setup throws.
     */
    private static AtomicBoolean isInitStart = new AtomicBoolean(false);
    /**
     * Becomes true only when the delayed task runs; after that, callback-form calls succeed
     * immediately.
     */
    private static boolean isInitDone;
    /**
     * Callbacks waiting on a pending setup, in arrival order; created on the first call that
     * actually starts setup.
     */
    private static List<InitCallback> callbacksList;

    public static synchronized void init(final Context context, String appId, InitCallback back) {
        try {
            // When Baidu initialization is turned off, the caller is told success so its loading
            // goes ahead without any SDK setup.
            if (!DeviceUtil.isInitializeBD) {
                LogcatUtil.d("YdSDK-BD-Manager", "isInitializeBD:" +
                                DeviceUtil.isInitializeBD);
                if (back != null) {
                    back.onSuccess();
                }
                return;
            }

            if (isInitDone) {
                LogcatUtil.d("YdSDK-BD-Manager", "Baidu it's already initialized");
                if (back != null) {
                    back.onSuccess();
                }
                return;
            }

            // For example, a second caller arriving within the 1500 ms window is queued here and
            // gets onSuccess when disposeCb runs.
            if (isInitStart.get()) {
                if (back != null && callbacksList != null) {
                    callbacksList.add(back);
                }
                return;
            }

            if (callbacksList == null) {
                callbacksList = new ArrayList<>();
            }
            // Set before the SDK call so that calls made during the delay are queued and do not
            // start a second setup.
            isInitStart.set(true);

            if (back != null) {
                callbacksList.add(back);
            }

            {
                //个性化广告屏蔽
                MobadsPermissionSettings.setLimitPersonalAds(DeviceUtil.personalizedState);
                //获取设备号权限
                MobadsPermissionSettings.setPermissionReadDeviceID(DeviceUtil.isCanUseIMEI);
                //获取位置信息权限
                MobadsPermissionSettings.setPermissionLocation(DeviceUtil.isCanUseLocation);
                //获取应用列表使用权限
                MobadsPermissionSettings.setPermissionAppList(DeviceUtil.enableCollectAppInstallStatus);
            }

            BDAdConfig.Builder builder = new BDAdConfig.Builder()
                    .setAppsid(appId)
                    .setHttps(false).setDialogParams(
                            new BDDialogParams.Builder()
                                    .setDlDialogType(0)
                                    .setDlDialogAnimStyle(0).build());
            // With app-install collection off, two extra parameters are set to "false" and the
            // app-list permission is set false again.
            if (!DeviceUtil.enableCollectAppInstallStatus) {
                builder.putExtraParam("pk_change_rc", "false")
                        .putExtraParam("mi_market_rc", "false");
                //获取应用列表使用权限
                MobadsPermissionSettings.setPermissionAppList(false);
            }

            builder.build(context).init();
            // the SDK gives no init callback, so pending callbacks are released after a fixed delay
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Marked done before the callbacks run, so a callback that calls init again
                    // gets an immediate success.
                    isInitDone = true;
                    LogcatUtil.d("YdSDK-BD", "init finish");
                    disposeCb();
                }
            }, 1500);
            LogcatUtil.d("YdSDK-BD", "init execute");
        } catch (Exception exception) {
            exception.printStackTrace();
            // The failed init is over: the current caller receives onFail, and a later caller starts
            // a new init.
            isInitDone = false;
            isInitStart.set(false);
            if (callbacksList != null) {
                callbacksList.clear();
            }
            if (back != null) {
                back.onFail(exception.getMessage());
            }
        }
    }

    public static synchronized void disposeCb() {
        LogcatUtil.d("YdSDK-BD", "init finish dispose call back");
        if (callbacksList == null) {
            return;
        }
        int size = callbacksList.size();
        for (int i = 0; i < size; i++) {
            InitCallback back = callbacksList.get(i);
            if (back != null) {
                back.onSuccess();
            }
        }
        // After release, the list is emptied and the start flag cleared; isInitDone stays true, so
        // later calls return before reaching the start check.
        callbacksList.clear();
        isInitStart.set(false);
    }

    /**
     * Implemented by callers of the three-argument init; onFail receives the exception message
     * when setup throws.
     */
    public interface InitCallback {
        void onSuccess();

        void onFail(String msg);
    }

    public static void init(Context context, String APP_ID) {
        try {

            if (!DeviceUtil.isInitializeBD) {
                LogcatUtil.d("YdSDK-BD-Manager", "isInitializeBD:" +
                        DeviceUtil.isInitializeBD);
                return;
            }

            // Here the SDK is initialized before the permission settings are applied, and the
            // storage and app-list permissions are set true whatever DeviceUtil holds.
            new BDAdConfig.Builder()
                    .setAppsid(APP_ID)
                    .setDialogParams(
                            new BDDialogParams.Builder()
                                    .setDlDialogType(0)
                                    .setDlDialogAnimStyle(0).build())
                    .build(context).init();
            {
                //个性化广告屏蔽
                MobadsPermissionSettings.setLimitPersonalAds(DeviceUtil.personalizedState);
                //获取设备号权限
                MobadsPermissionSettings.setPermissionReadDeviceID(DeviceUtil.isCanUseIMEI);
                //获取位置信息权限
                MobadsPermissionSettings.setPermissionLocation(DeviceUtil.isCanUseLocation);
                //存储权限
                MobadsPermissionSettings.setPermissionStorage(true);
                //获取应用列表使用权限
                MobadsPermissionSettings.setPermissionAppList(true);
            }
            LogcatUtil.d("YdSDK-BD", "init finish");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The field names are passed to ReflectUtils for a recursive lookup, and the found value's
     * toString becomes the material info. It is empty when obj is null or nothing is found, and it
     * is packaged with the SDK version from AdSettings.
     */
    public static AdMaterial.AdMaterialData parseAdMaterialData(Object obj, String... fieldRegax) {
        String materialInfo = "";
        if (obj != null) {
            Object value = ReflectUtils.getFieldRecursionValue(obj, fieldRegax);
            if (value != null) {
                materialInfo = value.toString();
            }
        }
        return AdMaterial.AdMaterialData.create(6, AdSettings.getSDKVersion(), materialInfo);
    }
}

/*
 * A static store of device and app facts read from the Android context, plus the app's permission
 * flags and the set of advertiser ids whose material is collected. setContext must run first.
 * Until then, getters that need the context fall back to empty strings, "0", zero screen size,
 * density 1, portrait or false, so getDeviceInfo and getAppInfo still build valid JSON. postUI and
 * its two companions send work to the main thread through one shared handler. Only the material id
 * list is guarded by a lock.
 */
package com.yd.saas.config.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The device and app facts every report carries, the advertisers whose material is collected, and
 * the main-thread post. ConfigLib.initConfig gives it the application context.
 */
public class DeviceUtil {
    /**
     * Sent as app_id by getAppInfo and stays empty until other code assigns it.
     */
    public static String appId = "";
    /**
     * Here it is only tested for null, by isAppList.
     */
    public static JSONArray appList;
    public static Map<String, Object> customMap;
    // What the app lets the networks do (all allowed unless the app turns one off).
    public static boolean isInitializeBD = true;
    public static boolean isInitializeGDT = true;
    public static boolean isInitializeCSJ = true;
    public static boolean isInitializeQTT = true;
    public static String deviceAndroidID = "";
    public static boolean personalizedState = true;
    public static boolean isCanUseIMEI = true;
    public static boolean isCanUseIMSI = true;
    public static boolean isCanUseAndroid = true;
    public static boolean isCanUseSSID = true;
    public static boolean isCanUseMac = true;
    public static boolean isCanUseLocation = true;
    public static boolean enableCollectAppInstallStatus = true;
    /**
     * Set by setContext and false until then.
     */
    public static boolean deviceHasAccelerometerSensor;

    /**
     * The context handed to setContext. It is null before that call, and every getter that uses it
     * either checks for null or catches the resulting exception.
     */
    private static Context sContext;
    /**
     * Bound to the main looper when the class loads, so posts made from any thread run on the UI
     * thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Advertiser ids whose material is collected. Every read and write locks on the list itself.
     */
    private static final List<Integer> sMaterialAdv = new ArrayList<>();

    public static void setContext(Context context) {
        sContext = context;
        // Queried once here. A missing sensor service counts as having no accelerometer.
        android.hardware.SensorManager sensors = (android.hardware.SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        deviceHasAccelerometerSensor = sensors != null && sensors.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER) != null;
    }

    /**
     * On the main thread the task runs inline and finishes before postUI returns. From any other
     * thread it is queued and runs later.
     */
    public static void postUI(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }

    /**
     * Always queues, even when called on the main thread, so the task never runs inside the
     * caller.
     */
    public static void postUIDelayed(long delayMillis, Runnable runnable) {
        sMainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Removes only queued tasks that have not yet run, matched by identity. A task that postUI ran
     * inline cannot be removed.
     */
    public static void removePostUI(Runnable runnable) {
        sMainHandler.removeCallbacks(runnable);
    }

    /**
     * Milliseconds since boot, the clock of every request and cache stamp.
     */
    public static long getBootTime() {
        return SystemClock.elapsedRealtime();
    }

    private static DisplayMetrics metrics() {
        return sContext != null ? sContext.getResources().getDisplayMetrics() : null;
    }

    public static int getMobileWidth() {
        DisplayMetrics dm = metrics();
        return dm != null ? dm.widthPixels : 0;
    }

    public static int getMobileHeight() {
        DisplayMetrics dm = metrics();
        return dm != null ? dm.heightPixels : 0;
    }

    public static float getScreenDensity() {
        DisplayMetrics dm = metrics();
        return dm != null ? dm.density : 1f;
    }

    public static int px2dip(int px) {
        // Rounds to the nearest value: at density 3, 100px gives 100/3 + 0.5 = 33.8, which the
        // cast truncates to 33. Before setContext the density is 1, so the value comes back
        // unchanged.
        return (int) (px / getScreenDensity() + 0.5f);
    }

    public static int dip2px(float dip) {
        // At density 2.75, 10dp gives 27.5 + 0.5 = 28.0, which becomes 28.
        return (int) (dip * getScreenDensity() + 0.5f);
    }

    /**
     * "0" without a connection, "wifi" on Wi-Fi, "mobile" on a cellular network, else the type's
     * name in lower case.
     */
    @SuppressWarnings("deprecation")
    public static String getNetworkType() {
        if (sContext == null) {
            return "0";
        }
        // Any exception from the connectivity service is reported as no connection, "0".
        try {
            ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
            if (info == null || !info.isConnected()) {
                return "0";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "mobile";
            }
            // Other types give their type name in lower case, so an Ethernet connection reports
            // "ethernet".
            return info.getTypeName().toLowerCase();
        } catch (Exception e) {
            return "0";
        }
    }

    public static String getDeviceSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean isTablet() {
        // Both large and xlarge screens count, because the size bits are compared as at least the
        // large value.
        return sContext != null && (sContext.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceMANUFACTURER() {
        return Build.MANUFACTURER;
    }

    public static String getOperators() {
        if (sContext == null) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Empty when there is no telephony service or no SIM operator code.
        return tm != null && tm.getSimOperator() != null ? tm.getSimOperator() : "";
    }

    public static int getOrientation() {
        return sContext != null ? sContext.getResources().getConfiguration().orientation : Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * The IMEI needs a privileged permission that apps no longer get, so none is sent.
     */
    public static String getImei() {
        return "";
    }

    /**
     * The IMSI, like the IMEI, needs a privileged permission, so none is sent.
     */
    public static String getIMSI() {
        return "";
    }

    public static String getAppName() {
        return sContext != null ? String.valueOf(sContext.getPackageManager().getApplicationLabel(sContext.getApplicationInfo())) : "";
    }

    public static String getAndroidID() {
        if (sContext == null) {
            return "";
        }
        // A null id from settings is turned into an empty string.
        String id = Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    /**
     * Android hides the MAC address from apps, so none is sent.
     */
    public static String getMacAddress() {
        return "";
    }

    /**
     * The kernel's id of the current boot.
     */
    public static String getBootMark() throws Exception {
        // Reads the first line only. A missing or unreadable file throws to the caller, unlike the
        // other getters, which fall back to an empty value.
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/sys/kernel/random/boot_id"))) {
            String line = reader.readLine();
            return line != null ? line.trim() : "";
        }
    }

    /**
     * The time the system image was built, which changes with each system update.
     */
    public static String getUpdateMark() {
        // Build.TIME is in milliseconds and is sent as decimal text.
        return String.valueOf(Build.TIME);
    }

    public static String directGetHmsVersionCode() {
        return getVersionCode("com.huawei.hwid");
    }

    public static String directGetAgVersionCode() {
        return getVersionCode("com.huawei.appmarket");
    }

    @SuppressWarnings("deprecation")
    private static String getVersionCode(String packageName) {
        // Any failure gives an empty string, whether the package is not installed or no context is
        // set yet (the null context throws and is caught).
        try {
            PackageInfo info = sContext.getPackageManager().getPackageInfo(packageName, 0);
            return String.valueOf(info.versionCode);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getUserAgent() {
        // The VM's default HTTP user agent, or empty when that property is unset.
        return System.getProperty("http.agent", "");
    }

    public static JSONObject getDeviceInfo() {
        // Every key is filled from the getters above. Before setContext the object still carries
        // the build facts, with size 0, density 1, connection "0" and empty ids.
        JSONObject json = new JSONObject();
        try {
            json.put("os", "Android");
            json.put("osv", getDeviceSystemVersion());
            json.put("devicetype", isTablet() ? 1 : 0);
            json.put("brand", getDeviceBrand());
            json.put("model", getDeviceModel());
            json.put("mark", getDeviceMANUFACTURER());
            json.put("density", getScreenDensity());
            json.put("sw", getMobileWidth());
            json.put("sh", getMobileHeight());
            json.put("orientation", getOrientation());
            json.put("connectiontype", getNetworkType());
            json.put("carrier", getOperators());
            json.put("imei", getImei());
            json.put("oaid", OaidUtils.getOaid());
            json.put("androidid", getAndroidID());
            json.put("mac", getMacAddress());
            json.put("api_level", Build.VERSION.SDK_INT);
        } catch (JSONException e) {
            // On a JSONException the keys already put are kept, and the partial object is still
            // returned.
            e.printStackTrace();
        }
        return json;
    }

    public static JSONObject getAppInfo() {
        // app_id is always written, while package, name and version are added only once a context
        // is set.
        JSONObject json = new JSONObject();
        try {
            json.put("app_id", appId);
            if (sContext != null) {
                json.put("pkg_name", sContext.getPackageName());
                ApplicationInfo ai = sContext.getApplicationInfo();
                json.put("app_name", String.valueOf(sContext.getPackageManager().getApplicationLabel(ai)));
                json.put("app_version", getAppVersion());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private static String getAppVersion() {
        try {
            // Any failure of the package lookup gives an empty version.
            return sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 1 when the init reply has sent the list of installed apps to look for, else 0.
     */
    public static int isAppList() {
        return appList != null ? 1 : 0;
    }

    public static boolean isContainMaterial(int advId) {
        synchronized (sMaterialAdv) {
            return sMaterialAdv.contains(advId);
        }
    }

    /**
     * The advertisers, as id strings, whose creatives are collected; ids that are not numbers are
     * skipped.
     */
    public static void setMaterialAdv(List<String> advIds) {
        synchronized (sMaterialAdv) {
            // Clearing first makes each call replace the whole set rather than add to it.
            sMaterialAdv.clear();
            for (String id : advIds) {
                try {
                    // Trims first, so " 12 " counts as 12. Duplicate ids are kept, which contains
                    // does not mind.
                    sMaterialAdv.add(Integer.parseInt(id.trim()));
                } catch (NumberFormatException e) {
                    LogcatUtil.e("YdSDK", "setMaterialAdv, not an id: " + id);
                }
            }
        }
    }
}

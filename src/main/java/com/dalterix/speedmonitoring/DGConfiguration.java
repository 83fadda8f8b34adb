package com.dalterix.speedmonitoring;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalterix.speedmonitoring.base.DGApplication;
import com.dalterix.speedmonitoring.bean.DeviceInfoBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The app's settings and session store, kept in SharedPreferences.
 * Per-device values are kept under "key_sn". A device's cloud info is the backend's answer to
 * requestCloudInfo2, {"data":{"sn","status","videoType","videoDuration","defDays","internal",
 * "storageServer","expireTime"}}: status 1 is a cloud plan that is open, 0 none; videoType 0 records
 * on alarms only; videoDuration is the days a recording is kept; expireTime is "yyyy-MM-dd HH:mm:ss".
 */
public class DGConfiguration {
    private static final String PREFS = "dg_configuration";
    private static final String KEY_DEVICE_LIST = "device_list";
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** When a screen last closed; taps that land right after it are dropped. */
    public static long upCloseOperateTime;

    /** Parsed cloud infos, by serial number, until {@link #clean()}. */
    private static final Map<String, JSONObject> cloudInfos = new HashMap<>();

    private static SharedPreferences prefs() {
        return DGApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The account's devices, as last saved. */
    public static List<DeviceInfoBean> getDeviceList() {
        List<DeviceInfoBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs().getString(KEY_DEVICE_LIST, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(DeviceInfoBean.fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            // A damaged list reads as no device.
        }
        return list;
    }

    public static void saveDeviceList(List<DeviceInfoBean> list) {
        JSONArray array = new JSONArray();
        for (DeviceInfoBean bean : list) {
            array.put(bean.toJson());
        }
        prefs().edit().putString(KEY_DEVICE_LIST, array.toString()).apply();
    }

    /** The saved device with this serial number, or null. */
    public static DeviceInfoBean getDeviceInfo(String sn) {
        for (DeviceInfoBean bean : getDeviceList()) {
            if (bean.getSn() != null && bean.getSn().equals(sn)) {
                return bean;
            }
        }
        return null;
    }

    /** The account is signed in once the home has stored its device list. */
    public static boolean isLogin() {
        return prefs().contains(KEY_DEVICE_LIST);
    }

    public static boolean checkLoginState() {
        return isLogin();
    }

    /** Drops what was read into memory; the next read goes back to the store. */
    public static void clean() {
        synchronized (cloudInfos) {
            cloudInfos.clear();
        }
    }

    private static String getString(String key, String sn) {
        return prefs().getString(key + "_" + sn, "");
    }

    private static void putString(String key, String sn, String value) {
        prefs().edit().putString(key + "_" + sn, value).apply();
    }

    // Storage keys (temporary credentials) and when they expire.

    public static String getFileKeyInfo() {
        return prefs().getString("file_key_info", "");
    }

    public static void saveFileKeyInfo(String info) {
        prefs().edit().putString("file_key_info", info).apply();
    }

    public static String getRefreshFileKeyTime() {
        return prefs().getString("file_key_time", "");
    }

    public static void saveFileKeyTime(String time) {
        prefs().edit().putString("file_key_time", time).apply();
    }

    // A device's bucket and the places of its recordings and pictures.

    public static String getBucketPath(String sn) {
        return getString("bucket_path", sn);
    }

    public static void saveBucketPath(String sn, String bucket) {
        putString("bucket_path", sn, bucket);
    }

    public static String getBucketPathSymbol(String sn) {
        return getString("bucket_symbol", sn);
    }

    public static void saveBucketPathSymbol(String sn, String symbol) {
        putString("bucket_symbol", sn, symbol);
    }

    /** A device that the backend gave a bucket of its own is read the new way. */
    public static boolean getBucketIsNewLogic(String sn) {
        return !getBucketPathSymbol(sn).isEmpty();
    }

    public static boolean getBucketIsNewVersion(String sn) {
        return getBucketIsNewLogic(sn);
    }

    public static String getVideoYunAddressFlag2(String sn) {
        return getString("video_address", sn);
    }

    public static void saveVideoYunAddressFlag2(String sn, String address) {
        putString("video_address", sn, address);
    }

    public static String getPicSaveAddressFlag2(String sn) {
        return getString("pic_address", sn);
    }

    public static void savePicSaveAddressFlag2(String sn, String address) {
        putString("pic_address", sn, address);
    }

    public static String getLiveRtmpAddress(String sn) {
        return getString("rtmp_address", sn);
    }

    // The device's cloud plan.

    public static String getCloudInfo2(String sn) {
        return getString("cloud_info", sn);
    }

    public static void saveCloudInfo2(String sn, String info) {
        putString("cloud_info", sn, info);
        synchronized (cloudInfos) {
            cloudInfos.remove(sn);
        }
    }

    /** The "data" of the saved cloud info; empty when there is none or it is damaged. */
    private static JSONObject cloudData(String sn) {
        synchronized (cloudInfos) {
            JSONObject data = cloudInfos.get(sn);
            if (data == null) {
                try {
                    data = new JSONObject(getCloudInfo2(sn)).getJSONObject("data");
                } catch (JSONException e) {
                    data = new JSONObject();
                }
                cloudInfos.put(sn, data);
            }
            return data;
        }
    }

    public static int getYunInfoType(String sn) {
        return cloudData(sn).optInt("status");
    }

    public static int getYunVideoType(String sn) {
        return cloudData(sn).optInt("videoType");
    }

    public static int getYunVideoPathDay(String sn) {
        return cloudData(sn).optInt("videoDuration");
    }

    public static int getYunVideoDefDays(String sn) {
        return cloudData(sn).optInt("defDays", getYunVideoPathDay(sn));
    }

    public static boolean getYunIsInternal(String sn) {
        return cloudData(sn).optBoolean("internal");
    }

    public static boolean getIsStorageServer(String sn) {
        return cloudData(sn).optBoolean("storageServer");
    }

    /** True once the plan's expireTime has passed; a plan with no expireTime does not expire. */
    public static boolean getCloudInfoIsExpiration(String sn) {
        String expireTime = cloudData(sn).optString("expireTime");
        if (expireTime.isEmpty()) {
            return false;
        }
        try {
            return new SimpleDateFormat(TIME_FORMAT, Locale.US).parse(expireTime).before(new Date());
        } catch (ParseException e) {
            return true;
        }
    }

    /** A time in seconds since the epoch, as "yyyy-MM-dd HH:mm:ss". */
    public static String getMessageTime(String seconds) {
        return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date(Long.parseLong(seconds) * 1000));
    }

    // Screens' settings.

    public static boolean getPictureInPictureStateAll() {
        return prefs().getBoolean("picture_in_picture", true);
    }

    public static int getDeviceWindowNum(String sn) {
        return prefs().getInt("window_num_" + sn, 1);
    }

    public static boolean getLedDialogHint() {
        return prefs().getBoolean("led_dialog_hint", true);
    }

    public static void saveLedDialogHint(boolean show) {
        prefs().edit().putBoolean("led_dialog_hint", show).apply();
    }

    public static boolean getUpdateDeviceVersionHint() {
        return prefs().getBoolean("update_version_hint", true);
    }

    public static void saveUpdateDeviceVersionHint(boolean show) {
        prefs().edit().putBoolean("update_version_hint", show).apply();
    }

    public static boolean getDateSelectFlagHintSetting() {
        return prefs().getBoolean("date_select_hint", false);
    }

    public static void saveDateSelectFlagHintSetting(boolean shown) {
        prefs().edit().putBoolean("date_select_hint", shown).apply();
    }

    public static String getMsgFirstLoadDBTime() {
        return prefs().getString("msg_first_load_time", "");
    }

    public static void saveMsgFirstLoadDBTime(String time) {
        prefs().edit().putString("msg_first_load_time", time).apply();
    }
}

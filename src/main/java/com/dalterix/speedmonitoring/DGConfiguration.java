package com.dalterix.speedmonitoring;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalterix.speedmonitoring.base.DGApplication;
import com.dalterix.speedmonitoring.bean.DeviceInfoBean;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/** The app's settings and session store, kept in SharedPreferences. */
public class DGConfiguration {
    private static final String PREFS = "dg_configuration";
    private static final String KEY_DEVICE_LIST = "device_list";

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
}

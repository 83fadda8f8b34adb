/*
 * Holds one process-wide ConfigLib that stores configuration entries parsed from JSON objects in
 * two lazily created maps, one keyed by app_id and one keyed by tagid, and looks them up again.
 * initConfig hands the application context to DeviceUtil, ResponseCall and SPUtil once. The
 * setters and getters do not read that state. A getter returns null until a matching setter call
 * has stored an entry for its key.
 */
package com.yd.saas.config;

import android.content.Context;
import android.text.TextUtils;

import com.yd.saas.base.bean.KsConfigBean;
import com.yd.saas.config.http.ResponseCall;
import com.yd.saas.config.utils.DeviceUtil;
import com.yd.saas.config.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ConfigLib {
    private static ConfigLib sInstance;
    private boolean isInit;

    private Map<String, KsConfigBean> ksAppConfig;
    private Map<String, KsConfigBean> ksSensorConfig;


    /**
     * Creates the instance on first use; the method itself is synchronized, so concurrent first
     * calls cannot build two instances.
     */
    public static synchronized ConfigLib getInstance() {
        if (sInstance == null) {
            synchronized (ConfigLib.class) {
                sInstance = new ConfigLib();
            }
        }
        return sInstance;
    }


    /**
     * Returns null when setKsAppConfig has never run, when appKey is null or empty, or when no
     * entry was stored under that key.
     */
    public KsConfigBean getKsAppConfig(String appKey) {
        if (ksAppConfig == null || TextUtils.isEmpty(appKey)) return null;
        return ksAppConfig.get(appKey);
    }

    /**
     * Same lookup rules as getKsAppConfig, against the map that setKsSensorConfig fills.
     */
    public KsConfigBean getKsSensorConfig(String tagId) {
        if (ksSensorConfig == null || TextUtils.isEmpty(tagId)) return null;
        return ksSensorConfig.get(tagId);
    }



    /**
     * 初始化
     * @param context
     */
    public void initConfig(Context context){
        // The flag lets only the first call take effect, so later calls with another context
        // change nothing; each helper receives context.getApplicationContext(), not the passed
        // context itself.
        if (!isInit){
            isInit = true;
            DeviceUtil.setContext(context.getApplicationContext());
            ResponseCall.setContext(context.getApplicationContext());
            SPUtil.getInstance().init(context.getApplicationContext());
        }
    }
    /**
     * 设置快手剪切板配置
     * @param jsonObject
     */
    public void setKsAppConfig(JSONObject jsonObject) {
        // The map is created before the argument is checked, so even a null or rejected argument
        // leaves an empty map behind.
        if (ksAppConfig == null) {
            ksAppConfig = new HashMap<>();
        }
        try {
            if (jsonObject == null) return;
            String appKey = jsonObject.optString("app_id");
            String ksPackageName = jsonObject.optString("kuaishou_package_name");
            String ksVersion = jsonObject.optString("kuaishou_version");
            String ksSha1 = jsonObject.optString("kuaishou_sha1");

            // optString returns an empty string for a missing key, so any missing field skips the
            // put; a repeated app_id replaces the earlier entry.
            if (TextUtils.isEmpty(appKey)||TextUtils.isEmpty(ksPackageName)||TextUtils.isEmpty(ksVersion)||TextUtils.isEmpty(ksSha1))return;
           ksAppConfig.put(appKey, new KsConfigBean(ksPackageName,ksVersion,ksSha1));
        }catch (Exception e){

        }


    }

    /**
     * 设置快手部分机型传感器配置
     * @param jsonObject
     */
    public void setKsSensorConfig( JSONObject jsonObject) {
        if (ksSensorConfig == null) {
            ksSensorConfig = new HashMap<>();
        }
        try {
            if (jsonObject == null) return;
            String adxTagId = jsonObject.optString("tagid");
            // A missing or non-numeric value falls back to 0, which the check below rejects, so
            // only positive pairs are stored; e.g. shake 3 with twist 0 stores nothing.
            int ksShakeSensi = jsonObject.optInt("kuaishou_shake_sensitivity",0);
            int ksTwistSensi = jsonObject.optInt("kuaishou_twist_sensitivity",0);

            if (TextUtils.isEmpty(adxTagId)||ksShakeSensi<=0||ksTwistSensi<=0)return;

            ksSensorConfig.put(adxTagId,new KsConfigBean(ksShakeSensi,ksTwistSensi));

        }catch (Exception e){

        }

    }

}

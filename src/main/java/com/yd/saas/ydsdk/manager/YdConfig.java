package com.yd.saas.ydsdk.manager;

import android.content.Context;

import com.yd.saas.base.adapter.AdapterManager;
import com.yd.saas.base.rest.ReportHelper;
import com.yd.saas.config.ConfigLib;
import com.yd.saas.config.utils.DeviceUtil;

/**
 * The SDK's start: the app id, the context of its helpers, the networks' early initialisation and
 * the init report (whose reply names the places to preload).
 */
public class YdConfig {
    private static final YdConfig INSTANCE = new YdConfig();
    private static volatile boolean sInit;

    public static YdConfig getInstance() {
        return INSTANCE;
    }

    public static boolean isInit() {
        return sInit;
    }

    public void init(Context context, String appId) {
        DeviceUtil.appId = appId;
        ConfigLib.getInstance().initConfig(context);
        AdapterManager.preInitAdapter(context.getApplicationContext());
        sInit = true;
        ReportHelper.getInstance().reportSDKInit();
    }
}

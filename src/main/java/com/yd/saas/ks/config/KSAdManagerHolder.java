package com.yd.saas.ks.config;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.yd.saas.base.interfaces.AdMaterial;
import com.yd.saas.common.util.feature.Consumer;
import com.yd.saas.config.utils.LogcatUtil;

/**
 * Starts the Kuaishou SDK for the app id of a source, and tells the caller whether it runs.
 */
public class KSAdManagerHolder {
    private static final String TAG = "YdSDK-KS-Manager";
    private static String initAppId;

    /**
     * The callback gets Boolean.TRUE once the SDK runs for this app id, else Boolean.FALSE.
     */
    public static void init(Context context, String appId, Consumer<Boolean> callback) {
        boolean success = appId != null && appId.equals(initAppId);
        if (!success) {
            success = KsAdSDK.init(context, appId);
            initAppId = success ? appId : null;
            LogcatUtil.d(TAG, "init " + appId + ":" + success);
        }
        callback.accept(success);
    }

    /**
     * The SDK does not expose an ad's material, so its material data is empty.
     */
    public static AdMaterial.AdMaterialData parseAdMaterialData(Object ad) {
        return AdMaterial.AdMaterialData.createEmpty(3);
    }
}

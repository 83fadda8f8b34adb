/*
 * Keeps one shared HttpUtils subclass whose headers carry fixed SDK and API version values, plus a
 * helper that serializes a request object to JSON with Yson, encrypts it with AesUtils and logs
 * the encrypted text.
 */
package com.yd.saas.common.rest;

import com.yd.saas.config.http.HttpUtils;
import com.yd.saas.config.utils.AesUtils;
import com.yd.saas.config.utils.LogcatUtil;
import com.yd.saas.config.utils.json.Yson;

import java.util.HashMap;
import java.util.Map;

public class AdHttpUtils extends HttpUtils {

    private static volatile AdHttpUtils instance;

    public static AdHttpUtils getInstance() {
        // Double-checked locking: the volatile field lets later calls skip the lock, and the
        // second null check stops two racing threads from each building an instance.
        if (instance == null) {
            synchronized (AdHttpUtils.class) {
                if (instance == null) {
                    instance = new AdHttpUtils();
                }
            }
        }
        return instance;
    }

    public static String reqObjToStr(Object object) {

        // Serialization comes first, so the encrypted and logged value is the JSON text.
        String strReq = new Yson().toJson(object);
        strReq = AesUtils.encrypt(strReq);
        LogcatUtil.d("YdSDK_REQ", strReq);
        return strReq;

    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("sdkVersion", "2.8.2");
        headers.put("apiVersion", "4.4");
        return headers;
    }
}

/*
 * Process-wide singleton that serves as the TopOn init mediation for this network. It initializes
 * YdConfig once from the "app_id" entry and reports the network name and version. It also holds a
 * key-to-object cache: a bidding request stores a prepared ad here, and a later load removes it by
 * the same key.
 */
package com.yd.saas.s2s.topon;

import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.yd.saas.ydsdk.manager.YdConfig;

import java.util.HashMap;
import java.util.Map;

public class FLTopOnInitManager extends ATInitMediation {

    private static FLTopOnInitManager sInstance;

    private boolean isInit;//标识变量，Sdk是否初始化成功
    /**
     * Bid cache filled by putBidAdObject and drained by popBidAdObject; keys are supplied by the
     * callers.
     */
    private HashMap<String, Object> mMultiAdObjects;
    private FLTopOnInitManager() {
        mMultiAdObjects = new HashMap<>();
    }

    public static synchronized FLTopOnInitManager getInstance() {
        if (sInstance == null) {
            sInstance = new FLTopOnInitManager();
        }
        return sInstance;
    }

    public String getNetworkName() {
        return "FL Custom";
    }

    public String getNetworkVersion() {
        return "2.8.2";
    }

    public void initSDK(Context context, Map<String, Object> map, MediationInitCallback callback) {
        // The TopOn callback is told the result of initialization: success once the SDK runs,
        // else (no app id) a failure.
        initSDK(context, map, new InitCallback() {
            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
        // onFinish runs only once isInit is true, so isInit is still false here only when app_id
        // was empty; the callback therefore gets either onSuccess or onFail, never both.
        if (callback != null && !isInit) {
            callback.onFail("app_id is empty");
        }
    }

    interface InitCallback {
        void onFinish();
    }

    /**
     * 初始化Sdk
     *
     * @param context      上下文
     * @param map          Sdk初始化所需要用到的参数
     * @param callback     初始化回调
     */
    public synchronized void initSDK(Context context, Map<String, Object> map, InitCallback callback) {
        // After the first successful init, later calls skip YdConfig and signal finish at once.
        if (isInit) {
            if(callback != null){
                callback.onFinish();
            }
            return;
        }

        //获取是否有相应的参数配置
        String appId = (String) map.get("app_id");

        // An empty app id returns without calling the callback, so callers that wait for onFinish
        // never continue.
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        YdConfig.getInstance().init(context,appId);
        isInit = true;

        if(callback != null){
            callback.onFinish();
        }
    }

    /**
     * Removing on read hands each cached object out at most once; an unknown key gives null.
     */
    public synchronized Object popBidAdObject(String key) {
        return mMultiAdObjects != null && mMultiAdObjects.containsKey(key) ? mMultiAdObjects.remove(key) : null;
    }

    public void putBidAdObject(String key, Object o){
        if(mMultiAdObjects != null) {
            mMultiAdObjects.put(key, o);
        }
    }
}

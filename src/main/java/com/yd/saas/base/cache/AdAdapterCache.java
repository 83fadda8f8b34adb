/*
 * Holds one cached ad adapter per key, stamped with the boot time at which it was stored.
 * addCacheAd marks the adapter and its ad source as cached before storing it. getCacheAd evicts a
 * stale or invalid entry, then removes and returns what remains, so a stored adapter is handed out
 * at most once.
 */
package com.yd.saas.base.cache;

import android.text.TextUtils;
import android.util.Pair;

import com.yd.saas.base.base.AdapterAPI;
import com.yd.saas.base.interfaces.AdValid;
import com.yd.saas.common.util.feature.Optional;
import com.yd.saas.config.utils.DeviceUtil;
import com.yd.saas.config.utils.LogcatUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdAdapterCache<T extends AdapterAPI> {
    private static final String TAG = "YdSDK-Cache";
    /**
     * Pair.first is the boot time at insertion and Pair.second is the adapter; ConcurrentHashMap
     * rejects null keys, so callers must pass a non-null key.
     */
    private final Map<String, Pair<Long, T>> adAdapterCache = new ConcurrentHashMap<>();

    /**
     * The entry is kept only if its stamp is non-negative and not later than now, its age is at
     * most cacheInvalidTime, and an AdValid adapter also reports isValid(); otherwise it is
     * removed. Example: stamp 1000, now 1500 and limit 600 give age 500, so it is kept, while a
     * limit of 400 evicts it.
     */
    private void cleanInvalid(String sourceId, long cacheInvalidTime){
        //缓存时间
        boolean invalid = false;
        Pair<Long, T> longTPair = adAdapterCache.get(sourceId);
        if(longTPair != null && longTPair.first >= 0 && DeviceUtil.getBootTime() >= longTPair.first
            && DeviceUtil.getBootTime() - longTPair.first <= cacheInvalidTime){
            invalid = true;
        }
        if(invalid){ //时间未过
            AdapterAPI cache = longTPair.second;
            if(cache instanceof AdValid){ //可做一些检查
                if(!((AdValid)cache).isValid()){
                    invalid = false;
                }
            }
        }
        if(!invalid){//清理缓存
            removeCacheAd(sourceId);
        }
    }

    private void printCacheList() {
        StringBuilder builder = new StringBuilder();
        builder.append("cache size:").append(adAdapterCache.size()).append(",");
        for (Pair<Long, T> value : adAdapterCache.values()) {
            builder.append("timeStamp:").append(DeviceUtil.getBootTime() - value.first)
                    .append(",source:").append(value.second.getAdSource()).append(";/n");
        }
        LogcatUtil.d(TAG, builder.toString());
    }
    //加入缓存队列
    public void addCacheAd(String key, T t) {
        LogcatUtil.d(TAG, "addCacheAd,key:" + key);
        if (t != null) {
            LogcatUtil.d(TAG, "addCacheAd,key:" + key + ", " + t.getAdSource());
            t.setCache();
            t.getAdSource().isCacheAd = true;
            // A second add under the same key replaces the earlier adapter and restarts its age.
            adAdapterCache.put(key, Pair.create(DeviceUtil.getBootTime(), t));
        }
        printCacheList();
    }
    //缓存队列，获取广告
    public T getCacheAd(String key, long cacheInvalidTime) {
        LogcatUtil.d(TAG, "getCacheAd,key:" + key);
        cleanInvalid(key, cacheInvalidTime);
        printCacheList();

        // The entry is removed before the validity check, so an adapter that fails the check is
        // dropped and null is returned.
        return Optional.ofNullable(adAdapterCache.remove(key))
                .map(p -> p.second)
                .filter(t -> {
                    LogcatUtil.d(TAG, "getCacheAd,key:" + key + ", " + t.getAdSource());
                    if (t instanceof AdValid) { //可做一些检查
                        return ((AdValid) t).isValid();
                    }
                    return true;
                }).orElse(null);
    }
    //移除广告缓存
    public void removeCacheAd(String key) {
        // Null or empty keys are ignored.
        if (!TextUtils.isEmpty(key)) {
            adAdapterCache.remove(key);
        }
    }
}

package com.yd.saas.base.manager.api;

import com.yd.saas.base.base.AdapterAPI;
import com.yd.saas.common.saas.bean.AdPlace;
import com.yd.saas.common.saas.bean.AdSource;

/**
 * Contract between the loader and its view manager for cache access, fill reporting, SDK bidding
 * and per-source ad loading.
 */
public interface AdapterGenerator extends FailedLoader {

    /**
     * 缓存获取广告，异常或失败，返回null
     */
    AdapterAPI popCacheAdapter(String placeId, long cacheTime);

    /**
     * 广告缓存存
     */
    void pushCacheAdapter(AdapterAPI adapter);

    /**
     * 全部广告填充完毕
     * @param adSource 提供本次加载广告位额外信息
     */
    void reportFullAd(AdSource adSource);

    /**
     * sdk集客请求
     * @param adPlace 广告位信息
     */
    void reqSdkBidAd(AdPlace adPlace);

    /**
     * 加载广告
     * @param adSource 提供本次加载广告所需的信息
     */
    void requestAd(AdSource adSource);

}

package com.yd.saas.base.manager.api;

import com.yd.saas.base.interfaces.PreloadDoneCallback;
import com.yd.saas.common.saas.bean.AdPlace;

/**
 * Entry points a caller uses: preload with a ready place, or request by key to fetch config first.
 */
public interface LoadAPI {

    /**
     * 预加载广告
     * @param adPlace 验证必要信息
     * @param callback 需要callback
     */
    void preload(AdPlace adPlace, PreloadDoneCallback callback);

    /**
     * 开始请求广告
     * @param key autoId
     */
    void request(String key);
}

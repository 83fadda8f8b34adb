package com.yd.saas.base.base;

import android.content.Context;

import com.yd.saas.base.manager.loader.AdViewManager;
import com.yd.saas.common.saas.bean.AdSource;

/**
 * One adapter loading one ad source for a loader, reporting to its AdViewManager.
 */
public interface AdapterAPI {

    AdSource getAdSource();

    AdapterAPI setContext(Context context);

    AdapterAPI setAdSource(AdSource adSource);

    AdapterAPI setAdAdapter(AdViewManager adViewManager);

    void load();

    void showAd();

    void clearCache();

    void setCache();

    boolean isCache();

    void destroy();
}

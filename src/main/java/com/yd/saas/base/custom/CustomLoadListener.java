package com.yd.saas.base.custom;

/**
 * How an app's custom network adapter tells its load result.
 */
public interface CustomLoadListener {
    void onAdDataLoaded();

    void onAdLoadError(String code, String msg);
}

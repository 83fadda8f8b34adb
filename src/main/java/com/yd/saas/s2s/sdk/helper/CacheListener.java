package com.yd.saas.s2s.sdk.helper;

/**
 * Tells whether the ad being shown was served from the cache; the display report carries it.
 */
public interface CacheListener {

    boolean isCache();
}

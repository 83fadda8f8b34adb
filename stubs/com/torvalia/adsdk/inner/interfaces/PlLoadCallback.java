package com.torvalia.adsdk.inner.interfaces;

/**
 * Stand-in for an internal type of an outside ad SDK (not rebuilt): gets what a plug-in lookup found, or null.
 */
public interface PlLoadCallback<T> {
    void onLoad(T result);
}

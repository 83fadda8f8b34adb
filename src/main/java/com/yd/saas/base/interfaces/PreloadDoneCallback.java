package com.yd.saas.base.interfaces;

/**
 * Given with a preload; the preloaded ad goes into the cache of its kind. It is told on the main
 * thread once the preload is done: filled when an ad was cached, else no ad filled.
 */
public interface PreloadDoneCallback {
    void onPreloadDone(boolean filled);
}

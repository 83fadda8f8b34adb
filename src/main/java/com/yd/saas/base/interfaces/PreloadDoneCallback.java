package com.yd.saas.base.interfaces;

/**
 * Given with a preload; the preloaded ad goes into the cache of its kind.
 */
public interface PreloadDoneCallback {
}

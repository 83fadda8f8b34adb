/*
 * Caches downloaded bytes in a static two-level map, tag to URL to bytes, shared by every caller.
 * handleDownload starts one asynchronous GET per URL not yet cached, and each success stores its
 * bytes; isRainRedCacheEmpty reports whether the RainRed tag has anything stored.
 */
package com.yd.saas.base.rest;

import com.yd.saas.common.rest.AdHttpUtils;
import com.yd.saas.config.http.HttpCallbackBytesListener;
import com.yd.saas.config.utils.LogcatUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads the images the init reply names (the red-packet rain's icons) ahead of use and keeps
 * them in memory by tag and URL.
 */
public class PreResManager {
    private static final String TAG_RAIN_RED = "RainRed";
    /**
     * Concurrent maps, since download callbacks write while callers read.
     */
    private static final Map<String, Map<String, byte[]>> sCache = new ConcurrentHashMap<>();

    public static boolean isRainRedCacheEmpty() {
        Map<String, byte[]> images = sCache.get(TAG_RAIN_RED);
        return images == null || images.isEmpty();
    }

    public static void handleDownload(String tag, java.util.List<String> urls) {
        // Creates the tag's map once, atomically, even under concurrent calls.
        final Map<String, byte[]> images = sCache.computeIfAbsent(tag, t -> new ConcurrentHashMap<>());
        for (final String url : urls) {
            // Only finished downloads are present, so a URL still in flight is requested again by
            // a second call.
            if (url == null || url.isEmpty() || images.containsKey(url)) {
                continue;
            }
            AdHttpUtils.getInstance().doGet(url, new HttpCallbackBytesListener() {
                @Override
                public void onSuccess(byte[] response) {
                    // Nothing is stored on failure, so a later call with the same URL retries it.
                    images.put(url, response);
                }

                @Override
                public void onError(Exception e) {
                    LogcatUtil.d("YdSDK-PreRes", "download failed:" + url + ", " + e);
                }
            });
        }
    }
}

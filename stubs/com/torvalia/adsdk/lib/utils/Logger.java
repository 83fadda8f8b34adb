package com.torvalia.adsdk.lib.utils;

import android.util.Log;

/**
 * Stand-in for an internal type of an outside ad SDK (not rebuilt): its log, on Android's.
 */
public class Logger {
    private static final String TAG = "AdSdk";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}

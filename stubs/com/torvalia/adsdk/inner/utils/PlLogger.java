package com.torvalia.adsdk.inner.utils;

import android.util.Log;

/**
 * Stand-in for an internal type of an outside ad SDK (not rebuilt): the plug-in loader's log, on Android's.
 */
public class PlLogger {
    public static void d(String msg) {
        Log.d("PlPatch", String.valueOf(msg));
    }
}

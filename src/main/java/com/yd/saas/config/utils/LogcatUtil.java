/*
 * Thin wrappers over android.util.Log with YdSDK as the default tag. String.valueOf turns a null
 * message into the text null before it reaches Log.
 */
package com.yd.saas.config.utils;

import android.util.Log;

public class LogcatUtil {
    private static final String TAG = "YdSDK";
    public static boolean isDebug;

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}

/*
 * Sends debug, info, warning and error messages to the Android log, all under the tag "ALog";
 * String.valueOf makes a null message log as the text "null".
 */
package com.common.util;

import android.util.Log;

/** The app's log, under one tag. */
public class ALog {
    private static final String TAG = "ALog";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}

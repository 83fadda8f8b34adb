package cj.mobile.wm;

import android.util.Log;

/**
 * Stand-in for an internal type of an outside ad SDK (not rebuilt): its log, on Android's.
 */
public class LogUtils {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}

package cj.mobile.wm;

import android.util.Log;

/**
 * Stand-in for an internal type of an outside ad SDK (not rebuilt; its obfuscated names kept): its log, on
 * Android's. The field tells whether the detailed lines are wanted; they are not, unless set.
 */
public class dex17 {
    public static boolean dexa = false;

    public static void dexa(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void dexb(String tag, String msg) {
        Log.v(tag, msg);
    }
}

package com.torvalia.adsdk.lib.utils;

import android.content.Context;

/**
 * Stand-in for an internal type of an outside ad SDK (not rebuilt): context helpers.
 */
public class ContextUtils {

    /** The application context of the given one, or the given one when it has none. */
    public static Context getApplication(Context context) {
        if (context == null || context.getApplicationContext() == null) {
            return context;
        }
        return context.getApplicationContext();
    }
}

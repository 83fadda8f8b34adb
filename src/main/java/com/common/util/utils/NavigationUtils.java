/*
 * Looks up the platform's own dimension and boolean resources by their names.
 */
package com.common.util.utils;

import android.content.Context;
import android.content.res.Resources;

/** Heights of the system bars, from the system's own dimensions. */
public class NavigationUtils {

    /**
     * Returns the pixel size of a dimension that the android package defines.
     */
    private static int systemDimen(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        // getIdentifier gives 0 for a name this system lacks, and that reads as a height of 0.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getNavigationBarHeight(Context context) {
        return systemDimen(context, "navigation_bar_height");
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimen(context, "status_bar_height");
    }

    public static boolean checkDeviceHasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        // A missing setting reads as no navigation bar.
        return id > 0 && res.getBoolean(id);
    }
}

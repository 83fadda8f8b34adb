/*
 * Sets the window's status or navigation bar to one colour.
 */
package com.dalterix.speedmonitoring.util;

import android.app.Activity;
import android.view.WindowManager;

/** Colours of the status and navigation bars. */
public class StatusNavigationUtils {

    public static void setStatusBarColor(Activity activity, int color) {
        // The window draws its own bar backgrounds only with this flag; without it the colour set
        // on the next line does not show.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }

    public static void setNavigationBarColor(Activity activity, int color) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setNavigationBarColor(color);
    }
}

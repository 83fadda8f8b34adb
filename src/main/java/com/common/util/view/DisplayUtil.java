/*
 * Hands out the display metrics of the context's resources, such as screen size and density.
 */
package com.common.util.view;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtil {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}

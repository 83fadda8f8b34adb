package cj.mobile.wm;

import android.content.Context;

/**
 * Stand-in for an internal type of an outside ad SDK (not rebuilt): the screen's size in px.
 */
public class ScreenUtils2 {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}

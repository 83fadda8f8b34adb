package com.ixvovo.openadsdk.utils;

import android.content.Context;

/**
 * Stand-in for an internal type of an outside ad SDK (not rebuilt): dp to px.
 */
public class DimenUtil {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

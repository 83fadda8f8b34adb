package cj.mobile.wm;

import android.view.View;

/**
 * Stand-in for an internal type of an outside ad SDK (not rebuilt): sets one listener or one visibility on
 * several views, skipping those that are missing.
 */
public class ViewUtils2 {
    public static void setOnClickListener(View.OnClickListener listener, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    public static void setVisible(boolean visible, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }
}

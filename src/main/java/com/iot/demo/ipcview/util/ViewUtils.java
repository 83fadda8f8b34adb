/*
 * Applies one visibility or selection state to each view passed in, skipping nulls.
 */
package com.iot.demo.ipcview.util;

import android.view.View;

/** Visibility and selection of several views at once; a view a layout lacks (null) is passed over. */
public class ViewUtils {

    /**
     * The shared loop behind every visibility helper here, so each of them skips null views in the
     * same way.
     */
    private static void setVisibility(int visibility, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    public static void setViewsGone(View... views) {
        setVisibility(View.GONE, views);
    }

    public static void setViewsVisible(View... views) {
        setVisibility(View.VISIBLE, views);
    }

    public static void setViewsInVisible(View... views) {
        setVisibility(View.INVISIBLE, views);
    }

    /**
     * The single-view forms go through the same loop, so a null view is ignored here as well.
     */
    public static void setViewVisible(View view) {
        setVisibility(View.VISIBLE, view);
    }

    public static void setViewInVisible(View view) {
        setVisibility(View.INVISIBLE, view);
    }

    /**
     * Each non-null view gets the same selected flag, which selector drawables and text colours
     * react to.
     */
    public static void setViewsSelect(boolean selected, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setSelected(selected);
            }
        }
    }
}

/*
 * Inflates view_ptz_small into itself and keeps its four arrow views, so a caller can attach its
 * own handlers through the getters. The view adds no behaviour to the arrows itself.
 */
package com.dalterix.speedmonitoring.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalterix.speedmonitoring.R;

/** The landscape arrow pad of the live screen: one arrow for each way the camera turns. */
public class PtzSmallView extends RelativeLayout {

    private final View ptz_left;
    private final View ptz_right;
    private final View ptz_top;
    private final View ptz_bottom;

    public PtzSmallView(Context context) {
        this(context, null);
    }

    public PtzSmallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true makes the layout's views children of this RelativeLayout, which is why
        // the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_ptz_small, this, true);
        // Each id must exist in view_ptz_small, or its field is null and its getter returns null.
        ptz_left = findViewById(R.id.ptz_left);
        ptz_right = findViewById(R.id.ptz_right);
        ptz_top = findViewById(R.id.ptz_top);
        ptz_bottom = findViewById(R.id.ptz_bottom);
    }

    public View getPtz_left() {
        return ptz_left;
    }

    public View getPtz_right() {
        return ptz_right;
    }

    public View getPtz_top() {
        return ptz_top;
    }

    public View getPtz_bottom() {
        return ptz_bottom;
    }
}

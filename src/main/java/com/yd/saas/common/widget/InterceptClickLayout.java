package com.yd.saas.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A frame that takes every touch as its own click, except on its children that are clickable
 * themselves (the close button).
 */
public class InterceptClickLayout extends FrameLayout {

    public InterceptClickLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).isClickable() && event.getX() >= getChildAt(i).getLeft() && event.getX() < getChildAt(i).getRight()
                    && event.getY() >= getChildAt(i).getTop() && event.getY() < getChildAt(i).getBottom()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }
}

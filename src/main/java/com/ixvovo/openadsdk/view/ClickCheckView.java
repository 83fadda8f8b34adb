/*
 * A ConstraintLayout that records when the latest touch went down and came up, and lets
 * performClick through only when that touch was short and recent; any other call is dropped and
 * returns false. dispatchTouchEvent stamps the times before the event reaches children or this
 * view's own touch handling. performClick reads those times and clears them after an accepted
 * click, so each accepted click needs a fresh touch.
 */
package com.ixvovo.openadsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.constraintlayout.widget.ConstraintLayout;

import cj.mobile.wm.LogUtils;

public class ClickCheckView extends ConstraintLayout {
    /**
     * Down and up times are wall-clock milliseconds from System.currentTimeMillis(). Zero means no
     * touch since the last accepted click.
     */
    public long downTime = 0;
    public long upTime = 0;
    public boolean touchValid = false;

    public ClickCheckView(Context context) {
        super(context);
    }

    public ClickCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickCheckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        LogUtils.d("ClickCheckView", "MotionEvent action = " + ev.getAction() + ", Touch coordinates: x=" + ev.getX() + ", y=" + ev.getY());
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP: {
                upTime = System.currentTimeMillis();
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                downTime = System.currentTimeMillis();
                // Only a down sets touchValid, so a performClick call with no preceding touch
                // stays blocked.
                touchValid = true;
                break;
            }
        }
        // The times are stored before super runs, so the click that the up event's handling
        // triggers already sees the new upTime.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean performClick() {
        LogUtils.d("ClickCheckView", "performClick");
        boolean clickSuccess = false;
        // Example: down at 1000 and up at 1150 give a 150 ms press, under 200; a call at 1200
        // passes if 50 ms is under the double-tap timeout. A 250 ms press, or a call long after
        // the up, is blocked.
        if (touchValid && downTime != 0 && upTime - downTime < 200
                && System.currentTimeMillis() - upTime < ViewConfiguration.getDoubleTapTimeout()) {
            LogUtils.d("ClickCheckView", "click success");
            clickSuccess = true;
        }
        if (clickSuccess) {
            boolean result = super.performClick();
            // Clearing the state stops one touch from allowing a second performClick.
            downTime = 0;
            upTime = 0;
            touchValid = false;
            return result;
        } else {
            LogUtils.d("ClickCheckView", "Blocked performClick, not a valid click");
            return false;
        }
    }
}

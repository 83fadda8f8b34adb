/*
 * Full-frame touch layer showing a centred tips label. onTouchEvent records the down point, fires
 * onSliding the first time a move's straight-line distance from it passes the threshold, and
 * reports down and up points with this view as location. With no listener set it falls back to
 * FrameLayout's handling.
 */
package com.yd.saas.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalterix.speedmonitoring.R;

/**
 * The slide hotspot: a finger moved across it by more than its threshold (dp) counts as a slide,
 * once a touch; it tells where the touch went down and up.
 */
public class FingerSlidingView extends FrameLayout {
    private SlidingListener listener;
    private final float thresholdPx;
    /**
     * Kept as floats for the distance check; the listener receives truncated ints.
     */
    private float downX, downY;
    /**
     * Reset on each down so one touch fires onSliding at most once.
     */
    private boolean slid;

    public interface SlidingListener {
        void onDown(int x, int y, View locationView);

        void onSliding();

        void onUp(int x, int y, View locationView);
    }

    public FingerSlidingView(Context context, int scaleType, int threshold, SlidingListener listener) {
        super(context);
        this.listener = listener;
        // Threshold in dp scaled to pixels: 50 dp at density 2 gives 100 px.
        this.thresholdPx = threshold * getResources().getDisplayMetrics().density;
        TextView tips = new TextView(context);
        tips.setText(R.string.yd_saas_slide_tips);
        tips.setTextColor(Color.WHITE);
        tips.setBackgroundColor(0x99000000);
        // Text size in sp: scaleType 0 or negative gives 16, 1 gives 20, 2 gives 24.
        tips.setTextSize(16 + 4 * Math.max(scaleType, 0));
        addView(tips, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    protected void setListener(SlidingListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener the view does not consume touches itself.
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        int x = (int) event.getX(), y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                slid = false;
                listener.onDown(x, y, this);
                break;
            case MotionEvent.ACTION_MOVE:
                // Strictly greater: a move of 60 px right and 80 px down is exactly 100 px and
                // does not count against a 100 px threshold.
                if (!slid && Math.hypot(event.getX() - downX, event.getY() - downY) > thresholdPx) {
                    slid = true;
                    listener.onSliding();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Reported whether or not the touch slid.
                listener.onUp(x, y, this);
                break;
        }
        // Consuming every event, down included, is what makes the later move and up events reach
        // this view.
        return true;
    }
}

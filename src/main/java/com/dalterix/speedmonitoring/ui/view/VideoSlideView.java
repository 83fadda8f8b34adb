package com.dalterix.speedmonitoring.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The band that lights up at one edge of a video window while a swipe there turns the camera
 * (left, top, right, bottom); hideView takes it away.
 */
public class VideoSlideView extends View {

    public VideoSlideView(Context context) {
        this(context, null);
    }

    public VideoSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void showLeft() {
        show();
    }

    public void showTop() {
        show();
    }

    public void showRight() {
        show();
    }

    public void showBottom() {
        show();
    }

    public void hideView() {
        animate().cancel();
        setVisibility(GONE);
    }

    private void show() {
        if (getVisibility() != VISIBLE) {
            setAlpha(0f);
            setVisibility(VISIBLE);
            animate().alpha(1f).setDuration(200).start();
        }
    }
}

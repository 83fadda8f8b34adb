package com.iot.demo.ipcview.widget.starview;

/** What a {@link StarView} reports of the finger on it. */
public abstract class StarViewTouchListener {

    /**
     * percent: how far the ball is from the centre (0 to 1); uselessPercent: the dead zone;
     * degree: the angle, 0 to the right, counter-clockwise; orientation: 0 left, 1 right, 2 up, 3 down.
     */
    public abstract void onTouch(float percent, float uselessPercent, float degree, int orientation);

    /** The ball is back in the centre. */
    public abstract void onReset();

    public abstract void onActionDown();

    public abstract void onActionUp();
}

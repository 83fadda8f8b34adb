package com.iot.demo.ipcview.widget.starview;

/** How a {@link StarView} looks: its pad, ball and arrow pictures and their sizes in pixels. */
public class StarViewParams {
    final int padRes;
    final int ballRes;
    int directionPicResId;
    float wholeWidth;
    float wholeHeight;
    /** contentWidth: the span the ball moves over; contentHeight: the ball's and the arrow's size. */
    int contentWidth;
    int contentHeight;
    int viewPadding;

    public StarViewParams(int padRes, int ballRes) {
        this.padRes = padRes;
        this.ballRes = ballRes;
    }

    public void setWholeViewSize(float width, float height) {
        wholeWidth = width;
        wholeHeight = height;
    }

    public void setContentSize(int width, int height) {
        contentWidth = width;
        contentHeight = height;
    }

    public void setDirectionPicResId(int resId) {
        directionPicResId = resId;
    }

    public void setViewPadding(int padding) {
        viewPadding = padding;
    }
}

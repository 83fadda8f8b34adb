/*
 * A touch pad view whose pictures are rendered once into bitmaps by init, sized from
 * StarViewParams. Touch events move a ball offset from the centre, clamped to a circle of
 * maxDistance. Each move works out a 0–360 angle and one of four directions, redraws, and reports
 * both to the listener. Release or cancel zeroes the offset, clears the direction and tells the
 * listener. init must run before the first draw, since onDraw uses the bitmaps unchecked.
 */
package com.iot.demo.ipcview.widget.starview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * The pan-and-tilt pad: a ball that a finger pulls from the pad's centre. While it is held the
 * listener hears how far and which way; the arrow shows the way; let go, the ball comes back.
 */
public class StarView extends View {
    private Bitmap bgBmp;
    private Bitmap ballBmp;
    private Bitmap arrowBmp;
    private float maxDistance;
    private float uselessSpace;
    private StarViewTouchListener listener;
    /**
     * The ball's offset from the view's centre in pixels, never longer than maxDistance.
     */
    private float ballDx, ballDy;
    /**
     * -1 while no finger is down; otherwise 0 left, 1 right, 2 up, 3 down.
     */
    private int orientation = -1;

    public StarView(Context context) {
        super(context);
    }

    public void init(StarViewParams params) {
        // A 300 by 400 view with padding 20 gives a square pad of 300 − 40 = 260 pixels.
        int padSize = (int) Math.min(params.wholeWidth, params.wholeHeight) - 2 * params.viewPadding;
        bgBmp = picture(params.padRes, padSize);
        ballBmp = picture(params.ballRes, params.contentHeight);
        arrowBmp = params.directionPicResId == 0 ? null : picture(params.directionPicResId, params.contentHeight);
        // With contentWidth 200 and that 260 pad, the ball can travel at most 100 pixels from the
        // centre.
        maxDistance = Math.min(params.contentWidth, padSize) / 2f;
    }

    private Bitmap picture(int resId, int size) {
        // Bitmap.createBitmap rejects a size of 0, so a size of zero or less still gets a 1-pixel
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(size, 1), Math.max(size, 1), Bitmap.Config.ARGB_8888);
        Drawable drawable = getContext().getDrawable(resId);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The part of the way out (0 to 1) that moves nothing. */
    public void setUselessSpace(float uselessSpace) {
        this.uselessSpace = uselessSpace;
    }

    public void setListener(StarViewTouchListener listener) {
        this.listener = listener;
    }

    /** The pad's picture, at the size it is drawn. */
    public Bitmap gettmpBgBmp() {
        return bgBmp;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawBitmap(bgBmp, cx - bgBmp.getWidth() / 2f, cy - bgBmp.getHeight() / 2f, null);
        if (arrowBmp != null && orientation >= 0) {
            // The arrow picture is placed at the pad's right edge and rotated clockwise about the
            // centre, indexed by orientation: left 180, right 0, up 270, down 90.
            float[] rotation = {180, 0, 270, 90};
            canvas.save();
            canvas.rotate(rotation[orientation], cx, cy);
            canvas.drawBitmap(arrowBmp, cx + bgBmp.getWidth() / 2f - arrowBmp.getWidth(), cy - arrowBmp.getHeight() / 2f, null);
            canvas.restore();
        }
        canvas.drawBitmap(ballBmp, cx + ballDx - ballBmp.getWidth() / 2f, cy + ballDy - ballBmp.getHeight() / 2f, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onActionDown();
                }
                move(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                move(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The ball snaps back at once; the listener then hears onActionUp before onReset.
                ballDx = 0;
                ballDy = 0;
                orientation = -1;
                invalidate();
                if (listener != null) {
                    listener.onActionUp();
                    listener.onReset();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void move(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        float distance = (float) Math.hypot(dx, dy);
        // The distance > 0 check keeps a zero distance out of the divisor. A touch 120 right and
        // 160 up is 200 away; with maxDistance 100 it scales to 60 and 80.
        if (distance > maxDistance && distance > 0) {
            dx = dx * maxDistance / distance;
            dy = dy * maxDistance / distance;
            distance = maxDistance;
        }
        ballDx = dx;
        ballDy = dy;
        // dy is negated because screen y grows downward. Offsets of 60 right and 80 up give
        // atan2(80, 60) ≈ 53°, and +360 then % 360 maps negative angles into 0–360.
        float degree = (float) ((Math.toDegrees(Math.atan2(-dy, dx)) + 360) % 360);
        // Quarters are centred on the axes: 45–135 up, 135–225 left, 225–315 down, and the rest
        // right.
        orientation = degree >= 45 && degree < 135 ? 2 : degree >= 135 && degree < 225 ? 0 : degree >= 225 && degree < 315 ? 3 : 1;
        invalidate();
        if (listener != null) {
            // percent is the clamped distance over maxDistance; it is 0 when maxDistance is 0, so
            // the division is avoided.
            listener.onTouch(maxDistance > 0 ? distance / maxDistance : 0, uselessSpace, degree, orientation);
        }
    }
}

/*
 * Binds one video window's surface and touch gestures to a PlayerController. The tag read in the
 * constructor gives key and, until setPosition changes it, position. When the surface callbacks
 * are called, surfaceCreated passes both values to the controller, and the others pass on size
 * changes and teardown. Taps call the slide listener's click, while pinch and drag reach the
 * controller only when isScaling holds. The zoom level lives in scale, is kept between 1 and 4,
 * and is reset to 1 when scaling is turned off.
 */
package com.dalterix.speedmonitoring.ui.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.android.blplayerapplication.PlayerController;
import com.common.util.ui.MoveFrameLayout;

import java.util.HashMap;

/**
 * A video window of the recording screen. It hands its surface to the player under its key (the
 * window's index, 0 to 2, given as the view's tag) and the stream position it shows; a tap is
 * passed on as a click, and while scaling is allowed a pinch or drag zooms the big window's
 * picture.
 */
public class SurfaceViewLive2 extends SurfaceView implements SurfaceHolder.Callback {
    public int key;
    public int position;
    private PlayerController dgPlayerController;
    private HashMap<Integer, Boolean> videoPositionHashMap = new HashMap<>();
    private boolean canScale;
    private float scale = 1f;
    private MoveFrameLayout.OnSlideListener onSlideListener;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;

    public SurfaceViewLive2(Context context) {
        this(context, null);
    }

    public SurfaceViewLive2(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getTag() != null) {
            // The tag must be an integer string, or parseInt throws and the view cannot be built;
            // without a tag, key and position both stay 0.
            key = Integer.parseInt(getTag().toString());
            position = key;
        }
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (onSlideListener != null) {
                    onSlideListener.click();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (isScaling()) {
                    // onScroll reports the previous point minus the current one, so the signs are
                    // flipped to follow the finger: a 20 px drag to the right gives distanceX -20
                    // and a translate of +20.
                    dgPlayerController.surfaceTranslate(-distanceX, -distanceY, key);
                }
                return true;
            }
        });
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (isScaling()) {
                    // The product is clamped to 1..4: at scale 3.5 a factor of 1.2 gives 4.2,
                    // stored as 4; at scale 1 a factor of 0.8 gives 0.8, stored as 1.
                    scale = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor()));
                    dgPlayerController.surfaceScale(scale, detector.getFocusX(), detector.getFocusY(), key);
                }
                return true;
            }
        });
    }

    public void setDgPlayerController(PlayerController dgPlayerController) {
        this.dgPlayerController = dgPlayerController;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /** Which windows are big, by window key. */
    public void setVideoPositionHashMap(HashMap<Integer, Boolean> videoPositionHashMap) {
        this.videoPositionHashMap = videoPositionHashMap;
    }

    public void setCanScale(boolean canScale) {
        this.canScale = canScale;
        // The reset is sent only when the picture is zoomed and a controller is set; without a
        // controller the stored scale is left as it is.
        if (!canScale && scale != 1f && dgPlayerController != null) {
            scale = 1f;
            dgPlayerController.surfaceScale(scale, 0, 0, key);
        }
    }

    public void setOnSlideListener(MoveFrameLayout.OnSlideListener onSlideListener) {
        this.onSlideListener = onSlideListener;
    }

    private boolean isScaling() {
        // Boolean.TRUE.equals treats a key missing from the map (null) as not big.
        return canScale && dgPlayerController != null && Boolean.TRUE.equals(videoPositionHashMap.get(key));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, so one touch stream can drive a pinch, a drag and a tap.
        scaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP && onSlideListener != null) {
            onSlideListener.actionUp();
        }
        // Returning false when there is neither a listener nor scaling leaves the gesture
        // unclaimed, so its later events are not delivered to this view.
        return onSlideListener != null || canScale;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (dgPlayerController != null) {
            // Both position and key are handed over; they differ only after setPosition.
            dgPlayerController.surfaceCreated(holder, position, key);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (dgPlayerController != null) {
            dgPlayerController.surfaceChange(holder, width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (dgPlayerController != null) {
            dgPlayerController.surfaceDestroyed(holder);
        }
    }
}

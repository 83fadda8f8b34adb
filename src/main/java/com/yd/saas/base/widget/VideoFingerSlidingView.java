/*
 * Shows a looping finger-guide animation over a full-size inflated layout and reports one "slid"
 * event per touch gesture to a listener. Touches reach a GestureDetector through onTouch; a tap,
 * or a drag whose total displacement from the down point exceeds the threshold, calls onSliding
 * once, and onDown clears the flag for the next gesture. Window visibility drives the animation:
 * becoming visible posts playAnimator, which builds the animator set once and starts it, and its
 * end listener restarts it while isVisibility holds. Hiding cancels it, and detaching also drops
 * it so it is rebuilt next time.
 */
package com.yd.saas.base.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yd.saas.common.util.ImageLoader;
import com.yd.saas.common.util.ViewHelper;
import com.yd.saas.config.utils.DeviceUtil;
import com.yd.saas.s2s.R;

/**************************************************
 * VideoFingerSlidingView
 * 手指滑动引导
 *
 **************************************************/
public class VideoFingerSlidingView extends FrameLayout implements View.OnTouchListener {

    private GestureDetector mGestureDetector;
    private ImageView mImageView;
    private SlidingListener mSlidingListener;
    /**
     * Compared in raw touch pixels against the distance from the down point; setSlidingListener
     * replaces it with twice the value it is given.
     */
    private int slidingThreshold = 100;// 滑动阈值
    /**
     * Set after onSliding fires so later scroll callbacks of the same gesture do not fire it
     * again; cleared at each new down event.
     */
    private boolean isCallback = false;
    /**
     * Mirrors whether the window is visible; the end listener reads it to decide whether to loop
     * the animation.
     */
    private boolean isVisibility = false;
    /**
     * Built lazily on the first play and kept for reuse until the view is detached.
     */
    private Animator mAnimator;

    /**
     * This constructor delegates to the full constructor, so createView builds the child, the
     * gesture detector and the image as well.
     */
    public VideoFingerSlidingView(Context context) {
        this(context, null);
    }

    public VideoFingerSlidingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoFingerSlidingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createView();
    }

    private void cancelAnimator() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    /**
     * Builds an eight-step path played one after another: right by offset and back, down and back,
     * left and back, up and back; returns null when there is no target.
     */
    private Animator createAnimatorSet(View target, long duration, float offset) {
        if (target == null) {
            return null;
        }
        // The pivot only matters for rotation; the steps below change translation alone, and the
        // cancel handler resets rotation to zero.
        target.setPivotX(target.getMeasuredHeight() / 2f);
        target.setPivotY(target.getMeasuredWidth() / 2f);

        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(target, "translationX", 0, offset);
        objectAnimatorX.setDuration(duration);

        ObjectAnimator objectAnimatorX1 = ObjectAnimator.ofFloat(target, "translationX", offset, 0);
        objectAnimatorX1.setDuration(duration);

        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(target, "translationY", 0, offset);
        objectAnimatorY.setDuration(duration);
        // The outward steps to the down, left and up positions each wait 200 ms first, so with
        // duration 400 one pass takes 8 × 400 + 3 × 200 = 3800 ms, after the set's own 400 ms
        // start delay.
        objectAnimatorY.setStartDelay(200);

        ObjectAnimator objectAnimatorY1 = ObjectAnimator.ofFloat(target, "translationY", offset, 0);
        objectAnimatorY1.setDuration(duration);

        ObjectAnimator objectAnimatorX2 = ObjectAnimator.ofFloat(target, "translationX", 0, -offset);
        objectAnimatorX2.setDuration(duration);
        objectAnimatorX2.setStartDelay(200);

        ObjectAnimator objectAnimatorX3 = ObjectAnimator.ofFloat(target, "translationX", -offset, 0);
        objectAnimatorX3.setDuration(duration);

        ObjectAnimator objectAnimatorY2 = ObjectAnimator.ofFloat(target, "translationY", 0, -offset);
        objectAnimatorY2.setDuration(duration);
        objectAnimatorY2.setStartDelay(200);

        ObjectAnimator objectAnimatorY3 = ObjectAnimator.ofFloat(target, "translationY", -offset, 0);
        objectAnimatorY3.setDuration(duration);

        animatorSet.playSequentially(objectAnimatorX, objectAnimatorX1, objectAnimatorY, objectAnimatorY1,
                objectAnimatorX2, objectAnimatorX3, objectAnimatorY2, objectAnimatorY3);
        // This start delay also applies on each restart from the end listener, giving a pause
        // between loops.
        animatorSet.setStartDelay(400);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Restarting from the end callback loops the guide while the window is visible;
                // when cancelAnimator runs after the window hides, isVisibility is already false,
                // so the end callback that follows the cancel does not restart it.
                if (isVisibility) {
                    animation.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                if (mImageView != null) {
                    mImageView.setRotation(0);
                }
            }
        });
        return animatorSet;
    }

    /**
     * Posted from onWindowVisibilityChanged, so it runs after work already queued on the image's
     * thread; the offset is 10 dp converted to pixels.
     */
    private void playAnimator() {
        if (mAnimator == null) {
            mAnimator = createAnimatorSet(mImageView, 400, DeviceUtil.dip2px(10));
        }
        // Skipping start while running avoids restarting a pass already in progress when
        // visibility toggles repeatedly.
        if (!mAnimator.isRunning()) {
            mAnimator.start();
        }
    }

    public void createView() {
        // Inflates the guide layout, loads the finger image into its ImageView, and adds the
        // layout filling this frame.
        View view = ViewHelper.inflate(getContext(), R.layout.yd_saas_view_video_sliding_spread);
        ImageLoader.loadImage("https://assets.adguide.example/imgs/yd_saas_spread_guide.webp",mImageView = view.findViewById(R.id.iv_finger));
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {

            // Returning true from onDown makes the detector keep receiving the gesture's later
            // events; it also arms a new callback for this gesture.
            @Override
            public boolean onDown(MotionEvent e) {
                isCallback = false;
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A plain tap counts as a slide too; with no listener set, isCallback stays false.
                if (mSlidingListener != null) {
                    mSlidingListener.onSliding();
                    isCallback = true;
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (isCallback) {
                    return true;
                }
                // Distances are measured from the original down event e1, not from the per-step
                // distanceX/Y. Example: threshold 100 and a finger 120 px right of where it went
                // down gives dx 120 > 100, so onSliding fires once.
                float dx = Math.abs(e2.getX() - e1.getX());
                float dy = Math.abs(e2.getY() - e1.getY());
                if (dx > slidingThreshold || dy > slidingThreshold) {
                    if (mSlidingListener != null) {
                        mSlidingListener.onSliding();
                        isCallback = true;
                    }
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return true;
            }
        });

        // Routes every touch to onTouch; the clickable flags let the frame take touches on its
        // own.
        setOnTouchListener(this);
        setFocusable(true);
        setClickable(true);
        setLongClickable(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling and nulling the animator means the next visible window builds a fresh set in
        // playAnimator.
        cancelAnimator();
        mAnimator = null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns the detector's result, which is true for the down, tap, scroll and fling
        // callbacks above, so those events are consumed here.
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // The flag is updated before cancelling so the end callback triggered by the cancel sees
        // false and does not loop.
        isVisibility = visibility == View.VISIBLE;
        if (visibility == View.VISIBLE) {
            mImageView.post(this::playAnimator);
        } else {
            cancelAnimator();
        }
    }

    /**
     * Example: slidingThreshold 50 stores 100, so a drag must move more than 100 px along either
     * axis from the down point.
     */
    public void setSlidingListener(int slidingThreshold, SlidingListener slidingListener) {
        mSlidingListener = slidingListener;
        this.slidingThreshold = slidingThreshold * 2;
    }

    public interface SlidingListener {
        void onSliding();
    }
}

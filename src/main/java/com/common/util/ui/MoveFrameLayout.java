/*
 * Handles a touch in one of three ways, chosen by flags set from outside: dragging inside the
 * parent, reporting swipe directions, or, with touch turned off, the frame's default handling.
 * ACTION_DOWN stores the finger's screen position and the view's place. Later events are measured
 * from there, and a gesture stops being a tap only once it passes the system touch slop.
 */
package com.common.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A video window. While it may be dragged, a finger moves it inside its parent and, when it sticks
 * to the sides, lets it go at the nearer one. Otherwise a swipe is reported as a direction (0 left,
 * 1 right, 2 up, 3 down) while it lasts. A tap is a click.
 */
public class MoveFrameLayout extends FrameLayout {

    public interface OnSlideListener {
        void slide(int direction);

        void actionUp();

        void click();
    }

    public interface ClickListener {
        void click();
    }

    private boolean isDrug;
    private boolean isAttach;
    private boolean enabledTouch = true;
    private ClickListener clickListener;
    private OnSlideListener onSlideListener;
    private final int touchSlop;
    private float downRawX, downRawY, downX, downY;
    private boolean moved;
    /**
     * Stays -1 until the first direction of a gesture, so the listener hears only changes of
     * direction.
     */
    private int direction = -1;

    public MoveFrameLayout(Context context) {
        this(context, null);
    }

    public MoveFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setIsDrug(boolean isDrug) {
        this.isDrug = isDrug;
    }

    /** The same, for the window at this place of a several-window layout. */
    public void setIsDrug(boolean isDrug, int position) {
        setIsDrug(isDrug);
    }

    public void setIsAttach(boolean isAttach) {
        this.isAttach = isAttach;
    }

    public void setEnabledTouch(boolean enabledTouch) {
        this.enabledTouch = enabledTouch;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnSlideListener(OnSlideListener onSlideListener) {
        this.onSlideListener = onSlideListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabledTouch) {
            return super.onTouchEvent(event);
        }
        // Raw screen coordinates keep the offset right while the view moves under the finger.
        float dx = event.getRawX() - downRawX;
        float dy = event.getRawY() - downRawY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = getX();
                downY = getY();
                moved = false;
                direction = -1;
                // Returning true on DOWN keeps the rest of the gesture coming to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once past the slop, moved stays true until the next DOWN, so a finger coming
                // back near its start does not make a tap.
                if (!moved && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                    return true;
                }
                moved = true;
                View parent = (View) getParent();
                if (isDrug && parent != null) {
                    // Clamped to the parent: with a parent 1080 wide, a view 360 wide, start x 800
                    // and dx 400, this gives min(1200, 720) = 720.
                    setX(Math.max(0, Math.min(downX + dx, parent.getWidth() - getWidth())));
                    setY(Math.max(0, Math.min(downY + dy, parent.getHeight() - getHeight())));
                } else if (!isDrug) {
                    // Horizontal wins only when strictly larger: dx -30 and dy 10 give 0 (left),
                    // and a tie goes vertical.
                    int now = Math.abs(dx) > Math.abs(dy) ? (dx < 0 ? 0 : 1) : (dy < 0 ? 2 : 3);
                    if (now != direction && onSlideListener != null) {
                        onSlideListener.slide(now);
                    }
                    direction = now;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!moved) {
                    // A cancelled touch that never moved is not a click.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && clickListener != null) {
                        clickListener.click();
                    }
                } else if (isDrug) {
                    View container = (View) getParent();
                    if (isAttach && container != null) {
                        // Snaps to the side nearer the view's centre: x 300 and width 360 in a
                        // parent 1080 wide put the centre at 480, below 540, so x becomes 0.
                        setX(getX() + getWidth() / 2f < container.getWidth() / 2f ? 0 : container.getWidth() - getWidth());
                    }
                } else if (onSlideListener != null) {
                    onSlideListener.actionUp();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}

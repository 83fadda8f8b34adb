/*
 * Drives a MoveFrameLayout inside a 1000×1000 parent with synthetic touch sequences and records
 * every listener callback in heard. One test checks how a fixed window reports taps and swipes.
 * The other turns dragging and side attachment on and checks where the window lands.
 */
package com.common.util;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.common.util.ui.MoveFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoveFrameLayoutTest {
    /**
     * JUnit makes a new instance for each test, so this log starts empty in every test and holds
     * callbacks in arrival order.
     */
    private final List<String> heard = new ArrayList<>();
    private final MoveFrameLayout window = new MoveFrameLayout(RuntimeEnvironment.getApplication());

    /**
     * The window is laid out as 200×100 in a 1000×1000 parent, and these bounds are what the drag
     * positions below are measured against.
     */
    public MoveFrameLayoutTest() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        parent.addView(window, new FrameLayout.LayoutParams(200, 100));
        parent.measure(1000, 1000);
        parent.layout(0, 0, 1000, 1000);
        window.setClickListener(() -> heard.add("click"));
        window.setOnSlideListener(new MoveFrameLayout.OnSlideListener() {
            public void slide(int direction) { heard.add("slide " + direction); }
            public void actionUp() { heard.add("up"); }
            public void click() { heard.add("slide click"); }
        });
    }

    /**
     * Takes x,y pairs: the first pair is DOWN, the last is UP and any pairs between are MOVE, all
     * with one timestamp; two pairs give a DOWN and an UP only.
     */
    private void touch(float... path) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < path.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == path.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            window.onTouchEvent(MotionEvent.obtain(t, t, action, path[i], path[i + 1], 0));
        }
    }

    @Test
    public void aTapIsTheWindowsClickAndAFixedWindowReportsTheSwipesDirection() {
        // Down and up at one point are expected to reach the click listener, not the slide
        // listener's click.
        touch(50, 50, 50, 50);
        // A move left and then a move down are each expected to report a slide, with direction
        // codes as the widget defines them, followed by up on release.
        touch(100, 50, 20, 55, 20, 150, 20, 150);
        assertEquals(List.of("click", "slide 0", "slide 3", "up"), heard);
    }

    @Test
    public void aDraggedWindowStaysInItsParentAndSticksToTheNearerSide() {
        window.setIsDrug(true);
        window.setIsAttach(true);
        // Pulled far below the parent, the window is held at 1000 − 100 = 900; it is expected to
        // stay at the left side, x 0.
        touch(10, 10, 400, 2000, 400, 2000);
        assertEquals(0f, window.getX(), 0f);
        assertEquals(900f, window.getY(), 0f);
        // An offset of 590 puts the window's centre past the parent's middle, so it is expected to
        // stick to the right edge at 1000 − 200 = 800.
        touch(10, 10, 600, 10, 600, 10);
        assertEquals(800f, window.getX(), 0f);
        // Dragging is expected to fire none of the listeners.
        assertEquals(List.of(), heard);
    }
}

/*
 * Checks that the star pad turns each touch into a distance fraction, a fixed dead-zone fraction,
 * an angle and one of four direction codes. Every touch in the gesture is reported, the down
 * included. On release the pad reports up and then reset. Layout must happen before touches so the
 * pad's background bitmap matches the 400 px view.
 */
package com.iot.demo.ipcview;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.iot.demo.ipcview.widget.starview.StarView;
import com.iot.demo.ipcview.widget.starview.StarViewParams;
import com.iot.demo.ipcview.widget.starview.StarViewTouchListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StarViewTest {

    @Test
    public void thePadReportsHowFarAndWhichWayThenResetsOnRelease() {
        StarViewParams params = new StarViewParams(android.R.drawable.btn_default, android.R.drawable.btn_star);
        params.setWholeViewSize(400, 400);
        // With a 400 x 400 view the centre is at (200, 200), and every touch below is measured
        // from there.
        params.setContentSize(200, 50);
        StarView pad = new StarView(RuntimeEnvironment.getApplication());
        pad.init(params);
        pad.setUselessSpace(0.25f);
        List<String> heard = new ArrayList<>();
        pad.setListener(new StarViewTouchListener() {
            public void onTouch(float percent, float uselessPercent, float degree, int orientation) {
                heard.add(percent + " " + uselessPercent + " " + Math.round(degree) + " " + orientation);
            }
            public void onReset() { heard.add("reset"); }
            public void onActionDown() { heard.add("down"); }
            public void onActionUp() { heard.add("up"); }
        });
        // Measuring and laying out sizes the background bitmap to the view, and the assertion
        // confirms a width of 400.
        pad.measure(400, 400);
        pad.layout(0, 0, 400, 400);
        assertEquals(400, pad.gettmpBgBmp().getWidth());

        long t = SystemClock.uptimeMillis();
        // Down is 50 px left of centre, so after "down" it reports 0.5, 180 degrees and
        // orientation 0. A 50 px offset reading as 0.5 puts the full scale at 100 px in this
        // setup.
        pad.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 200, 0));
        // Straight up, 200 px out, so the fraction is capped at 1.0. It reads as 90 degrees with
        // orientation 2, which means the angle treats up as positive y, the opposite of screen
        // coordinates.
        pad.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 200, 0, 0));
        // 100 px right reads as 0 degrees with orientation 1, and 180 px down reads as 270 degrees
        // with orientation 3.
        pad.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 300, 200, 0));
        pad.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 200, 380, 0));
        // Release yields "up" followed by "reset", in that order.
        pad.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, 380, 0));

        assertEquals(List.of("down", "0.5 0.25 180 0", "1.0 0.25 90 2", "1.0 0.25 0 1", "1.0 0.25 270 3", "up", "reset"), heard);
    }
}

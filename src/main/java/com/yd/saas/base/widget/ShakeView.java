/*
 * A TextView that listens to the accelerometer while it is attached to a window. It either reports
 * strong or tilted readings to a ShakeListener or, with its callback flag on, turns a shake past
 * 2.5 g into one click on its parent (or on itself when the parent is no View). setShakeListener,
 * setInclineListener, setCallback and the attach and detach hooks all go through listen, which
 * drops any registration and registers again only when needed, so these calls can come in any
 * order and never stack registrations. The listener path and the click path read the same samples
 * but use separate thresholds.
 */
package com.yd.saas.base.widget;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The shake hotspot: while its callback is on and it is on screen, a shake of the phone counts as
 * a tap on it.
 */
public class ShakeView extends TextView implements SensorEventListener {
    private static final float SHAKE_ACCELERATION = 2.5f * SensorManager.GRAVITY_EARTH;
    private boolean callback;
    private ShakeListener listener;
    /**
     * Its unit depends on incline: m/s² for a shake and degrees for a tilt.
     */
    private float threshold = SHAKE_ACCELERATION;
    private boolean incline;
    /**
     * True while the previous reading was already over the click threshold, so that one continuous
     * shake clicks only once.
     */
    private boolean shaking;

    /**
     * A shake (or tilt) of the phone, with the acceleration it was seen by (m/s²).
     */
    public interface ShakeListener {
        void onShake(int x, int y, int z);
    }

    /**
     * speed: the sensitivity (50 is a shake of 2.5 g).
     */
    public void setShakeListener(int speed, ShakeListener listener) {
        this.listener = listener;
        // For example, speed 50 gives 50 / 20 = 2.5 g, about 24.5 m/s², while speed 20 gives 1 g,
        // which a phone lying still already reaches.
        this.threshold = speed / 20f * SensorManager.GRAVITY_EARTH;
        this.incline = false;
        // When the view is not attached yet, onAttachedToWindow starts listening later.
        listen(isAttachedToWindow());
    }

    /**
     * A tilt of the phone by more than degrees from lying flat is reported.
     */
    public void setInclineListener(int degrees, ShakeListener listener) {
        this.listener = listener;
        this.threshold = degrees;
        this.incline = true;
        listen(isAttachedToWindow());
    }

    public ShakeView(Context context) {
        super(context);
    }

    public ShakeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(boolean callback) {
        this.callback = callback;
        listen(isAttachedToWindow());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        listen(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        listen(false);
        super.onDetachedFromWindow();
    }

    private void listen(boolean on) {
        SensorManager manager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        if (manager == null) {
            return;
        }
        // Unregistering first keeps repeated calls from adding a second registration, and it
        // leaves the sensor off when on is false.
        manager.unregisterListener(this);
        Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (on && (callback || listener != null) && sensor != null) {
            manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        double g = Math.sqrt(x * x + y * y + z * z);
        if (listener != null) {
            // In incline mode the tilt is the angle acos(|z| / g): a flat phone (z ≈ g) gives 0°
            // and a phone on its edge (z ≈ 0) gives 90°. Math.min keeps rounding from pushing the
            // argument above 1, and g > 0 avoids dividing by zero. The listener fires on every
            // reading over the threshold, not once per shake.
            if (incline ? g > 0 && Math.toDegrees(Math.acos(Math.min(1, Math.abs(z) / g))) > threshold : g > threshold) {
                listener.onShake((int) x, (int) y, (int) z);
            }
        }
        // Only the reading that first crosses the threshold clicks, and shaking clears once a
        // reading falls below it, so readings of 30, 28, 9 and then 26 give two clicks.
        boolean over = callback && g > SHAKE_ACCELERATION;
        boolean first = over && !shaking;
        shaking = over;
        if (first) {
            View target = getParent() instanceof View ? (View) getParent() : this;
            target.performClick();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

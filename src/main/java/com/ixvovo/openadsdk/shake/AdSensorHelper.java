/*
 * Detects shake gestures from accelerometer and gyroscope events. Accelerometer readings are
 * throttled to one per 30 ms, and any whose vector magnitude exceeds accelThreshold calls
 * handleTrigger. Gyroscope rates are integrated into per-axis rotation, and each per-event change
 * past an axis threshold stamps the time into angles by axis and direction, then calls
 * handleTrigger. In shakeState 0 a call fires at once; in state 1 it fires only when one axis has
 * both directions stamped close together. A firing sends an ON_SHAKE ActionEvent to listener and
 * clears state with reset.
 */
package com.ixvovo.openadsdk.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import cj.mobile.wm.dex17;
import cj.mobile.wm.oc;
import cj.mobile.wm.qc;

import java.util.Arrays;

/**
 * 加速摇一摇
 */

public final class AdSensorHelper implements SensorEventListener {

    public qc extraCallback;

    public enum InteractType {SHAKE, FLIP}

    public boolean registered;

    public InteractType interactType;

    public SensorManager sensorManager;

    public Context context;
    public int mode = 0;

    public float[] rotation = new float[3];    // 角度累积器
    /**
     * Copied from rotation on every gyro event, so the difference equals rate times interval: 5
     * rad/s over 0.12 s gives 0.6 rad, about 34.4 degrees, just under the default 35.
     */
    public float[] lastRotation = new float[3];   // 上次角度记录

    public long lastGyroTime;    // 上次角速度事件的时间戳（用于计算时间间隔）

    public long lastAccelTime;     // 加速度防抖
    /**
     * Compared with the acceleration magnitude in m/s²; gravity alone is about 9.81, so a device
     * at rest stays below 15.
     */
    public float accelThreshold = 15f;

    /**
     * Degrees of rotation within a single gyroscope sample interval, not total rotation.
     */
    public float xThreshold = 35f, yThreshold = 35f, zThreshold = 35f;
    public boolean running;

    /**
     * Maximum gap in milliseconds between the two direction stamps of one axis; the check is
     * strict, so 0 lets no pair pass.
     */
    public int threshold;//误差

    /**
     * 状态指示
     */
    public int shakeState = 0;

    public long[] angles = new long[6];//每个轴两项：偶数下标为负方向，奇数下标为正方向，记录触发时间

    /**
     * Set to the elapsedRealtime of the latest accelerometer trigger and cleared by reset.
     */
    public long lastTriggerTime = 0;

    public AdSensorHelper(InteractType interactType, Context context) {
        this.interactType = interactType;
        this.context = context;
        this.mode = 0;
    }

    public oc listener;

    private void handleTrigger() {
        boolean triggered = false;
        if (interactType == InteractType.SHAKE) {
            if (interactType == InteractType.SHAKE) {
                if (shakeState == 0) {
                    triggered = true;
                } else if (shakeState == 1) {
                    dex17.dexb("AdSensorHelper", "isTrigger 打印 angle array = " + Arrays.toString(angles));
                    // Stale stamps are pruned after each check so that only the newest survives
                    // and can pair with the next opposite swing.
                    triggered = checkAngles();
                    resetAngles();
                }
            }
            if (triggered) {
                dex17.dexa("AdSensorHelper", "handleShake! 摇动模式 = " + shakeState);
                ActionEvent event = ActionEvent.obtainEmptyEvent("AdSensorHelper://ON_SHAKE");
                if (listener != null) {
                    listener.dexa(event);
                }
                // Clearing every stamp means the next gesture must be built from fresh swings.
                reset();
            }
        } else if (interactType == InteractType.FLIP) {

        }
    }

    /**
     * Pairs are (0,1), (2,3), (4,5); with angles[0]=1000, angles[1]=1150 and threshold 200, the
     * gap 150 passes. A zero means that direction was never stamped, so both must be positive.
     */
    private boolean checkAngles() {
        for (int i = 0; i < angles.length - 1; i += 2) {
            long firstValue = angles[i];
            long secondValue = angles[i + 1];

            long value = firstValue - secondValue;

            dex17.dexb("AdSensorHelper", "打印 angle array firstValue = " + firstValue + " , " +
                    "secondValue = " + secondValue + " ，差值 = " + Math.abs(value));

            if (firstValue > 0 && secondValue > 0 && Math.abs(value) < threshold) {
                return true;
            }
        }
        return false;
    }

    /**
     * 只保留最大（最近）的时间戳，其余归零，避免残留
     */
    private void resetAngles() {
        // Starting at Long.MIN_VALUE lets any entry win; entries sharing the maximum, such as two
        // axes stamped in the same event, all survive.
        long maxLong = Long.MIN_VALUE;
        for (long itemLong : angles) {
            if (itemLong > maxLong) {
                maxLong = itemLong;
            }
        }
        for (int i = 0; i < angles.length; i++) {
            if (angles[i] != maxLong) {
                angles[i] = 0;
            }
        }
    }

    // ---------------- 生命周期 & 重置 ----------------
    public final void reset() {
        lastTriggerTime = 0;
        angles = new long[6];
    }

    public final void unregister() {
        if (sensorManager != null) sensorManager.unregisterListener(this);
        registered = false;
        running = false;
    }

    // ---------------- SensorEventListener 接口 ----------------
    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) { /* no-op */ }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        // Events are ignored until running is true, so unregister halts processing even if
        // callbacks still arrive.
        if (!running || event == null || event.sensor == null) return;
        dex17.dexa("AdSensorHelper", "onSensorChanged type = " + event.sensor.getType());
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER: {
                long now = SystemClock.elapsedRealtime();
                // Uses wall-independent elapsedRealtime rather than the event timestamp.
                if (now - lastAccelTime <= 30L) return; // 30ms 限频
                lastAccelTime = now;
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];
                // Example: (12, 8, 9.8) gives sqrt(304.04), about 17.4, which exceeds 15.
                float force = (float) Math.sqrt(x * x + y * y + z * z);
                if (dex17.dexa) {
                    dex17.dexa("AdSensorHelper", "handleAccelerometerEvent: force = " + force + ", threshold = " + accelThreshold);
                }
                if (Math.abs(force) > accelThreshold) {
                    lastTriggerTime = SystemClock.elapsedRealtime();
                    handleTrigger();
                }
            }

            break;

            case Sensor.TYPE_GYROSCOPE:
                // 陀螺仪角速度积分，得到各轴角度变化（弧度转角度）
                float[] values = event.values;
                float sqrt;
                // Nanoseconds; the first event only records this time because lastGyroTime starts
                // at 0.
                long now = event.timestamp;
                if (lastGyroTime != 0) {
                    sqrt = (now - lastGyroTime) * 1e-9f;
                    // Returning here also skips updating lastGyroTime, so the next event measures
                    // from the older stamp.
                    if (sqrt <= 0) return;

                    rotation[0] += values[0] * sqrt;
                    rotation[1] += values[1] * sqrt;
                    rotation[2] += values[2] * sqrt;

                    float xChange = (float) Math.toDegrees(rotation[0] - lastRotation[0]);
                    float yChange = (float) Math.toDegrees(rotation[1] - lastRotation[1]);
                    float zChange = (float) Math.toDegrees(rotation[2] - lastRotation[2]);

                    lastRotation[0] = rotation[0];
                    lastRotation[1] = rotation[1];
                    lastRotation[2] = rotation[2];

                    boolean isTrigger = false;
                    long curTime = SystemClock.elapsedRealtime();

                    if (Math.abs(xChange) >= xThreshold) {
                        isTrigger = true;
                        // Positive change stamps the odd index, negative the even one, using
                        // elapsedRealtime so gaps match threshold.
                        angles[xChange > 0 ? 1 : 0] = curTime;
                    }
                    if (Math.abs(yChange) >= yThreshold) {
                        isTrigger = true;
                        angles[yChange > 0 ? 3 : 2] = curTime;
                    }
                    if (Math.abs(zChange) >= zThreshold) {
                        isTrigger = true;
                        angles[zChange > 0 ? 5 : 4] = curTime;
                    }

                    if (dex17.dexa) {
                        dex17.dexa("AdSensorHelper", "角度变化 x= " + xChange + " , y = " + yChange + " , z = "
                                + zChange + " 是否改变了 = " + isTrigger);
                    }

                    if (isTrigger) {
                        handleTrigger();
                    }
                }
                lastGyroTime = now;
                break;
        }
    }

}

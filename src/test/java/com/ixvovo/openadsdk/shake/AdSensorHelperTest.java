/*
 * Feeds accelerometer readings to the shake helper through Robolectric's sensor manager and checks
 * how they are reported. A reading whose magnitude passes the threshold is reported once as an
 * ON_SHAKE action. A second reading with the same timestamp is ignored. After unregister, nothing
 * more is reported and the listener is gone from the manager. The fake clock is advanced between
 * readings so that their timestamps differ.
 */
package com.ixvovo.openadsdk.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdSensorHelperTest {

    @Test
    public void shakePastThresholdIsReportedOnceAndNotAfterUnregister() {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager sensorManager = context.getSystemService(SensorManager.class);
        // The shadow manager starts with no accelerometer, so one is created and added before
        // registering.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).addSensor(accelerometer);

        // Registered the way the SDK's shake ad view does it.
        AdSensorHelper helper = new AdSensorHelper(AdSensorHelper.InteractType.SHAKE, context);
        List<String> events = new ArrayList<>();
        // Each event's action string is recorded, so the test checks both how many events arrive
        // and what they are.
        helper.listener = event -> events.add(event.action);
        helper.sensorManager = sensorManager;
        sensorManager.registerListener(helper, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        helper.running = true;

        // SystemClock.sleep moves Robolectric's fake clock 50 ms, so this reading's timestamp is
        // clear of any earlier one.
        SystemClock.sleep(50);
        send(sensorManager, accelerometer, 0, 0, 9.8f); // at rest: gravity alone, under 15
        assertEquals(0, events.size());

        SystemClock.sleep(50);
        // Magnitude is sqrt(12² + 9.8²) = sqrt(240.04), about 15.49.
        send(sensorManager, accelerometer, 12, 0, 9.8f); // about 15.5: past the threshold
        assertEquals(List.of("AdSensorHelper://ON_SHAKE"), events);

        // No clock advance here, so this reading carries the same timestamp as the last.
        send(sensorManager, accelerometer, 20, 0, 9.8f); // within 30 ms of the last: dropped
        assertEquals(1, events.size());

        helper.unregister();
        // The clock moves on, so the timing gap cannot be the reason this reading goes unreported.
        // Only the unregister can.
        SystemClock.sleep(50);
        send(sensorManager, accelerometer, 20, 0, 9.8f);
        assertEquals(1, events.size());
        assertFalse(shadowOf(sensorManager).hasListener(helper));
    }

    /**
     * Stamps each reading with elapsedRealtimeNanos, which the fake-clock sleeps above move
     * forward.
     */
    private static void send(SensorManager sensorManager, Sensor sensor, float x, float y, float z) {
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sensor, new float[]{x, y, z}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
    }
}

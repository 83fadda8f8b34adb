package com.dalterix.speedmonitoring;

import android.content.Context;

import com.dalterix.standin.BackendStandIn;
import com.dalterix.standin.CameraRelayStandIn;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** For tests: starts and stops the backend and camera-relay stand-ins, and waits for their answers. */
public final class StandInServers {

    public static void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BackendStandIn.start(context.getString(R.string.backend_base_url));
        CameraRelayStandIn.start(context.getString(R.string.camera_relay_url));
    }

    public static void stop() throws Exception {
        BackendStandIn.stop();
        CameraRelayStandIn.stop();
    }

    /** Runs the main looper until done holds, for 10 seconds at most; returns whether it holds. */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }

    private StandInServers() {
    }
}

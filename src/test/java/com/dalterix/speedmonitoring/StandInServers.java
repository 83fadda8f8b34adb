package com.dalterix.speedmonitoring;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dalterix.standin.BackendStandIn;
import com.dalterix.standin.CameraRelayStandIn;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * For tests, as a rule: runs the backend and camera-relay stand-ins around each test, on free ports of
 * this run (the system properties that override the address settings), so that builds running at
 * once don't meet; waits for their answers and gathers the broadcasts that they lead to.
 */
public final class StandInServers extends ExternalResource {

    @Override
    protected void before() throws Throwable {
        if (System.getProperty("backend_base_url") == null) {
            System.setProperty("backend_base_url", "http://127.0.0.1:" + freePort() + "/api/");
            System.setProperty("camera_relay_url", "ws://127.0.0.1:" + freePort() + "/relay");
        }
        BackendStandIn.start(System.getProperty("backend_base_url"));
        CameraRelayStandIn.start(System.getProperty("camera_relay_url"));
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    @Override
    protected void after() {
        stop();
    }

    public static void stop() {
        BackendStandIn.stop();
        try {
            CameraRelayStandIn.stop();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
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

    /** The broadcasts of this action that the app sends from now on. */
    public static List<Intent> broadcasts(String action) {
        List<Intent> intents = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                intents.add(intent);
            }
        }, new IntentFilter(action));
        return intents;
    }
}

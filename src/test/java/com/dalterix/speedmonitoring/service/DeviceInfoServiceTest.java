package com.dalterix.speedmonitoring.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dalterix.speedmonitoring.StandInServers;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoServiceTest {

    @Before
    public void startServers() throws Exception {
        StandInServers.start();
    }

    @After
    public void stopServers() throws Exception {
        StandInServers.stop();
    }

    @Test
    public void serviceBroadcastsEachCamerasDeviceInfoAndRunsUntilStopped() throws Exception {
        List<Intent> infos = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                infos.add(intent);
            }
        }, new IntentFilter(DeviceInfoService.ACTION_DEVICE_BASE_INFO));
        Intent start = new Intent().putStringArrayListExtra("sns", new ArrayList<>(Collections.singletonList("DG2023A0001")));
        ServiceController<DeviceInfoService> service = Robolectric.buildService(DeviceInfoService.class, start).create().startCommand(0, 1);

        assertTrue(DeviceInfoService.checkRun());
        assertTrue(StandInServers.await(() -> !infos.isEmpty()));
        assertEquals("DG2023A0001", infos.get(0).getStringExtra("sn"));
        JSONObject data = new JSONObject(infos.get(0).getStringExtra("data")).getJSONObject("data");
        assertEquals(25, data.getInt("dbm"));
        assertEquals("1.2.0", data.getString("sv"));

        DeviceInfoService.stopServer();
        service.destroy();
        assertFalse(DeviceInfoService.checkRun());
    }
}

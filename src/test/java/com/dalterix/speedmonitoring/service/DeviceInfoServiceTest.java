/*
 * Starts DeviceInfoService under Robolectric with one camera serial and checks that it reports
 * itself running and broadcasts that camera's device info from the StandInServers servers. It must
 * then report not running after stopServer and destroy.
 */
package com.dalterix.speedmonitoring.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dalterix.speedmonitoring.StandInServers;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoServiceTest {

    @Rule
    public final StandInServers servers = new StandInServers();

    @Test
    public void serviceBroadcastsEachCamerasDeviceInfoAndRunsUntilStopped() throws Exception {
        // The list is taken before the service starts so that no broadcast sent during startup is
        // missed; it fills as ACTION_DEVICE_BASE_INFO intents arrive.
        List<Intent> infos = StandInServers.broadcasts(DeviceInfoService.ACTION_DEVICE_BASE_INFO);
        Intent start = new Intent().putStringArrayListExtra("sns", new ArrayList<>(Collections.singletonList("DG2023A0001")));
        ServiceController<DeviceInfoService> service = Robolectric.buildService(DeviceInfoService.class, start).create().startCommand(0, 1);

        assertTrue(DeviceInfoService.checkRun());
        assertTrue(StandInServers.await(() -> !infos.isEmpty()));
        assertEquals("DG2023A0001", infos.get(0).getStringExtra("sn"));
        JSONObject data = new JSONObject(infos.get(0).getStringExtra("data")).getJSONObject("data");
        assertEquals(25, data.getInt("dbm"));
        assertEquals("1.2.0", data.getString("sv"));

        // stopServer and destroy both come before the checkRun assertion, so checkRun must return
        // false once the service's run is stopped and its lifecycle has ended.
        DeviceInfoService.stopServer();
        service.destroy();
        assertFalse(DeviceInfoService.checkRun());
    }
}

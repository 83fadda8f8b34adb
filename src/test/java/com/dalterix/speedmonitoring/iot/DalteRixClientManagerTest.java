package com.dalterix.speedmonitoring.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dalterix.speedmonitoring.StandInServers;
import com.dalterix.speedmonitoring.repository.DGSocketRepository;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DalteRixClientManagerTest {
    /**
     * The manager is a singleton shared by every test in this class.
     */
    private final DalteRixClientManager manager = DalteRixClientManager.getInstance();

    /** What a listener got. */
    static class Reply implements DalteRixClientManager.CommandListener {
        String sn;
        String message;
        String failure;

        @Override
        public void onMessage(String sn, String message) {
            this.sn = sn;
            this.message = message;
        }

        @Override
        public void connectFail(String sn, String message) {
            this.sn = sn;
            this.failure = message;
        }

        /**
         * Returns await's result, so a false result means neither callback fired in time.
         */
        boolean came() throws InterruptedException {
            return StandInServers.await(() -> message != null || failure != null);
        }

        /**
         * Parses the reply text; call it only after onMessage, since message stays null on
         * failure.
         */
        JSONObject json() throws Exception {
            return new JSONObject(message);
        }
    }

    @Rule
    public final StandInServers servers = new StandInServers();

    @Test
    public void streamRequestReachesTheCameraAndItsAddressComesBackToListenerAndBroadcast() throws Exception {
        List<Intent> broadcasts = StandInServers.broadcasts(DalteRixClientManager.ACTION_DEVICE_MSG);
        Reply reply = new Reply();
        manager.send("DG2023A0001", DGSocketRepository.INSTANCE.getVideoStreamParam("DG2023A0001", 1), reply);

        assertTrue(reply.came());
        assertNull(reply.failure);
        assertEquals("DG2023A0001", reply.sn);
        assertTrue(reply.message.contains("\"state\":22"));
        // Channel 1 of the request is expected to show up as the "_1" suffix of the stream
        // address.
        assertEquals("rtmp://127.0.0.1:38413/live/DG2023A0001_1", reply.json().getJSONObject("data").getString("addr"));
        assertTrue(StandInServers.await(() -> !broadcasts.isEmpty()));
        // The broadcast carries the very same text the listener received.
        assertEquals(reply.message, broadcasts.get(0).getStringExtra("msg"));
        assertEquals("DG2023A0001", broadcasts.get(0).getStringExtra("sn"));
    }

    @Test
    public void ledStateSetByOneCommandIsWhatTheNextQueryReads() throws Exception {
        Reply on = new Reply();
        manager.send("DG2023A0001", DGSocketRepository.INSTANCE.getLedSetParam("DG2023A0001", 1), on);
        assertTrue(on.came());
        Reply query = new Reply();
        // The second command, built with 3, is expected to answer code 11 with the led value 1 set
        // by the first.
        manager.send("DG2023A0001", DGSocketRepository.INSTANCE.getLedSetParam("DG2023A0001", 3), query);

        assertTrue(query.came());
        assertEquals(11, query.json().getInt("code"));
        assertEquals(1, query.json().getJSONObject("data").getInt("led"));
    }

    @Test
    public void unknownOrOfflineCameraReportsConnectFail() throws Exception {
        Reply unknown = new Reply();
        // The relay doesn't know this serial; connectFail still echoes it back as sn.
        manager.send("NOPE", DGSocketRepository.INSTANCE.getMotorSetParam("NOPE", 1), unknown);
        Reply offline = new Reply();
        // A known serial that is offline fails with a reason containing "offline".
        manager.send("DG2023B0002", DGSocketRepository.INSTANCE.getVideoVolPlayParam("DG2023B0002", true), offline);

        assertTrue(unknown.came());
        assertTrue(offline.came());
        assertNull(unknown.message);
        assertEquals("NOPE", unknown.sn);
        assertNull(offline.message);
        assertTrue(offline.failure.contains("offline"));
    }

    @Test
    public void subDeviceQueryAnswersEachCamerasStatusToTheAskingDevice() throws Exception {
        Reply reply = new Reply();
        // The query goes through A0001 but lists both serials; statuses come back in the array's
        // order.
        manager.send("DG2023A0001", DGSocketRepository.INSTANCE.getSubDeviceParam(
                new JSONArray().put("DG2023A0001").put("DG2023B0002")), reply);

        assertTrue(reply.came());
        assertEquals("DG2023A0001", reply.sn);
        assertEquals(90, reply.json().getInt("state"));
        JSONArray statuses = reply.json().getJSONArray("data");
        assertEquals(1, statuses.getJSONObject(0).getInt("status"));
        assertEquals(0, statuses.getJSONObject(1).getInt("status"));
    }

    @Test
    public void noRelayReportsConnectFail() throws Exception {
        StandInServers.stop();
        Reply reply = new Reply();
        manager.send("DG2023A0001", DGSocketRepository.INSTANCE.getMotorSetParam("DG2023A0001", 0), reply);

        assertTrue(reply.came());
        assertNull(reply.message);
        assertEquals("DG2023A0001", reply.sn);
    }
}

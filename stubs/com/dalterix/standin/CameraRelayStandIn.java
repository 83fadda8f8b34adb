package com.dalterix.standin;

import com.dalterix.speedmonitoring.repository.IotParamName;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONObject;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * STAND-IN for the camera relay server and the cameras behind it (a server that commands other
 * machines, and devices: not rebuilt). A plain WebSocket server that iot.DalteRixClientManager talks
 * to: it answers each command (repository.DGSocketRepository) as a camera of backend-data.json would,
 * the way the screens' listeners read it: the stream address, the LED state (kept per camera while it
 * runs), the talk reply (code 200), motor acks, the device info and which cameras are online. A camera
 * that it doesn't know, or that is offline, answers {"error"}. Loopback only, at the port of the
 * setting R.string.camera_relay_url.
 */
public final class CameraRelayStandIn {
    private static Relay server;

    /** Starts the relay at url (e.g. ws://127.0.0.1:38412/relay), once per process. */
    public static synchronized void start(String url) throws InterruptedException {
        if (server != null) {
            return;
        }
        server = new Relay(new InetSocketAddress(InetAddress.getLoopbackAddress(), URI.create(url).getPort()));
        server.setReuseAddr(true);
        server.start();
        server.started.await(10, TimeUnit.SECONDS);
    }

    public static synchronized void stop() throws InterruptedException {
        if (server != null) {
            server.stop(1000);
            server = null;
        }
    }

    private CameraRelayStandIn() {
    }

    private static final class Relay extends WebSocketServer {
        private final Map<String, Integer> leds = new ConcurrentHashMap<>();
        private final CountDownLatch started = new CountDownLatch(1);

        private Relay(InetSocketAddress address) {
            super(address);
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            if (conn == null) {
                started.countDown(); // could not bind: the port is already served in this process by another copy
            }
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            try {
                conn.send(answer(new JSONObject(message), StandInData.load()).toString());
            } catch (Exception e) {
                conn.send("{\"error\":\"bad command: " + e.getMessage().replace('"', '\'') + "\"}");
            }
        }

        private JSONObject answer(JSONObject command, JSONObject data) throws Exception {
            int state = command.getInt("state");
            JSONObject reply = new JSONObject().put("msgId", command.optInt("msgId")).put("state", state);
            JSONObject values = command.optJSONObject("data");
            if (state == IotParamName.SUB_DEVICE) {
                JSONArray sns = values.getJSONArray("sns");
                JSONArray statuses = new JSONArray();
                for (int i = 0; i < sns.length(); i++) {
                    JSONObject device = StandInData.device(data, sns.getString(i));
                    if (device != null) {
                        statuses.put(new JSONObject().put("sn", sns.getString(i))
                                .put("status", device.getJSONObject("camera").optBoolean("online") ? 1 : 0));
                    }
                }
                return reply.put("code", 200).put("data", statuses);
            }
            String sn = command.getString("sn");
            reply.put("sn", sn);
            JSONObject device = StandInData.device(data, sn);
            if (device == null) {
                return reply.put("error", "unknown device " + sn);
            }
            JSONObject camera = device.getJSONObject("camera");
            if (!camera.optBoolean("online")) {
                return reply.put("error", "device " + sn + " is offline");
            }
            switch (state) {
                case IotParamName.VIDEO_STREAM:
                    return reply.put("code", 200).put("data", new JSONObject()
                            .put("addr", data.getString("streamBase") + sn + "_" + values.getInt("stream")));
                case IotParamName.LED: {
                    int led = values.getInt("led");
                    if (led == 0 || led == 1) {
                        leds.put(sn, led);
                    }
                    Integer now = leds.get(sn);
                    return reply.put("code", 11).put("data", new JSONObject().put("led", now != null ? now : camera.optInt("led")));
                }
                case IotParamName.VIDEO_VOL_PLAY:
                    return reply.put("code", 200).put("data", new JSONObject().put("open", values.getBoolean("open")));
                case IotParamName.MOTOR:
                    return reply.put("code", 200).put("data", new JSONObject().put("motor", values.getInt("motor")));
                case IotParamName.DEVICE_INFO:
                    return reply.put("code", 200).put("data", new JSONObject().put("dbm", camera.getInt("dbm"))
                            .put("use", camera.getInt("use")).put("sv", camera.getString("sv")));
                default:
                    return reply.put("error", "unknown command " + state);
            }
        }
    }
}

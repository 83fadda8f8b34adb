package com.dalterix.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * STAND-IN for the app's HTTP backend (not the real service): a small working replacement that
 * repository.DGApiRepository talks to. It serves, from backend-data.json, the account's devices, each
 * device's cloud plan, cloud folders and storage bucket, and temporary storage keys; each answer is
 * {"code", "msg", "data"}, worked out from the request. It listens on loopback only, at the port of the
 * setting R.string.backend_base_url.
 */
public final class BackendStandIn {
    private static HttpServer server;

    /** Starts the backend at baseUrl (e.g. http://127.0.0.1:38411/api/), once per process. */
    public static synchronized void start(String baseUrl) throws IOException {
        if (server != null) {
            return;
        }
        URI uri = URI.create(baseUrl);
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), uri.getPort()), 0);
        } catch (BindException e) {
            return; // already served in this process by a copy loaded by another class loader
        }
        String prefix = uri.getPath();
        server.createContext(prefix, exchange -> serve(exchange, exchange.getRequestURI().getPath().substring(prefix.length())));
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void serve(HttpExchange exchange, String path) throws IOException {
        JSONObject answer;
        int status = 200;
        try {
            JSONObject request = new JSONObject(read(exchange.getRequestBody()));
            answer = answer(path, request, StandInData.load());
            if (answer == null) {
                status = 404;
                answer = new JSONObject().put("code", 404).put("msg", "no such request: " + path);
            }
        } catch (Exception e) {
            status = 400;
            answer = new JSONObject();
            try {
                answer.put("code", 400).put("msg", String.valueOf(e.getMessage()));
            } catch (org.json.JSONException ignored) {
                // a String always goes in
            }
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JSONObject answer(String path, JSONObject request, JSONObject data) throws Exception {
        switch (path) {
            case "device/list": {
                JSONArray devices = new JSONArray();
                JSONArray all = data.getJSONArray("devices");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject device = all.getJSONObject(i);
                    devices.put(new JSONObject().put("sn", device.getString("sn")).put("iotId", device.optString("iotId"))
                            .put("nickName", device.optString("nickName")).put("iccid", device.optString("iccid"))
                            .put("owned", device.optInt("owned")).put("devicePermission", device.optString("devicePermission")));
                }
                return ok(devices);
            }
            case "cloud/url": {
                String folder = request.getInt("type") == 1 ? "video" : "pic";
                JSONArray sns = request.getJSONArray("sns");
                JSONArray paths = new JSONArray();
                for (int i = 0; i < sns.length(); i++) {
                    JSONObject device = StandInData.device(data, sns.getString(i));
                    if (device != null) {
                        paths.put(cloudFolder(device, folder));
                    }
                }
                return ok(paths);
            }
            case "oos/key": {
                JSONObject storage = data.getJSONObject("storage");
                Date expiration = new Date(System.currentTimeMillis() + storage.getInt("keyLifetimeMinutes") * 60000L);
                return ok(new JSONObject().put("credentials", new JSONObject()
                        .put("accessKeyId", storage.getString("accessKeyId"))
                        .put("secretAccessKey", storage.getString("secretAccessKey"))
                        .put("sessionToken", UUID.randomUUID().toString())
                        .put("expiration", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(expiration))));
            }
            default:
                break;
        }
        JSONObject device = StandInData.device(data, request.optString("sn"));
        if (device == null && (path.equals("cloud/info") || path.equals("oos/bucket") || path.equals("cloud/pic/url"))) {
            return new JSONObject().put("code", 404).put("msg", "unknown device: " + request.optString("sn"));
        }
        switch (path) {
            case "cloud/info":
                return ok(new JSONObject(device.getJSONObject("cloud").toString()).put("sn", device.getString("sn")));
            case "oos/bucket":
                return ok(new JSONObject().put("bucketName", device.getString("bucketName")).put("symbol", device.optString("symbol")));
            case "cloud/pic/url":
                return ok(cloudFolder(device, "pic"));
            default:
                return null;
        }
    }

    /** A device's cloud folder, as the app also builds it: "<days kept>/device/<sn>/<video|pic>/". */
    private static String cloudFolder(JSONObject device, String folder) throws Exception {
        return device.getJSONObject("cloud").getInt("videoDuration") + "/device/" + device.getString("sn") + "/" + folder + "/";
    }

    private static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("code", 200).put("msg", "ok").put("data", data);
    }

    private static String read(InputStream in) throws IOException {
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        return text.isEmpty() ? "{}" : text;
    }

    private BackendStandIn() {
    }
}

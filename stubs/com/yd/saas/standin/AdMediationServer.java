package com.yd.saas.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.yd.saas.common.util.CommConstant;
import com.yd.saas.config.utils.AesUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * STAND-IN for the ad mediation's own servers (config, SDK bidding, video verify and tracker),
 * which are ad services and not rebuilt here. A plain loopback HTTP server: it serves each placement's config
 * from a data file (the shipped com/yd/saas/standin/placements.json, or the JSON given), answers an
 * SDK bid with the highest-floored bid source, answers the own (s2s) ad requests with the ad
 * records of the shipped com/yd/saas/standin/s2s-ads.json, confirms a reward video's server verify
 * (kept as the report serverVerify), and keeps every report it receives. start() also
 * points the SDK's hosts at it through the setting CommConstant.HOST_SETTING. Requests and replies
 * use the SDK's own AES text, as the real servers do.
 */
public class AdMediationServer {
    private final HttpServer server;
    private final JSONObject places;
    private final Map<String, List<JSONObject>> reports = new HashMap<>();
    private final AtomicInteger creativeIds = new AtomicInteger();

    /**
     * places maps each place id to its config (see placements.json).
     */
    public AdMediationServer(JSONObject places) throws IOException {
        this.places = places;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts a server with the shipped placements and points the SDK at it.
     */
    public static AdMediationServer start() throws Exception {
        try (InputStream in = AdMediationServer.class.getResourceAsStream("placements.json")) {
            AdMediationServer server = new AdMediationServer(new JSONObject(new String(readAll(in), StandardCharsets.UTF_8)).getJSONObject("places"));
            server.pointSdkHere();
            return server;
        }
    }

    public void pointSdkHere() {
        System.setProperty(CommConstant.HOST_SETTING, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The reports received at /log/name, decrypted, oldest first.
     */
    public synchronized List<JSONObject> getReports(String name) {
        List<JSONObject> list = reports.get(name);
        return list != null ? new ArrayList<>(list) : Collections.emptyList();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            if (path.equals("/server/newConfig")) {
                JSONObject config = places.optJSONObject(query.getOrDefault("place_id", ""));
                if (config == null) {
                    reply(exchange, 404, "");
                } else {
                    reply(exchange, 200, AesUtils.encrypt(config.toString()));
                }
            } else if (path.equals("/api/server_bidding")) {
                reply(exchange, 200, AesUtils.encrypt(bid(new JSONObject(AesUtils.decrypt(body))).toString()));
            } else if (path.equals("/server/serverVerify")) {
                record("serverVerify", new JSONObject(AesUtils.decrypt(body)));
                reply(exchange, 200, AesUtils.encrypt(new JSONObject().put("verify", true).toString()));
            } else if (path.equals("/ad/bid") || path.equals("/ad/api_bidding")) {
                reply(exchange, 200, AesUtils.encrypt(ownAds(new JSONObject(AesUtils.decrypt(body))).toString()));
            } else if (path.startsWith("/log/")) {
                String name = path.substring("/log/".length());
                String text = "POST".equals(exchange.getRequestMethod()) ? body : query.get("e");
                record(name, text != null ? new JSONObject(AesUtils.decrypt(text)) : new JSONObject(query));
                reply(exchange, 200, "creative_collect".equals(name)
                        ? new JSONObject().put("creative_id", "c" + creativeIds.incrementAndGet()).toString() : "");
            } else {
                reply(exchange, 404, "");
            }
        } catch (Exception e) {
            reply(exchange, 400, String.valueOf(e.getMessage()));
        }
    }

    /**
     * The bid source with the highest floor wins at its floor; without sources there is no bid
     * (no token).
     */
    private JSONObject bid(JSONObject request) throws Exception {
        JSONArray sources = request.optJSONArray("bid_ad_sources");
        JSONObject winner = null;
        for (int i = 0; sources != null && i < sources.length(); i++) {
            JSONObject source = sources.getJSONObject(i);
            if (winner == null || source.optInt("bidfloor") > winner.optInt("bidfloor")) {
                winner = source;
            }
        }
        if (winner == null) {
            return new JSONObject().put("nbr", "no bid source");
        }
        String base = System.getProperty(CommConstant.HOST_SETTING);
        return new JSONObject()
                .put("token", UUID.randomUUID().toString())
                .put("id", request.optString("id"))
                .put("adv_id", winner.optInt("adv_id"))
                .put("tagid", winner.optString("tagid"))
                .put("app_id", winner.optString("app_id"))
                .put("price", winner.optInt("bidfloor"))
                .put("nurl", base + "/log/win")
                .put("lurl", base + "/log/loss");
    }

    /**
     * The own ad server's answer: the records that the shipped s2s-ads.json holds for the source's
     * tagid (at most count), for the request's place.
     */
    private JSONObject ownAds(JSONObject request) throws Exception {
        JSONArray ads = new JSONArray();
        try (InputStream in = AdMediationServer.class.getResourceAsStream("s2s-ads.json")) {
            JSONArray records = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8)).getJSONObject("ads").optJSONArray(request.optString("tagid"));
            for (int i = 0; records != null && i < records.length() && i < request.optInt("count", 1); i++) {
                ads.put(records.getJSONObject(i).put("place_id", request.optString("place_id")));
            }
        }
        return new JSONObject().put("ret", ads.length() > 0 ? "0" : "1").put("ads", ads);
    }

    private synchronized void record(String name, JSONObject report) {
        List<JSONObject> list = reports.get(name);
        if (list == null) {
            list = new ArrayList<>();
            reports.put(name, list);
        }
        list.add(report);
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

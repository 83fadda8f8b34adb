package com.dalterix.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Stand-in data: the account, its devices and their cameras, read from backend-data.json beside this file. */
final class StandInData {
    static final String FILE = "stubs/com/dalterix/standin/backend-data.json";

    static JSONObject load() throws IOException {
        try {
            return new JSONObject(new String(Files.readAllBytes(Paths.get(FILE)), StandardCharsets.UTF_8));
        } catch (org.json.JSONException e) {
            throw new IOException(FILE + ": " + e.getMessage(), e);
        }
    }

    /** The device with this serial number, or null. */
    static JSONObject device(JSONObject data, String sn) {
        JSONArray devices = data.optJSONArray("devices");
        for (int i = 0; devices != null && i < devices.length(); i++) {
            JSONObject device = devices.optJSONObject(i);
            if (device != null && device.optString("sn").equals(sn)) {
                return device;
            }
        }
        return null;
    }

    private StandInData() {
    }
}

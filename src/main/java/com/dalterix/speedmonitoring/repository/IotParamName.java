package com.dalterix.speedmonitoring.repository;

import org.json.JSONObject;

/**
 * The numbers of the camera commands ("state" in a command and in its reply, DGSocketRepository).
 * A reply answers with the same state; the LED reply also carries code 11.
 */
public class IotParamName {
    public static final int LED = 11;
    public static final int DEVICE_INFO = 12;
    public static final int VIDEO_STREAM = 22;
    public static final int VIDEO_VOL_PLAY = 26;
    public static final int MOTOR = 31;
    public static final int SUB_DEVICE = 90;

    /** Whether a camera's message is its device info, which carries the memory card's state in data.use. */
    public static boolean isTfInfo(String data) {
        try {
            JSONObject json = new JSONObject(data);
            return json.optInt("state") == DEVICE_INFO && json.getJSONObject("data").has("use");
        } catch (Exception e) {
            return false;
        }
    }
}

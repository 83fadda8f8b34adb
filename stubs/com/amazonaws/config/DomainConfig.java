package com.amazonaws.config;

import java.util.Locale;

/**
 * STAND-IN for the endpoint helper that the storage provider's edition of the AWS SDK adds (not on any
 * registry here; the served aws-android-sdk has no such class). The OOS managers ask it whether their
 * endpoint is an "S5" one, which signs requests the old way (V2) instead of V4. Here an endpoint is one
 * when a label of its host is "s5" (e.g. "oos-s5.example.cn"); any other endpoint, loopback included, signs
 * with V4.
 */
public class DomainConfig {

    public static boolean isS5Endpoint(String endpoint) {
        if (endpoint == null) {
            return false;
        }
        String host = endpoint.toLowerCase(Locale.ROOT).replaceFirst("^[a-z]+://", "").replaceFirst("[:/].*$", "");
        for (String label : host.split("[.-]")) {
            if (label.equals("s5")) {
                return true;
            }
        }
        return false;
    }
}

package com.yd.saas.config.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * Base64 in the URL-safe alphabet ('-' and '_'), without padding or line breaks, so that the text
 * can stand in a query string as it is.
 */
public class Base64Utils {

    public static String safeUrlBase64Encode(byte[] data) {
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    public static byte[] safeUrlBase64Decode(String data) throws UnsupportedEncodingException {
        return Base64.decode(data.getBytes(StandardCharsets.US_ASCII), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}

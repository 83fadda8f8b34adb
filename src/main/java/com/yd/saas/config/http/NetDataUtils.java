/*
 * Decrypts the server's response string with AesUtils.decrypt and parses it into a JSONObject. It
 * returns null for empty input, for an empty or literal "null" result, and for any exception
 * raised while decrypting or parsing.
 */
package com.yd.saas.config.http;

import android.text.TextUtils;

import com.yd.saas.config.utils.AesUtils;

import org.json.JSONObject;

public class NetDataUtils {


    public static JSONObject parseResponseNew(String response) {
        try {
            if (!TextUtils.isEmpty(response)) {
                response = AesUtils.decrypt(response);
                if (!TextUtils.isEmpty(response) && !"null".equals(response)) {
                    return new JSONObject(response);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}

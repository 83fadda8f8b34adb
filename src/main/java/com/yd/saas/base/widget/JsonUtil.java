/*
 * Turns a JSON object text into a HashMap of its top-level keys; values keep their org.json types,
 * so nested objects and arrays stay JSONObject and JSONArray and JSON null stays JSONObject.NULL.
 */
package com.yd.saas.base.widget;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JsonUtil {

    /**
     * The top-level keys of a JSON object text; empty for empty or malformed text.
     */
    public static Map<String, Object> jsonObjectToMap(String json) {
        Map<String, Object> map = new HashMap<>();
        // Null and empty text give an empty map without parsing.
        if (json == null || json.isEmpty()) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.get(key));
            }
        } catch (JSONException e) {
            // A parse error is thrown before any key is read, so malformed text also returns the
            // empty map.
            e.printStackTrace();
        }
        return map;
    }
}

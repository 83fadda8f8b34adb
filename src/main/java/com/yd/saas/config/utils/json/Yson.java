/*
 * Turns any value into JSON text by recursion. Strings, numbers, booleans and org.json values pass
 * through as they are, and characters and enums become their text. Maps become objects keyed by
 * String.valueOf of each key, and collections and arrays of any element type become arrays.
 * Anything else becomes an object built from its fields, read by reflection from its class up
 * through its superclasses to Object.
 */
package com.yd.saas.config.utils.json;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

/**
 * Writes an object as JSON from its fields, private and inherited ones included, static ones too
 * (a report's version is a static field); transient and synthetic fields are left out, and so are
 * null values.
 */
public class Yson {

    public String toJson(Object object) {
        return String.valueOf(toValue(object));
    }

    private Object toValue(Object value) {
        // A null at the top level or as an array element is written as JSON null. Null map values
        // and null fields are dropped in put instead.
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof JSONObject || value instanceof JSONArray) {
            return value;
        }
        if (value instanceof Character || value instanceof Enum) {
            return value.toString();
        }
        if (value instanceof Map) {
            JSONObject json = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                put(json, String.valueOf(entry.getKey()), entry.getValue());
            }
            return json;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(toValue(item));
            }
            return array;
        }
        if (value.getClass().isArray()) {
            JSONArray array = new JSONArray();
            // Array.get boxes primitive elements, so an int[] holding 1 and 2 becomes [1,2].
            for (int i = 0; i < Array.getLength(value); i++) {
                array.put(toValue(Array.get(value, i)));
            }
            return array;
        }
        JSONObject json = new JSONObject();
        // Walking upward from the subclass, together with the has check, means a subclass field
        // hides a superclass field of the same name.
        for (Class<?> c = value.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isSynthetic() || Modifier.isTransient(field.getModifiers()) || json.has(field.getName())) {
                    continue;
                }
                try {
                    // Needed so that private fields can be read.
                    field.setAccessible(true);
                    put(json, field.getName(), field.get(value));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return json;
    }

    private void put(JSONObject json, String name, Object value) {
        if (value == null) {
            return;
        }
        try {
            json.put(name, toValue(value));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Reads values out of org.json objects and arrays without throwing. Every keyed getter goes
 * through get, which folds a null object, null key, missing key or JSON null into null; each typed
 * getter then converts what it found or falls back to the caller's default. parseJsonObject does
 * the same for raw text.
 */
package com.wechat.tools.sdk.common.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lenient getters: a missing key, a null value or one of another type gives the default.
 */
public final class JsonReader {

    private JsonReader() {
    }

    private static Object get(JSONObject json, String key) {
        // isNull is true both for an absent key and for an explicit JSON null, so the two are
        // treated alike.
        return json == null || key == null || json.isNull(key) ? null : json.opt(key);
    }

    public static String getString(JSONObject json, String key, String defaultValue) {
        Object value = get(json, key);
        // Numbers and booleans come back as their text, e.g. 42 gives "42"; nested objects and
        // arrays give the default instead of their JSON text.
        return value == null || value instanceof JSONObject || value instanceof JSONArray
                ? defaultValue : value.toString();
    }

    public static int getInt(JSONObject json, String key, int defaultValue) {
        Object value = get(json, key);
        if (value instanceof Number) {
            // Fractional numbers are cut toward zero, e.g. 3.9 gives 3.
            return ((Number) value).intValue();
        }
        try {
            // Text holding a number is parsed after trimming, e.g. " 12 " gives 12; "12.5", "abc"
            // or a boolean fail to parse and give the default.
            return value == null ? defaultValue : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long getLong(JSONObject json, String key, long defaultValue) {
        Object value = get(json, key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            // Same rules as getInt, with long range, e.g. "9000000000" parses here but would fail
            // as an int.
            return value == null ? defaultValue : Long.parseLong(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static JSONObject getJSONObject(JSONObject json, String key, JSONObject defaultValue) {
        Object value = get(json, key);
        return value instanceof JSONObject ? (JSONObject) value : defaultValue;
    }

    public static JSONObject getJSONObject(JSONArray array, int index, JSONObject defaultValue) {
        // opt gives null for an index out of range, so a bad index falls back to the default.
        Object value = array == null ? null : array.opt(index);
        return value instanceof JSONObject ? (JSONObject) value : defaultValue;
    }

    public static JSONArray getJSONArray(JSONObject json, String key, JSONArray defaultValue) {
        Object value = get(json, key);
        return value instanceof JSONArray ? (JSONArray) value : defaultValue;
    }

    /**
     * The object that the text holds; null for null or bad text.
     */
    public static JSONObject parseJsonObject(String text) {
        try {
            // A JSONException from malformed text is caught, so callers cannot tell bad text from
            // null text.
            return text == null ? null : new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }
}

/*
 * Holds process-wide string values in a static concurrent map; setValue with null deletes the key,
 * so a stored value is never null.
 */
package com.wechat.tools.sdk.data.store;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values that the host puts in, read by key with a fallback key.
 */
public final class ValueStore {
    private static final Map<String, String> VALUES = new ConcurrentHashMap<>();

    private ValueStore() {
    }

    public static String getValue(String key, String defaultKey) {
        String value = VALUES.get(key);
        // The fallback is read only when key has no value, e.g. getValue("a", "b") with only "b"
        // set returns b's value; with a null defaultKey the missing value stays null.
        return value != null || defaultKey == null ? value : VALUES.get(defaultKey);
    }

    public static void setValue(String key, String value) {
        if (value == null) {
            VALUES.remove(key);
        } else {
            VALUES.put(key, value);
        }
    }
}

/*
 * Keeps one process-wide map from a download url to a text, reached through getInstance, so any
 * thread can put a value and any other can read it.
 */
package com.wechat.tools.sdk.ads.bridge.store;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The title that a page gives for a download url.
 */
public final class TextCache {
    private static final TextCache INSTANCE = new TextCache();
    private final Map<String, String> values = new ConcurrentHashMap<>();

    public static TextCache getInstance() {
        return INSTANCE;
    }

    public void put(String url, String text) {
        values.put(url, text);
    }

    public String get(String url) {
        // ConcurrentHashMap throws on a null key, so a null url is answered with null before the
        // lookup.
        return url == null ? null : values.get(url);
    }
}

package com.wechat.tools.sdk.ads.bridge.store;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The icon (Base64 text) that a page gives for a download url.
 */
public final class BinaryCache {
    private static final BinaryCache INSTANCE = new BinaryCache();
    private final Map<String, String> values = new ConcurrentHashMap<>();

    public static BinaryCache getInstance() {
        return INSTANCE;
    }

    public void put(String url, String data) {
        values.put(url, data);
    }

    public String get(String url) {
        return url == null ? null : values.get(url);
    }
}

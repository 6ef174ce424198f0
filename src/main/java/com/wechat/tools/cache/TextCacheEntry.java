package com.wechat.tools.cache;

/**
 * A text value kept under a key, with the time it may be kept (0 or less: no expiry).
 */
public class TextCacheEntry {
    private final String key;
    private String value;
    private long cacheTimeMs;

    public TextCacheEntry(String key) {
        this.key = key;
    }

    public boolean isValid() {
        return key != null && key.length() > 0;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getCacheTimeMs() {
        return cacheTimeMs;
    }

    public void setCacheTimeMs(long cacheTimeMs) {
        this.cacheTimeMs = cacheTimeMs;
    }
}

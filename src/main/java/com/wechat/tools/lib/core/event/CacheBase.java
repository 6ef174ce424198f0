package com.wechat.tools.lib.core.event;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds listeners.
 */
public class CacheBase {

    private final List<Object> listeners = new ArrayList<>();

    public synchronized void addListener(Object listener) {
        listeners.add(listener);
    }

    /**
     * A copy, so listeners may be added while the copy is walked.
     */
    public synchronized List getListeners() {
        return new ArrayList<>(listeners);
    }
}

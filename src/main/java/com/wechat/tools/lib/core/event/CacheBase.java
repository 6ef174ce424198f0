package com.wechat.tools.lib.core.event;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds listeners, each once.
 */
public class CacheBase {

    private final List<Object> listeners = new ArrayList<>();

    public synchronized void addListener(Object listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * A copy, so listeners may be added while the copy is walked.
     */
    public synchronized List getListeners() {
        return new ArrayList<>(listeners);
    }
}

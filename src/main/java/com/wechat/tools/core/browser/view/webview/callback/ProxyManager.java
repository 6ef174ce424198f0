package com.wechat.tools.core.browser.view.webview.callback;

import com.wechat.tools.core.common.util.TaskDispatcher;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The proxy's connection state. Pages in proxy mode register here; the request a page holds while
 * the proxy is not connected runs on the main thread once it connects.
 */
public final class ProxyManager {
    private static final ProxyManager INSTANCE = new ProxyManager();
    private final Map<Object, Runnable> pages = new WeakHashMap<>();
    private volatile boolean connected;

    public static ProxyManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Object page) {
        pages.putIfAbsent(page, null);
    }

    /**
     * The page's held request; it keeps it ready to be filled again after it has run.
     */
    public synchronized void hold(Object page, Runnable request) {
        pages.put(page, request);
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect() {
        connected = true;
        synchronized (this) {
            for (Runnable r : new ArrayList<>(pages.values())) {
                if (r != null) {
                    TaskDispatcher.getInstance().post(r);
                }
            }
        }
    }

    public void disconnect() {
        connected = false;
    }
}

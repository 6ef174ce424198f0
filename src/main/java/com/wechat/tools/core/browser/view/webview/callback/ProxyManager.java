package com.wechat.tools.core.browser.view.webview.callback;

import com.wechat.tools.core.common.util.TaskDispatcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The proxy's connection state. Pages in proxy mode register here; the request a page holds while
 * the proxy is not connected runs on the main thread once it connects.
 */
public final class ProxyManager {
    private static final ProxyManager INSTANCE = new ProxyManager();
    private final Map<Object, WeakReference<Runnable>> pages = new WeakHashMap<>();
    private volatile boolean connected;

    public static ProxyManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Object page) {
        pages.putIfAbsent(page, null);
    }

    public synchronized void unregister(Object page) {
        pages.remove(page);
    }

    /**
     * The page's held request, which the page keeps (held weakly, as it refers to the page); it
     * stays ready to be filled again after it has run.
     */
    public synchronized void hold(Object page, Runnable request) {
        pages.put(page, new WeakReference<>(request));
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect() {
        connected = true;
        synchronized (this) {
            for (WeakReference<Runnable> ref : new ArrayList<>(pages.values())) {
                Runnable r = ref == null ? null : ref.get();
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

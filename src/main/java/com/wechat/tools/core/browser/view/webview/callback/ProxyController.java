package com.wechat.tools.core.browser.view.webview.callback;

/**
 * What a page's error overlay asks of the proxy.
 */
public final class ProxyController {
    private static final ProxyController INSTANCE = new ProxyController();

    public static ProxyController getInstance() {
        return INSTANCE;
    }

    public void retry() {
        ProxyManager.getInstance().connect();
    }

    public void cancel() {
        ProxyManager.getInstance().disconnect();
    }
}

/*
 * Holds one shared instance that posts a page's loadUrl through TaskDispatcher, so callers on any
 * thread can run script in a page.
 */
package com.wechat.tools.core.ads.bridge.dispatch;

import com.wechat.tools.core.browser.view.webview.callback.WebViewRenderer;

import com.wechat.tools.core.common.util.TaskDispatcher;

/**
 * Loads script urls into pages on the main thread.
 */
public class JsCallbackDispatcher {

    private static final JsCallbackDispatcher INSTANCE = new JsCallbackDispatcher();

    public static JsCallbackDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(final WebViewRenderer target, final String script) {
        // A null page is skipped silently; otherwise the call is queued and does not run before
        // dispatch returns.
        if (target != null) {
            TaskDispatcher.getInstance().post(() -> target.loadUrl(script));
        }
    }
}

/*
 * The operations a page view calls on whatever renders its pages: readiness and load state,
 * history, loading or posting a url, and teardown.
 */
package com.wechat.tools.core.browser.view.webview.callback;

import android.view.View;

/**
 * Something that shows web pages.
 */
public interface WebViewRenderer {
    boolean isReady();

    boolean isLoading();

    boolean canGoBack();

    boolean canGoForward();

    void clearHistory();

    void goBack();

    void stopLoading();

    void destroy();

    void reload();

    void loadUrl(String url);

    void postUrl(String url, byte[] data);

    View getCurrentView();
}

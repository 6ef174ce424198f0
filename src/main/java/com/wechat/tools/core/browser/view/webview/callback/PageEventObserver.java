package com.wechat.tools.core.browser.view.webview.callback;

import android.webkit.WebView;

/**
 * What the web view's chrome client hands on.
 */
public interface PageEventObserver {
    void onProgressChanged(WebView view, int newProgress);

    void onReceivedTitle(WebView view, String title);
}

package com.wechat.tools.core.browser.view.webview.callback;

import android.webkit.WebView;

/**
 * What the web view's client hands on: the load events and the choice of who opens a url.
 */
public interface PageLifecycleListener extends PageCallback {
    boolean shouldOverrideUrl(WebView view, String url);
}

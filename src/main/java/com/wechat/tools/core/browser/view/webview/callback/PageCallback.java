package com.wechat.tools.core.browser.view.webview.callback;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * A page's load events: start, finish and error.
 */
public interface PageCallback {
    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
}

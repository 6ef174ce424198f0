package com.wechat.tools.core.ads.bridge.callback;

import com.wechat.tools.core.browser.view.webview.callback.WebViewRenderer;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A page's script callback for a download: the function to call, the id it is called with and
 * the page it runs in.
 */
@Getter
@AllArgsConstructor
public class AdCallback {

    private final String functionName;
    private final int callbackId;
    private final WebViewRenderer target;
}

package com.wechat.tools.webview;

import com.wechat.tools.core.browser.view.webview.callback.ProxyManager;

/**
 * The load a proxy-mode page holds while the proxy is not connected: type 1 loadUrl, 2 postUrl,
 * 3 reload. ProxyManager runs it when it connects; it runs once per time it is filled.
 */
final class PendingRequest implements Runnable {
    final WebPageView page;
    int type;
    String url;
    byte[] body;

    PendingRequest(WebPageView page) {
        this.page = page;
        ProxyManager.getInstance().hold(page, this);
    }

    @Override
    public void run() {
        int t = this.type;
        this.type = 0;
        if (t == 1) {
            this.page.loadUrl(this.url);
        } else if (t == 2) {
            this.page.postUrl(this.url, this.body);
        } else if (t == 3) {
            this.page.reload();
        }
    }
}

/*
 * A WebView with scripts and DOM storage on that sends its page events to the WebViewSettings'
 * listeners and exposes a script bridge. Client keeps two flags: loading, from a page's start
 * until it finishes or fails, and ready, once any page has finished; they answer WebViewRenderer's
 * isLoading and isReady. Bridge lets page script reach the ActionHandler's actions by module and
 * action number, run with the settings' action context and task executor.
 */
package com.wechat.tools.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wechat.tools.action.base.ActionHandler;
import com.wechat.tools.action.base.ExtraOptions;
import com.wechat.tools.action.handler.JsAction;
import com.wechat.tools.core.browser.view.webview.callback.WebViewRenderer;
import com.wechat.tools.core.browser.view.webview.settings.WebViewSettings;

/**
 * The web view of a page. Its clients hand the page events to the settings' listeners, and the
 * script bridge {@link #BRIDGE_NAME} hands a page's calls to the ActionHandler.
 */
public class PlainWebView extends WebView implements WebViewRenderer {
    public static final String BRIDGE_NAME = "bridge";
    private final WebViewSettings settings;
    private final ActionHandler actionHandler;
    /**
     * Set by the first finished page and never cleared.
     */
    private boolean ready;
    private boolean loading;

    public PlainWebView(Context context, WebViewSettings settings, ActionHandler actionHandler) {
        this(context, settings, actionHandler, null);
    }

    public PlainWebView(Context context, WebViewSettings settings, ActionHandler actionHandler, ExtraOptions extraOptions) {
        super(context);
        this.settings = settings;
        this.actionHandler = actionHandler;
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // Without a configured agent the WebView keeps its default user agent.
        if (settings.getUserAgent() != null) {
            getSettings().setUserAgentString(settings.getUserAgent());
        }
        setWebViewClient(new Client());
        setWebChromeClient(new Chrome());
        // Added in the constructor, before any load, so the first page already sees the bridge
        // object.
        addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    @Override
    public boolean isReady() {
        return this.ready;
    }

    @Override
    public boolean isLoading() {
        return this.loading;
    }

    @Override
    public View getCurrentView() {
        return this;
    }

    private class Client extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loading = true;
            settings.getLifecycleListener().onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            loading = false;
            // ready stays true through later loads, so isReady only tells that some page has
            // finished once.
            ready = true;
            settings.getLifecycleListener().onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // An error ends loading but does not set ready; a following onPageFinished may still
            // set it.
            loading = false;
            settings.getLifecycleListener().onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The listener's answer decides the load: true keeps the WebView from loading the url
            // itself, false lets it load.
            return settings.getLifecycleListener().shouldOverrideUrl(view, url);
        }
    }

    private class Chrome extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            settings.getEventObserver().onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            settings.getEventObserver().onReceivedTitle(view, title);
        }
    }

    /**
     * A page's script calls {@code bridge.call(module, action, json)} and gets the action's JSON
     * answer, or null when no action serves the ids.
     */
    public class Bridge {
        @JavascriptInterface
        public String call(int module, int action, String json) {
            // Example: call(2, 5, "{}") asks for module 2, action 5; a missing handler or no
            // matching action returns null, which the script receives as null.
            JsAction jsAction = actionHandler == null ? null : actionHandler.getHandler(module, action);
            return jsAction == null ? null
                    : jsAction.handleRequest(settings.getActionContext(), settings.getTaskExecutor(), json);
        }
    }
}

/*
 * Builds the objects a host would create for an ad page: an AdBridge, a CallbackGateway holding
 * the given listener, and a WebPageView. It then takes the JavaScript interface off the page's
 * WebView, so tests can call it exactly as page script would. The bridge receives its page view
 * only after the page exists, and the WebView is read only after WebPageView has built its view
 * tree.
 */
package com.wechat.tools.action;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.wechat.tools.jsapi.JsApiRouter;
import com.wechat.tools.sdk.ads.bridge.ad.AdConfig;
import com.wechat.tools.sdk.core.ui.web.bridge.AdBridge;
import com.wechat.tools.webview.PlainWebView;
import com.wechat.tools.webview.WebPageView;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * An ad page as a host makes it, called as its script calls the bridge.
 */
public class ScriptPage {
    public final Context app = RuntimeEnvironment.getApplication();
    public final AdBridge bridge = new AdBridge("onEvent");
    public final CallbackGateway gateway;
    public final WebPageView page;
    public final WebView web;
    public final PlainWebView.Bridge js;

    public ScriptPage(Listener listener) {
        gateway = new CallbackGateway(app, bridge, listener, new AdConfig(0, 0));
        page = new WebPageView(app, gateway, 0, null, null, null, 0, new JsApiRouter(), null);
        bridge.setPageView(page);
        // Assumes the WebView is the first child of the page's current view. A different layout
        // would break this cast.
        web = (WebView) ((ViewGroup) page.getCurrentView()).getChildAt(0);
        // Robolectric's WebView shadow keeps every object passed to addJavascriptInterface, so the
        // Bridge can be fetched by its registered name.
        js = (PlainWebView.Bridge) shadowOf(web).getJavascriptInterface(PlainWebView.BRIDGE_NAME);
    }

    public JSONObject call(int module, int action, Object value) throws Exception {
        // Wraps the value under one key, sends the JSON text as the script would, and parses the
        // text reply back into an object.
        return new JSONObject(js.call(module, action, new JSONObject().put("", value).toString()));
    }
}

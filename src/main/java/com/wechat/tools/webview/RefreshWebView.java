/*
 * Pull-to-refresh container whose content is a PlainWebView. createContentView builds that web
 * view from a loose argument array, which createWebView sorts back out by type. isAtTop reports
 * whether the web view is scrolled to its top.
 */
package com.wechat.tools.webview;

import android.content.Context;
import android.view.View;

import com.wechat.tools.action.base.ActionHandler;
import com.wechat.tools.action.base.ExtraOptions;
import com.wechat.tools.core.browser.view.webview.settings.WebViewSettings;
import com.wechat.tools.core.browser.widget.refresh.PullRefreshView;

public class RefreshWebView extends PullRefreshView {
    public RefreshWebView(Context context, WebViewSettings settings, ActionHandler clickHandler) {
        this(context, settings, clickHandler, null);
    }

    public RefreshWebView(Context context, WebViewSettings settings, ActionHandler clickHandler, ExtraOptions extraOptions) {
        super(context, settings, clickHandler, extraOptions);
    }

    protected PlainWebView createWebView(Context context, Object... params) {
        WebViewSettings settings = null;
        ActionHandler clickHandler = null;
        ExtraOptions extras = null;
        // The order of params does not matter. If a type appears twice, the last one wins. A
        // missing type or a null entry leaves that argument null, as with the null extras from the
        // three-argument constructor.
        for (Object param : params) {
            if (param instanceof WebViewSettings) {
                settings = (WebViewSettings) param;
            }
            if (param instanceof ActionHandler) {
                clickHandler = (ActionHandler) param;
            }
            if (param instanceof ExtraOptions) {
                extras = (ExtraOptions) param;
            }
        }
        return new PlainWebView(context, settings, clickHandler, extras);
    }

    @Override
    protected boolean isAtTop() {
        // Only a vertical scroll of exactly zero counts as the top.
        return this.contentView.getScrollY() == 0;
    }

    @Override
    protected View createContentView(Context context, Object[] params) {
        return createWebView(context, params);
    }
}

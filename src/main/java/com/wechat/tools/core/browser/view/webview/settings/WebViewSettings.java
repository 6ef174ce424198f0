/*
 * Carries what a page view passes to its web view: a task executor, a page lifecycle listener, an
 * event observer, a starting url, a user agent, an action context and a flags value. Each field is
 * set and read through plain accessors with no checks, so every field stays null, or 0 for flags,
 * until it is set.
 */
package com.wechat.tools.core.browser.view.webview.settings;

import com.wechat.tools.action.handler.ActionContext;
import com.wechat.tools.action.handler.TaskExecutor;
import com.wechat.tools.core.browser.view.webview.callback.PageEventObserver;
import com.wechat.tools.core.browser.view.webview.callback.PageLifecycleListener;

/**
 * What a page view gives its web view.
 */
public class WebViewSettings {
    /**
     * A plain int with no named bits given here. It stays 0 until setFlags is called.
     */
    private int flags;
    private TaskExecutor taskExecutor;
    private PageLifecycleListener lifecycleListener;
    private PageEventObserver eventObserver;
    private String url;
    private String userAgent;
    private ActionContext actionContext;

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public TaskExecutor getTaskExecutor() {
        return taskExecutor;
    }

    public void setTaskExecutor(TaskExecutor taskExecutor) {
        this.taskExecutor = taskExecutor;
    }

    public PageLifecycleListener getLifecycleListener() {
        return lifecycleListener;
    }

    public void setLifecycleListener(PageLifecycleListener lifecycleListener) {
        this.lifecycleListener = lifecycleListener;
    }

    public PageEventObserver getEventObserver() {
        return eventObserver;
    }

    public void setEventObserver(PageEventObserver eventObserver) {
        this.eventObserver = eventObserver;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public ActionContext getActionContext() {
        return actionContext;
    }

    public void setActionContext(ActionContext actionContext) {
        this.actionContext = actionContext;
    }
}

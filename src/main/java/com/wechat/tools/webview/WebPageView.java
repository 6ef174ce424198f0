/*
 * Hosts a web page inside a RelativeLayout, stacked with a loading label and an error overlay.
 * Navigation calls are forwarded to a renderer that is either a plain web view or one wrapped in
 * pull-to-refresh. When proxy mode is on and ProxyManager is not connected, loadUrl, postUrl and
 * reload store the request in a PendingRequest instead of loading it. Page callbacks drive the
 * shared state: onPageStarted starts the timed progress label, onPageFinished and onReceivedError
 * stop it, and an error swaps the page for the overlay, whose buttons come back through onClick.
 * Each callback is then passed to the observer set by setObserver.
 */
package com.wechat.tools.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.wechat.tools.sdk.core.web.ResultCode;
import com.wechat.tools.action.base.ActionHandler;
import com.wechat.tools.action.handler.ActionContext;
import com.wechat.tools.action.handler.TaskExecutor;
import com.wechat.tools.core.browser.action.listener.TitleListener;
import com.wechat.tools.core.ads.config.ConfigDefaults;
import com.wechat.tools.core.browser.view.webview.callback.PageCallback;
import com.wechat.tools.core.browser.view.webview.callback.PageEventObserver;
import com.wechat.tools.core.browser.view.webview.callback.PageLifecycleListener;
import com.wechat.tools.core.browser.view.webview.callback.ProxyController;
import com.wechat.tools.core.browser.view.webview.callback.ProxyManager;
import com.wechat.tools.core.browser.view.webview.callback.WebViewRenderer;
import com.wechat.tools.core.browser.view.webview.settings.WebViewSettings;
import com.wechat.tools.core.browser.widget.refresh.RefreshListener;
import com.wechat.tools.core.common.util.BrowserLauncher;
import com.wechat.tools.core.common.util.TaskDispatcher;

import java.util.Timer;

public class WebPageView implements View.OnClickListener, TaskExecutor, WebViewRenderer, PageLifecycleListener, PageEventObserver {
    /**
     * Returned by getCurrentView. Children are added renderer first, then label, then overlay, so
     * each later one draws on top.
     */
    private RelativeLayout rootLayout;
    private WebViewRenderer renderer;
    private TitleListener titleListener;
    private RefreshWebView refreshView;
    /**
     * Kept so that onClick can recheck bit 64 for proxy mode when an overlay button is pressed.
     */
    private int flags;
    ProgressLabel progressLabel;
    String currentUrl;
    private PageCallback observer;
    private RefreshListener refreshListener;
    private Timer progressTimer;
    private ErrorOverlay errorOverlay;
    private boolean proxyEnabled = false;
    private Context context;
    /**
     * Set only by onReceivedError, and cleared whenever a load, post or reload reaches the
     * renderer.
     */
    boolean loadFailed = false;
    /**
     * True from onPageStarted until onPageFinished or onReceivedError. It is also cleared when a
     * new request reaches the renderer.
     */
    boolean pageLoaded = false;
    /**
     * Guards startProgress, so a second start while the timer runs does nothing. Cleared by
     * stopProgress.
     */
    boolean progressRunning = false;
    /**
     * Created on the first deferral and then reused. Each deferred call overwrites it, so only the
     * latest request is held: type 1 is a load, 2 a post and 3 a reload.
     */
    private PendingRequest pendingRequest;

    /**
     * The constructor builds the settings, the renderer and the overlays, then hands its url to
     * {@link #loadUrl}. Flag bit 64 turns on proxy mode and bit 32 selects the pull-to-refresh wrapper.
     */
    public WebPageView(Context context, ActionContext actionContext, int flags, TitleListener titleListener, String url, String userAgent, int i, ActionHandler actionHandler, RefreshListener refreshListener) {
        this.context = context;
        this.titleListener = titleListener;
        this.flags = flags;
        this.rootLayout = new RelativeLayout(context);
        this.rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        WebViewSettings webViewSettings = new WebViewSettings();
        webViewSettings.setFlags(flags);
        webViewSettings.setTaskExecutor(this);
        webViewSettings.setLifecycleListener(this);
        webViewSettings.setEventObserver(this);
        webViewSettings.setUrl(url);
        webViewSettings.setUserAgent(userAgent);
        webViewSettings.setActionContext(actionContext);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if ((flags & 64) != 0) {
            proxyEnabled = true;
            // Registration happens before the initial loadUrl at the end of the constructor, so
            // that first load already goes through the proxy-connection check.
            ProxyManager.getInstance().register(this);
        } else {
            proxyEnabled = false;
        }
        //Here we add a refresh view
        if ((flags & 32) != 0) {
            this.refreshView = new RefreshWebView(this.context, webViewSettings, actionHandler);
            if (refreshListener != null) {
                this.refreshListener = refreshListener;
                this.refreshView.setOnRefreshListener(this.refreshListener);
            }
            this.renderer =  (WebViewRenderer)this.refreshView.getRefreshableView();
            this.rootLayout.addView(this.refreshView, lp);
            // Stays hidden until loadUrl, postUrl or reload reaches the renderer. While a request
            // is deferred, only the progress label shows.
            this.refreshView.setVisibility(View.GONE);
        } else {
            //Here we create a plain webview.
            this.renderer = new PlainWebView(this.context, webViewSettings, actionHandler);
            // Cookies are switched on only here, in the plain web view branch.
            CookieManager.getInstance().setAcceptCookie(true);
            this.rootLayout.addView(this.renderer.getCurrentView(), lp);
        }
        //Here we add a progress label
        this.progressLabel = new ProgressLabel(this.context);
        this.progressLabel.setText(ConfigDefaults.loadingText() + " 0%");
        LayoutParams rLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.rootLayout.addView(this.progressLabel, rLp);
        this.progressLabel.bringToFront();
        //Here we add a error overlay
        this.errorOverlay = new ErrorOverlay(context);
        this.rootLayout.addView(this.errorOverlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.errorOverlay.getRetryButton().setOnClickListener(this);
        this.errorOverlay.getCancelButton().setOnClickListener(this);
        this.errorOverlay.bringToFront();
        this.errorOverlay.setVisibility(View.GONE);
        // A null url builds the view without loading anything.
        if (url != null) {
            loadUrl(url);
        }
    }

    /**
     * Unlike isReady, this returns false instead of propagating when the renderer is missing or
     * throws.
     */
    public boolean isPageReady()
    {
        try {
            if (this.renderer == null) {
                return false;
            }
            return this.renderer.isReady();
        } catch (Throwable th) {
            return false;
        }
    }

    @Override
    public void reload() {
        if (this.proxyEnabled && !ProxyManager.getInstance().isConnected()) {
            // A deferred reload keeps no url. Unlike a deferred load or post, it also does not
            // start the progress label.
            if (this.pendingRequest == null) {
                this.pendingRequest = new PendingRequest(this);
            }
            this.pendingRequest.type = 3;
            return;
        }
        try {
            if (this.refreshView != null) {
                this.refreshView.setVisibility(View.VISIBLE);
            }
            if (this.renderer != null) {
                this.pageLoaded = false;
                this.loadFailed = false;
                this.renderer.reload();
            }
        } catch (Throwable th) {
        }
    }

    public RefreshWebView getRefreshView() {
        return this.refreshView;
    }

    @Override
    public void loadUrl(String url) {
        if (this.proxyEnabled && !ProxyManager.getInstance().isConnected()) {
            // Progress starts at once, so loading is visible while waiting for the proxy. With
            // proxy mode on, onPageStarted does not start it again.
            startProgress();
            if (this.pendingRequest == null) {
                this.pendingRequest = new PendingRequest(this);
            }
            this.pendingRequest.url = url;
            this.pendingRequest.type = 1;
            return;
        }
        try {
            if (this.refreshView != null) {
                this.refreshView.setVisibility(View.VISIBLE);
            }
            // A null url is dropped silently, and the flags keep their previous values.
            if (url != null && this.renderer != null) {
                this.pageLoaded = false;
                this.loadFailed = false;
                this.currentUrl = url;
                this.renderer.loadUrl(url);
            }
        } catch (Throwable th) {
        }
    }

    @Override
    public void postUrl(String url, byte[] data) {
        if (this.proxyEnabled && !ProxyManager.getInstance().isConnected()) {
            startProgress();
            if (this.pendingRequest == null) {
                this.pendingRequest = new PendingRequest(this);
            }
            this.pendingRequest.url = url;
            this.pendingRequest.type = 2;
            // The body array is stored as given, not copied.
            this.pendingRequest.body = data;
            return;
        }
        try {
            if (this.refreshView != null) {
                this.refreshView.setVisibility(View.VISIBLE);
            }
            if (url != null && this.renderer != null) {
                this.pageLoaded = false;
                this.loadFailed = false;
                this.currentUrl = url;
                this.renderer.postUrl(this.currentUrl, data);
            }
        } catch (Throwable th) {
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        try {
            // In proxy mode the label was already started by loadUrl or postUrl. Otherwise the
            // page start starts it here.
            if (!this.proxyEnabled) {
                startProgress();
            }
            this.pageLoaded = true;
        } catch (Throwable th) {
        }
        try {
            if (this.observer != null) {
                this.observer.onPageStarted(view, url, favicon);
            }
        } catch (Throwable th) {
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The pull-to-refresh spinner is ended here only in proxy mode.
        if (this.proxyEnabled && this.refreshView != null) {
            this.refreshView.stopRefreshing();
        }
        try {
            stopProgress();
            this.pageLoaded = false;
            this.loadFailed = true;
        } catch (Throwable th) {
        }
        // Hides the renderer view and shows the overlay. Retry in onClick reverses both.
        try {
            // Show the error overlay in place of the page
            this.errorOverlay.setMessage(ConfigDefaults.errorMessage());
             this.renderer.getCurrentView().setVisibility(View.GONE);
            this.errorOverlay.setVisibility(View.VISIBLE);

        } catch (Throwable th) {
        }
        // The observer runs in its own try block. An exception there cannot undo the state changes
        // above, and a failure while showing the overlay does not stop the observer from being
        // called.
        try {
            if (this.observer != null) {
                this.observer.onReceivedError(view, errorCode, description, failingUrl);
            }
        } catch (Throwable th) {
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (this.proxyEnabled && this.refreshView != null) {
            this.refreshView.stopRefreshing();
        }
        try {
            stopProgress();
            // loadFailed is left unchanged, so a finish that follows an error still reads as
            // failed.
            this.pageLoaded = false;
        } catch (Throwable th) {
        }
        try {
            if (this.observer != null) {
                this.observer.onPageFinished(view, url);
            }
        } catch (Throwable th) {
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

    }

    /**
     * A new Timer is used for each start because a cancelled java.util.Timer cannot schedule
     * again. Ticks run every 30 ms from time zero, each posting one label update, so the
     * percentage climbs for ten seconds and then holds at no more than 99 until stopProgress.
     */
    private void startProgress() {
        if (this.progressLabel != null && !this.progressRunning) {
            this.progressLabel.setVisibility(View.VISIBLE);
            if (this.progressTimer != null) {
                this.progressTimer.cancel();
                this.progressTimer.purge();
                this.progressTimer = null;
            }
            if (this.progressTimer == null) {
                this.progressTimer = new Timer();
            }
            this.progressRunning = true;
            this.progressTimer.schedule(new ProgressTask(this), 0, 30);
        }
    }

    /**
     * With no timer running, this only hides the label and clears progressRunning.
     */
    private void stopProgress() {
        if (this.progressLabel != null) {
            if (this.progressTimer != null) {
                this.progressTimer.cancel();
                this.progressTimer.purge();
                this.progressTimer = null;
            }
            this.progressLabel.setVisibility(View.GONE);
            this.progressRunning = false;
        }
    }

    public void setObserver(PageCallback pageObserver) {
        this.observer = pageObserver;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        //Here we pass the title up to the top layer.
        if (this.titleListener != null) {
            this.titleListener.onTitleChanged(title);
        }
    }




    @Override
    public boolean isReady() {
        return this.renderer.isReady();
    }

    @Override
    public boolean isLoading() {
        return this.renderer.isLoading();
    }

    @Override
    public boolean canGoBack() {
        return this.renderer.canGoBack();
    }

    @Override
    public boolean canGoForward() {
        return this.renderer.canGoForward();
    }

    @Override
    public void clearHistory() {
        this.renderer.clearHistory();
    }

    @Override
    public void goBack() {
        this.renderer.goBack();
    }

    @Override
    public void stopLoading() {
        this.renderer.stopLoading();
    }

    /**
     * Stops the progress timer and leaves the proxy, so a held request never reaches the destroyed
     * renderer.
     */
    @Override
    public void destroy() {
        stopProgress();
        ProxyManager.getInstance().unregister(this);
        this.renderer.destroy();
    }
    @Override
    public View getCurrentView() {
        return this.rootLayout;
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        return false;
    }
    /**
     * Clearing the renderer's history is the only work done here. It returns Success if that does
     * not throw, and null otherwise or when there is no renderer.
     */
    @Override
    public ResultCode getResultCode() {
        try {
            if (this.renderer == null) {
                return null;
            }
            this.renderer.clearHistory();
            return ResultCode.Success;
        } catch (Throwable th) {
        }
        return null;
    }

    @Override
    public boolean submitTask(Runnable r) {
        // A null runnable is refused. Any other is posted to TaskDispatcher and the result of that
        // post is returned, with false on any exception.
        try {
            if (r == null) {
                return false;
            }
            return TaskDispatcher.getInstance().post(r);
        } catch (Throwable th) {
            return false;
        }
    }

    public void onClick(View v) {
        try {
            // Retry calls the renderer directly rather than this.reload, so the proxy-connection
            // check and the flag resets in reload are skipped. In proxy mode ProxyController is
            // asked to retry first.
            if (v == this.errorOverlay.getRetryButton()) {
                if ((this.flags & 64) != 0) {
                    ProxyController.getInstance().retry();
                }
                this.renderer.reload();
                this.errorOverlay.setVisibility(View.GONE);
                this.renderer.getCurrentView().setVisibility(View.VISIBLE);
            } else if (v == this.errorOverlay.getCancelButton()) {
                // Cancel first cancels through ProxyController in proxy mode, then passes the
                // context to BrowserLauncher.open. The overlay's visibility is left as it is.
                if ((this.flags & 64) != 0) {
                    ProxyController.getInstance().cancel();
                }
                BrowserLauncher.open(this.context);
            }
        } catch (Throwable th) {
        }
    }

}

/*
 * Robolectric tests for WebPageView, built with a flags value, a title callback, a start URL and
 * an optional refresh callback; titles and PageCallback events land in events in arrival order.
 * PostShadow replaces WebView.postUrl to record the URL and body length, and helpers read the
 * inner PlainWebView, parse the progress label and idle the main looper. Cases cover the rising
 * progress label, state reset on navigation and the error overlay. They also cover pages built
 * with flag 64 holding requests until ProxyManager connects, the flag-32 refresh wrapper, destroy,
 * and garbage collection of a page that holds a request. The ProxyManager from getInstance is
 * shared, so tests that rely on it first set it connected or disconnected.
 */
package com.wechat.tools.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.wechat.tools.core.ads.config.ConfigDefaults;
import com.wechat.tools.core.browser.view.webview.callback.PageCallback;
import com.wechat.tools.core.browser.view.webview.callback.ProxyManager;
import com.wechat.tools.sdk.core.web.ResultCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebPageViewTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    @Implements(WebView.class)
    public static class PostShadow extends ShadowWebView {
        /**
         * Static so the test can read what the shadow recorded; the proxy test clears it before
         * relying on null.
         */
        static String url;

        @Implementation
        protected void postUrl(String u, byte[] body) {
            url = u + " " + body.length;
        }
    }

    private WebPageView page(int flags, String url) {
        // Uses the user agent "UA", 0 and three nulls; the title callback adds to events alongside
        // the observer.
        WebPageView page = new WebPageView(app, null, flags, t -> events.add("title " + t), url, "UA", 0, null, null);
        page.setObserver(new PageCallback() {
            public void onPageStarted(WebView v, String url, Bitmap f) { events.add("start " + url); }
            public void onPageFinished(WebView v, String url) { events.add("finish " + url); }
            public void onReceivedError(WebView v, int c, String d, String url) { events.add("error " + c); }
        });
        return page;
    }

    private static PlainWebView web(WebPageView page) {
        // The web view is the first child of the page's current view.
        return (PlainWebView) ((ViewGroup) page.getCurrentView()).getChildAt(0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The label must be the loading text, a space, a number and %; a label ending in " 37%" parses
     * to 37 by cutting off the text, its space and the trailing sign.
     */
    private int percent(WebPageView page) {
        String text = page.progressLabel.getText().toString();
        assertTrue(text, text.startsWith(ConfigDefaults.loadingText() + " ") && text.endsWith("%"));
        return Integer.parseInt(text.substring(ConfigDefaults.loadingText().length() + 1, text.length() - 1));
    }

    /**
     * Polls every 20 ms, idling the looper, for up to 5 s until the percent passes floor; it
     * returns the last value either way and leaves the verdict to the caller's assertion.
     */
    private int waitForPercentAbove(WebPageView page, int floor) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (percent(page) <= floor && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            idle();
        }
        return percent(page);
    }

    @Test
    public void loadsPageWithRisingProgressTitleAndEvents() throws Exception {
        WebPageView page = page(0, "http://localhost/a");
        PlainWebView web = web(page);
        assertEquals("http://localhost/a", shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebViewClient().onPageStarted(web, "http://localhost/a", null);
        assertEquals(View.VISIBLE, page.progressLabel.getVisibility());
        // Two successive waits must each see a higher value, so the percent advances on its own
        // between start and finish.
        int first = waitForPercentAbove(page, 0);
        assertTrue(waitForPercentAbove(page, first) > first);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "T");
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://localhost/a");
        assertEquals(View.GONE, page.progressLabel.getVisibility());
        assertTrue(page.isPageReady());
        // The title arrives between start and finish, in call order.
        assertEquals(List.of("start http://localhost/a", "title T", "finish http://localhost/a"), events);
    }

    @Test
    @Config(shadows = PostShadow.class)
    public void navigationReachesRendererAndResetsState() {
        WebPageView page = page(0, null);
        PlainWebView web = web(page);
        // Both flags are set by hand so the calls that follow can be seen clearing them.
        page.loadFailed = page.pageLoaded = true;
        page.postUrl("http://localhost/p", new byte[3]);
        assertEquals("http://localhost/p 3", PostShadow.url);
        assertFalse(page.loadFailed || page.pageLoaded);
        page.loadFailed = true;
        page.reload();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertFalse(page.loadFailed);

        List<Thread> ran = new ArrayList<>();
        // submitTask accepts the task but does not run it inline; it runs only once the main
        // looper is idled, on the looper's thread.
        assertTrue(page.submitTask(() -> ran.add(Thread.currentThread())));
        assertTrue(ran.isEmpty());
        idle();
        assertEquals(List.of(Looper.getMainLooper().getThread()), ran);
        // With no failure the result code is Success, and the history has been cleared.
        assertEquals(ResultCode.Success, page.getResultCode());
        assertTrue(shadowOf(web).wasClearHistoryCalled());
    }

    @Test
    public void errorShowsOverlayThenRetryAndCancelToBrowser() {
        ProxyManager.getInstance().connect();
        WebPageView page = page(64, null);
        PlainWebView web = web(page);
        // The overlay is the third child of the current view.
        ErrorOverlay overlay = (ErrorOverlay) ((ViewGroup) page.getCurrentView()).getChildAt(2);
        assertEquals(ConfigDefaults.retryLabel(), overlay.getRetryButton().getText().toString());
        assertEquals(ConfigDefaults.cancelLabel(), overlay.getCancelButton().getText().toString());

        // Error code -2 hides the web view and the progress label, shows the overlay and is
        // forwarded to the observer.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "d", "http://localhost/a");
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.GONE, page.progressLabel.getVisibility());
        assertEquals(List.of("error -2"), events);

        // Retry reloads once and swaps the overlay back for the web view.
        overlay.getRetryButton().performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());

        // Cancel disconnects ProxyManager and launches an intent whose selector carries the
        // browser category.
        overlay.getCancelButton().performClick();
        assertFalse(ProxyManager.getInstance().isConnected());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertTrue(started.getSelector().hasCategory(Intent.CATEGORY_APP_BROWSER));
    }

    @Test
    @Config(shadows = PostShadow.class)
    public void proxyModeHoldsRequestUntilConnectedThenRunsItOnce() {
        PostShadow.url = null;
        ProxyManager.getInstance().disconnect();
        WebPageView page = page(64, "http://localhost/a");
        PlainWebView web = web(page);
        // While disconnected, a flag-64 page holds its initial load, and the first connect
        // delivers it.
        idle();
        assertNull(shadowOf(web).getLastLoadedUrl());
        ProxyManager.getInstance().connect();
        idle();
        assertEquals("http://localhost/a", shadowOf(web).getLastLoadedUrl());
        // A direct load after delivery survives a repeated connect, so the held load is not
        // replayed.
        web.loadUrl("about:blank");
        ProxyManager.getInstance().connect();
        idle();
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());

        // While disconnected, loadUrl, postUrl and reload are all held: no post reaches the
        // renderer and no reload runs.
        ProxyManager.getInstance().disconnect();
        page.loadUrl("http://localhost/b");
        page.postUrl("http://localhost/p", new byte[2]);
        page.reload();
        idle();
        assertNull(PostShadow.url);
        assertEquals(0, shadowOf(web).getReloadInvocations());

        // On connect one reload runs, and a second connect does not repeat it.
        ProxyManager.getInstance().connect();
        idle();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        ProxyManager.getInstance().connect();
        idle();
        assertEquals(1, shadowOf(web).getReloadInvocations());

        ProxyManager.getInstance().disconnect();
        // A post held on its own is delivered with its body on the next connect.
        page.postUrl("http://localhost/p", new byte[2]);
        ProxyManager.getInstance().connect();
        idle();
        assertEquals("http://localhost/p 2", PostShadow.url);
    }

    @Test
    public void refreshFlagShowsWrapperOnLoadAndLongPullRefreshes() {
        List<String> refreshed = new ArrayList<>();
        // Flag 32 shows the refresh wrapper, whose inner web view gets the start URL; the last
        // argument is called on refresh.
        WebPageView page = new WebPageView(app, null, 32, null, "http://localhost/a", null, 0, null, () -> refreshed.add("r"));
        RefreshWebView refresh = page.getRefreshView();
        assertEquals(View.VISIBLE, refresh.getVisibility());
        assertEquals("http://localhost/a", shadowOf((WebView) refresh.getRefreshableView()).getLastLoadedUrl());

        // A pull to 60 does not trigger a refresh; a pull to 400 triggers exactly one.
        pull(refresh, 60);
        assertTrue(refreshed.isEmpty());
        pull(refresh, 400);
        assertEquals(List.of("r"), refreshed);
    }

    private static void pull(View view, float toY) {
        // Touches down at y 10, moves to the midpoint and then the target, and lifts there; for
        // 400 the moves are to 205 and 400. All events share one timestamp.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 10 + (toY - 10) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, toY, 0));
    }

    @Test
    public void destroyStopsProgressAndDropsTheHeldRequest() {
        ProxyManager.getInstance().disconnect();
        WebPageView page = page(64, "http://localhost/a");
        // A held page shows progress until destroy hides it; destroy also drops the held load, so
        // a later connect loads nothing.
        assertEquals(View.VISIBLE, page.progressLabel.getVisibility());
        page.destroy();
        assertEquals(View.GONE, page.progressLabel.getVisibility());
        ProxyManager.getInstance().connect();
        idle();
        assertNull(shadowOf(web(page)).getLastLoadedUrl());
    }

    @Test
    public void pageHoldingARequestIsReleased() throws Exception {
        ProxyManager.getInstance().disconnect();
        // The page is reachable only through the weak reference while it holds a reload. The loop
        // calls System.gc every 20 ms for up to 5 s, and the assertion requires the page to be
        // collected, so a held request must not keep its page alive.
        WeakReference<WebPageView> ref = new WeakReference<>(page(64, null));
        ref.get().reload();
        for (long end = System.currentTimeMillis() + 5000; ref.get() != null && System.currentTimeMillis() < end; ) {
            System.gc();
            Thread.sleep(20);
        }
        assertNull(ref.get());
    }
}

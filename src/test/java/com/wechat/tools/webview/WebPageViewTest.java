package com.wechat.tools.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.wechat.tools.core.ads.config.ConfigDefaults;
import com.wechat.tools.core.browser.view.webview.callback.PageCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebPageViewTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    private WebPageView page(int flags) {
        WebPageView page = new WebPageView(app, null, flags, t -> events.add("title " + t), null, "UA", 0, null, null);
        page.setObserver(new PageCallback() {
            public void onPageStarted(WebView v, String url, Bitmap f) { events.add("start " + url); }
            public void onPageFinished(WebView v, String url) { events.add("finish " + url); }
            public void onReceivedError(WebView v, int c, String d, String url) { events.add("error " + c); }
        });
        return page;
    }

    private int percent(WebPageView page) {
        String text = page.progressLabel.getText().toString();
        assertTrue(text, text.startsWith(ConfigDefaults.loadingText() + " ") && text.endsWith("%"));
        return Integer.parseInt(text.substring(ConfigDefaults.loadingText().length() + 1, text.length() - 1));
    }

    private int waitForPercentAbove(WebPageView page, int floor) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (percent(page) <= floor && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return percent(page);
    }

    @Test
    public void loadsPageWithRisingProgressTitleAndEvents() throws Exception {
        WebPageView page = page(0);
        PlainWebView web = (PlainWebView) ((ViewGroup) page.getCurrentView()).getChildAt(0);
        page.loadUrl("http://localhost/a");
        assertEquals("http://localhost/a", shadowOf(web).getLastLoadedUrl());
        assertEquals("UA", web.getSettings().getUserAgentString());

        shadowOf(web).getWebViewClient().onPageStarted(web, "http://localhost/a", null);
        assertEquals(View.VISIBLE, page.progressLabel.getVisibility());
        int first = waitForPercentAbove(page, 0);
        assertTrue(waitForPercentAbove(page, first) > first);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "T");
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://localhost/a");
        assertEquals(View.GONE, page.progressLabel.getVisibility());
        assertTrue(page.isPageReady());
        assertEquals(List.of("start http://localhost/a", "title T", "finish http://localhost/a"), events);
    }
}

package com.wechat.tools.sdk.core.ui.web.bridge;

import com.wechat.tools.webview.WebPageView;

/**
 * The page side of an ad's script bridge: the ad's page view and the name of the page's script
 * function that receives download events, both given by the host.
 */
public class AdBridge {
    private final String functionName;
    private WebPageView pageView;

    public AdBridge(String functionName) {
        this.functionName = functionName;
    }

    public String getFunctionName() {
        return functionName;
    }

    public WebPageView getPageView() {
        return pageView;
    }

    public void setPageView(WebPageView pageView) {
        this.pageView = pageView;
    }
}

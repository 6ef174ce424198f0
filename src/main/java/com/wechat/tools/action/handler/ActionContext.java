/*
 * Host services that script actions use: the page size, resizing, stored values, a network request
 * and a download start.
 */
package com.wechat.tools.action.handler;

import android.content.Context;

import com.wechat.tools.sdk.ads.bridge.ad.AdActionInfo;
import com.wechat.tools.sdk.ads.bridge.ad.AdConfig;
import com.wechat.tools.sdk.core.web.ResultCode;

/**
 * What the script actions may ask of the host.
 */
public interface ActionContext {
    Context getAppContext();

    int getWidth();

    int getHeight();

    /**
     * In AdActionHandler the width and height are multiplied by scale, and the answer is a
     * ResultCode.
     */
    ResultCode applyParams(int width, int height, float scale);

    String getValue(String key, String defaultValue);

    String sendRequest(AdActionInfo info);

    /**
     * In AdActionHandler this starts the download that the given config describes.
     */
    ResultCode setBridge(AdConfig config);
}

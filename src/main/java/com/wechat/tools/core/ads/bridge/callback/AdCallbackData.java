package com.wechat.tools.core.ads.bridge.callback;

import com.wechat.tools.core.ads.model.creative.AdCreative;
import com.wechat.tools.sdk.ads.bridge.ad.AdActionInfo;

import lombok.Getter;
import lombok.Setter;

/**
 * The ad that a download belongs to, and what to do once its app is installed.
 */
@Getter
@Setter
public class AdCallbackData {

    private AdCreative creative;
    private AdActionInfo actionInfo;
    private String adId;
    private long orderId;
    private int source;
    private String finishTips;
    private String installTips;
    private String launchActivity;
    private boolean openAfterInstall;
    private boolean removeAfterInstall;
    private String fileName;
    private String savePath;
}

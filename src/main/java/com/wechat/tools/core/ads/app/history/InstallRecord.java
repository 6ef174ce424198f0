package com.wechat.tools.core.ads.app.history;

import lombok.Getter;
import lombok.Setter;

/**
 * An app installed and opened from an ad.
 */
@Getter
@Setter
public class InstallRecord {

    private String packageName;
    private String adId;
    private long installTime;
    private long orderId;
    private int source;
    private int state;
}

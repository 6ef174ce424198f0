package com.wechat.tools.core.ads.app.notice.data;

/**
 * A notice about a package, valid from its time to its expiry.
 */
public class NotificationItem {

    public final long time;
    public final String text;
    public final int type;
    public final long expireTime;
    public String packageName;

    public NotificationItem(long time, String text, int type, long expireTime) {
        this.time = time;
        this.text = text;
        this.type = type;
        this.expireTime = expireTime;
    }
}

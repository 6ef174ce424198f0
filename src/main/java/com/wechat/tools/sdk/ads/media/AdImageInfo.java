package com.wechat.tools.sdk.ads.media;

/**
 * An image that goes with an ad: where it is, its format, and whether it may be cached.
 */
public class AdImageInfo {
    public String url;
    public int type;
    public boolean cacheable;
}

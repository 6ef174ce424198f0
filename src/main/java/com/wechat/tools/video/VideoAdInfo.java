package com.wechat.tools.video;

/**
 * The ad behind a video: its link (an .apk to download or a page to open) and its app.
 */
public class VideoAdInfo {
    public final String url;
    public final String packageName;
    public String id;
    public String title;

    public VideoAdInfo(String url, String packageName) {
        this.url = url;
        this.packageName = packageName;
    }
}

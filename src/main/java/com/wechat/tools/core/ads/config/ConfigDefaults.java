/*
 * Fixed Chinese texts for downloads, installs and the web page, each returned as one literal by a
 * static getter. For example, the app name is 应用 ("app"), the download-failed text is 下载失败
 * ("download failed"), and the retry label is 重试 ("retry").
 */
package com.wechat.tools.core.ads.config;

/**
 * The SDK's default texts for downloads, installs and the web page.
 */
public final class ConfigDefaults {

    private ConfigDefaults() {
    }

    public static String getDefaultAppName() {
        return "应用";
    }

    public static String getDownloadCreatedText() {
        return "已加入下载";
    }

    public static String getDownloadStartedText() {
        return "开始下载";
    }

    /**
     * Takes the title of the download.
     */
    public static String getDownloadStartedFormat() {
        // String.format fills %s with the title, so a title X gives 开始下载 X ("start downloading
        // X").
        return "开始下载 %s";
    }

    public static String getDownloadFailedText() {
        return "下载失败";
    }

    public static String getDownloadErrorText() {
        return "下载出错，请重试";
    }

    public static String getStorageFullText() {
        return "存储空间不足";
    }

    public static String getNetworkErrorText() {
        return "网络不可用";
    }

    public static String getRetryText() {
        return "点击重试";
    }

    /**
     * Means "install finished, tap to open".
     */
    public static String getInstalledText() {
        return "安装完成，点击打开";
    }

    /**
     * TipsMessageBuilder appends this after the ad's title, or uses it alone when the title is
     * empty.
     */
    public static String getInstalledTipsText() {
        return "应用已安装";
    }

    public static String loadingText() {
        return "加载中";
    }

    public static String errorMessage() {
        return "页面加载失败";
    }

    public static String retryLabel() {
        return "重试";
    }

    public static String cancelLabel() {
        return "取消";
    }
}

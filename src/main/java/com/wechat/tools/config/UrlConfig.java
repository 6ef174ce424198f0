/*
 * Gives URLs for several app pages, each resolved through BaseConfig's fallback chain with a store
 * key chosen by a static mode. Every getter passes its own static field and a pair of keys to
 * resolveUrl. resolveUrl picks one key by mode and always uses the same default key. Calling
 * setMode before the getters changes which key later lookups use; mode starts at 2.
 */
package com.wechat.tools.config;

import java.util.Locale;

public class UrlConfig extends BaseConfig {
    protected static int mode = 2;
    private static String homeUrl = null;
    private static String loginUrl = null;
    private static String payUrl = null;
    private static String shareUrl = null;
    private static String helpUrl = null;
    private static String feedbackUrl = null;
    private static String uploadUrl = null;
    private static String downloadUrl = null;

    public static void setMode(int value) {
        mode = value;
    }

    public final static String getHomeUrl() {
        return UrlConfig.resolveUrl(UrlConfig.homeUrl, "", "");
    }

    public final static String getLoginUrl() {
        return UrlConfig.resolveUrl(UrlConfig.loginUrl, "", "");
    }

    public final static String getPayUrl() {
        return UrlConfig.resolveUrl(UrlConfig.payUrl, "", "");
    }

    public final static String getShareUrl() {
        return UrlConfig.resolveUrl(UrlConfig.shareUrl, "", "");
    }

    public final static String getHelpUrl() {
        return UrlConfig.resolveUrl(UrlConfig.helpUrl, "", "");
    }

    public final static String getFeedbackUrl() {
        return UrlConfig.resolveUrl(UrlConfig.feedbackUrl, "", "");
    }

    public final static String getUploadUrl() {
        return UrlConfig.resolveUrl(UrlConfig.uploadUrl, "", "");
    }

    public final static String getDownloadUrl() {
        return UrlConfig.resolveUrl(UrlConfig.downloadUrl, "", "");
    }


    protected static String resolveUrl(String internalValue, String cnKey, String enKey) {
        // Mode 0 chooses by the default locale's country, 1 always uses enKey, and 2 or any other
        // value uses cnKey; for example, setMode(7) acts like mode 2.
        switch (mode) {
            case 0:
                // The null test guards the toUpperCase call, and upper-casing makes the comparison
                // ignore case; a matching country gets cnKey, any other gets enKey.
                if (Locale.getDefault().getCountry() == null ||
                        Locale.getDefault().getCountry().toUpperCase().equals("")) {
                    return UrlConfig.resolveValue(internalValue, cnKey, "androidurl");
                } else {
                    return UrlConfig.resolveValue(internalValue, enKey, "androidurl");
                }
            case 1:
                return UrlConfig.resolveValue(internalValue, enKey, "androidurl");
            case 2:
                return UrlConfig.resolveValue(internalValue, cnKey, "androidurl");
            default:
                return UrlConfig.resolveValue(internalValue, cnKey, "androidurl");
        }
    }
}

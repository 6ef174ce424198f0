package com.wechat.tools.sdk.ads.bridge.ad;

import org.json.JSONObject;

/**
 * An ad's action report: the ad, its title, the url it goes to, the app package and extras.
 */
public class AdActionInfo {
    private String adId;
    private String title;
    private String url;
    private String packageName;
    private JSONObject extras;

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public JSONObject getExtras() {
        return extras;
    }

    public void setExtras(JSONObject extras) {
        this.extras = extras;
    }

    /**
     * Valid when it names the ad and the url to report to.
     */
    public boolean isValid() {
        return adId != null && adId.length() > 0 && url != null && url.length() > 0;
    }
}

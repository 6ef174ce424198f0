/*
 * Holds the state of an ad whose app was downloaded, from the click until the app is installed,
 * and turns that state to and from JSON. PendingAdManager.save stores the text from toJson with
 * expireTime as its lifetime. PendingAdManager.load builds a new PendingAd with the caller's extra
 * and then calls fromJson, so a stored extra comes back only when an extra is passed to the
 * constructor.
 */
package com.wechat.tools.core.ads.model.pending;

import com.wechat.tools.sdk.ads.bridge.ad.AdActionInfo;

import org.json.JSONException;
import org.json.JSONObject;

import lombok.Getter;
import lombok.Setter;

/**
 * The ad of a downloaded app, waiting for the app to be installed. Kept for expireTime ms after
 * its click.
 */
@Getter
@Setter
public class PendingAd {

    private final String packageName;
    private AdExtraData extra;
    private AdActionInfo actionInfo;
    private boolean removeAfterInstall;
    private boolean openAfterInstall;
    private int source;
    private long clickTime;
    /**
     * Defaults to 24 hours (86,400,000 ms). fromJson replaces it with the stored value, or with 0
     * when the key is absent.
     */
    private long expireTime = 24 * 3600 * 1000L;
    private String title;
    private String adId;
    private long orderId;
    private String launchActivity;
    private String filePath;
    private String installTips;

    /**
     * @param extra the extra that a stored ad's extra data is read into.
     */
    public PendingAd(String packageName, AdExtraData extra) {
        this.packageName = packageName;
        this.extra = extra;
    }

    /**
     * True once the lifetime, counted from clickTime, has passed. For example, a click at 1,000
     * with the default lifetime expires after 86,401,000.
     */
    public boolean isExpired() {
        return clickTime + expireTime < System.currentTimeMillis();
    }

    JSONObject toJson() throws JSONException {
        // Android's JSONObject.put drops a key whose value is null, so null fields are left out
        // and fromJson reads them back as null through the optString fallback.
        JSONObject json = new JSONObject().put("remove", removeAfterInstall).put("open", openAfterInstall)
                .put("source", source).put("click", clickTime).put("expire", expireTime).put("title", title)
                .put("adId", adId).put("orderId", orderId).put("launch", launchActivity).put("file", filePath)
                .put("tips", installTips).put("extra", extra == null ? null : extra.toJson());
        // The action block is written only when actionInfo is set. fromJson leaves actionInfo
        // unchanged when the block is absent.
        if (actionInfo != null) {
            json.put("action", new JSONObject().put("adId", actionInfo.getAdId()).put("title", actionInfo.getTitle())
                    .put("url", actionInfo.getUrl()).put("pkg", actionInfo.getPackageName())
                    .put("extras", actionInfo.getExtras()));
        }
        return json;
    }

    void fromJson(JSONObject json) {
        removeAfterInstall = json.optBoolean("remove");
        openAfterInstall = json.optBoolean("open");
        source = json.optInt("source");
        clickTime = json.optLong("click");
        expireTime = json.optLong("expire");
        title = json.optString("title", null);
        adId = json.optString("adId", null);
        orderId = json.optLong("orderId");
        launchActivity = json.optString("launch", null);
        filePath = json.optString("file", null);
        installTips = json.optString("tips", null);
        // An extra that was set receives null when no extra object was stored.
        if (extra != null) {
            extra.fromJson(json.optJSONObject("extra"));
        }
        JSONObject action = json.optJSONObject("action");
        if (action != null) {
            actionInfo = new AdActionInfo();
            actionInfo.setAdId(action.optString("adId", null));
            actionInfo.setTitle(action.optString("title", null));
            actionInfo.setUrl(action.optString("url", null));
            actionInfo.setPackageName(action.optString("pkg", null));
            actionInfo.setExtras(action.optJSONObject("extras"));
        }
    }
}

/*
 * Writes notices and ad actions as strings in PrefsUtil, one key per package or per ad, so a newer
 * write for the same key replaces the older one.
 */
package com.wechat.tools.core.ads.app.notice.data;

import android.content.Context;

import com.wechat.tools.core.common.prefs.PrefsUtil;
import com.wechat.tools.sdk.ads.bridge.ad.AdActionInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notices kept until they expire, and the last action of each ad.
 */
public final class AdDataStore {

    private AdDataStore() {
    }

    public static void saveNotification(Context context, NotificationItem item) throws JSONException {
        JSONObject json = new JSONObject().put("time", item.time).put("text", item.text).put("type", item.type);
        // The last argument is the item's lifetime, expiry minus start: time 1000 and expireTime
        // 61000 give 60000.
        PrefsUtil.putString(context, "notice." + item.packageName, json.toString(), item.expireTime - item.time);
    }

    public static void recordAction(Context context, AdActionInfo info, int type) {
        // Only the latest type per ad id is kept, stored as a decimal string.
        PrefsUtil.putString(context, "action." + info.getAdId(), String.valueOf(type), 0);
    }
}

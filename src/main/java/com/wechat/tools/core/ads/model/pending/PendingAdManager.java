package com.wechat.tools.core.ads.model.pending;

import android.content.Context;

import com.wechat.tools.core.common.prefs.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The PendingAd of each package, stored until it expires so that it outlives the process; the
 * ads saved in this process are also held as they are.
 */
public class PendingAdManager {

    private static PendingAdManager instance;
    private final Context context;
    private final HashMap<String, PendingAd> ads = new HashMap<>();

    private PendingAdManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PendingAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new PendingAdManager(context);
        }
        return instance;
    }

    public synchronized void save(Context context, PendingAd ad) throws JSONException {
        ads.put(ad.getPackageName(), ad);
        PrefsUtil.putString(context, "pending." + ad.getPackageName(), ad.toJson().toString(), ad.getExpireTime());
    }

    /**
     * The unexpired ad of the package, else null; a stored one reads its extra into the given one.
     */
    public synchronized PendingAd load(Context context, String packageName, AdExtraData extra) throws JSONException {
        PendingAd ad = ads.get(packageName);
        if (ad == null) {
            String json = PrefsUtil.getString(context, "pending." + packageName, null);
            if (json == null) {
                return null;
            }
            ad = new PendingAd(packageName, extra);
            ad.fromJson(new JSONObject(json));
        }
        return ad.isExpired() ? null : ad;
    }

    public synchronized void remove(String packageName) {
        ads.remove(packageName);
        PrefsUtil.remove(context, "pending." + packageName);
    }
}

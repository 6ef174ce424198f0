package com.wechat.tools.core.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored strings that may be given a lifetime.
 */
public final class PrefsUtil {

    private PrefsUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("wt_store", Context.MODE_PRIVATE);
    }

    /**
     * Keeps the value for the lifetime in ms; a lifetime of 0 or less keeps it for good.
     */
    public static void putString(Context context, String key, String value, long lifetime) {
        prefs(context).edit().putString(key, value)
                .putLong(key + "@", lifetime > 0 ? System.currentTimeMillis() + lifetime : 0).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        long expiry = prefs(context).getLong(key + "@", 0);
        if (expiry > 0 && expiry < System.currentTimeMillis()) {
            remove(context, key);
            return defValue;
        }
        return prefs(context).getString(key, defValue);
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).remove(key + "@").commit();
    }
}

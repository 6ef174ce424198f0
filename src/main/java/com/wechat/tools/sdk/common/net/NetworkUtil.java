/*
 * Reads the active network from the ConnectivityManager and turns it into either a connected flag
 * or a short type name. Both public methods go through activeNetwork, which gives null instead of
 * throwing when the service is missing or the lookup fails.
 */
package com.wechat.tools.sdk.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {

    private NetworkUtil() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Throwable e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * "wifi", "mobile" or another connected network's type name in lower case; "none" offline.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Example: a connected Ethernet network is neither TYPE_WIFI nor TYPE_MOBILE, so it gives
        // its type name lowered, "ethernet"; String.valueOf turns a null name into "null" instead
        // of throwing.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi"
                : info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile"
                : String.valueOf(info.getTypeName()).toLowerCase();
    }
}

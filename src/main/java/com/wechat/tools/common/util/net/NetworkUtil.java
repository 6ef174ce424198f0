/*
 * Maps the text network type from the sdk's NetworkUtil to three int codes.
 */
package com.wechat.tools.common.util.net;

import android.content.Context;

public final class NetworkUtil {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_OTHER = 1;
    public static final int TYPE_WIFI = 100;

    private NetworkUtil() {
    }

    /**
     * TYPE_WIFI, TYPE_OTHER for another connected network, TYPE_NONE offline.
     */
    public static int getNetworkType(Context context) {
        String type = com.wechat.tools.sdk.common.net.NetworkUtil.getNetworkType(context);
        // Only the exact texts wifi and none are matched; any other value, null included, counts
        // as TYPE_OTHER.
        return "wifi".equals(type) ? TYPE_WIFI : "none".equals(type) ? TYPE_NONE : TYPE_OTHER;
    }
}

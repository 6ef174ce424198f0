/*
 * Answers three yes/no questions about the device from the battery and network helpers and the
 * PowerManager, reading fresh state on each call and keeping none.
 */
package com.wechat.tools.sdk.common.system;

import android.content.Context;
import android.os.BatteryManager;
import android.os.PowerManager;

import com.wechat.tools.sdk.common.net.NetworkUtil;
import com.wechat.tools.sdk.common.power.BatteryUtil;

/**
 * The device's state: power source, Wi-Fi, screen.
 */
public final class MemoryUtil {

    private MemoryUtil() {
    }

    public static boolean isCharging(Context context) {
        int status = BatteryUtil.getBatteryStatus(context);
        // Both CHARGING and FULL count as on power; any other status, including UNKNOWN when no
        // battery broadcast is found, gives false.
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    public static boolean isWifiConnected(Context context) {
        // Depends on getNetworkType's exact lower-case "wifi"; offline it answers "none", so this
        // gives false.
        return "wifi".equals(NetworkUtil.getNetworkType(context));
    }

    public static boolean isScreenOn(Context context) {
        return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
    }
}

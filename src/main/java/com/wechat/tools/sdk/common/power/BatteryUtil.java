/*
 * Reads battery level and status from the sticky ACTION_BATTERY_CHANGED intent, fetched afresh
 * through getBatteryIntent on each call.
 */
package com.wechat.tools.sdk.common.power;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * The battery, from the system's last battery broadcast.
 */
public final class BatteryUtil {

    private BatteryUtil() {
    }

    public static Intent getBatteryIntent(Context context) {
        // A null receiver only returns the current sticky broadcast and subscribes to nothing, so
        // nothing needs unregistering; the result is null when no such broadcast exists.
        return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * The charge in percent; -1 when unknown.
     */
    public static int getBatteryLevel(Context context) {
        Intent intent = getBatteryIntent(context);
        int scale = intent == null ? 0 : intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
        // A missing or zero scale gives -1 instead of a division by zero; e.g. level 45 of scale
        // 50 gives 45*100/50 = 90, and integer division rounds any remainder down.
        return scale <= 0 ? -1 : intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale;
    }

    /**
     * One of BatteryManager's BATTERY_STATUS_* values.
     */
    public static int getBatteryStatus(Context context) {
        Intent intent = getBatteryIntent(context);
        return intent == null ? BatteryManager.BATTERY_STATUS_UNKNOWN
                : intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
    }
}

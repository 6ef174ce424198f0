/*
 * Returns the notification manager, first making sure the SDK's low-importance channel exists on
 * API 26 and above. The channel is named after the default app name.
 */
package com.wechat.tools.core.common.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.wechat.tools.core.ads.config.ConfigDefaults;

public final class NotificationUtil {

    /**
     * The channel of the SDK's notices.
     */
    public static final String CHANNEL_ID = "wt_download";

    private NotificationUtil() {
    }

    /**
     * The notification manager, with the SDK's channel made where channels exist.
     */
    public static NotificationManager getNotificationManager(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Checking first means the channel is built only once. Below API 26 channels do not exist,
        // so the whole check is skipped.
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    ConfigDefaults.getDefaultAppName(), NotificationManager.IMPORTANCE_LOW));
        }
        return manager;
    }
}

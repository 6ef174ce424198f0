/*
 * Builds the status bar notice for one download and posts it under a fixed id, so each show call
 * replaces the one shown before. Every state goes through builder, which takes the creative's
 * title and large icon when there is a creative, and the configured app name otherwise.
 */
package com.wechat.tools.download.notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.text.format.Formatter;

import com.wechat.tools.core.ads.bridge.callback.AdCallbackData;
import com.wechat.tools.core.ads.config.ConfigDefaults;
import com.wechat.tools.core.common.util.NotificationUtil;
import com.wechat.tools.core.common.util.PackageInfoUtil;

import java.io.File;

/**
 * The status bar notice of one download.
 */
class NotificationTips {

    private final Context context;
    private final AdCallbackData data;
    /**
     * Serves as the notification id and as the PendingIntent request code, so downloads with
     * different ids keep separate notices and separate install intents.
     */
    private final int id;

    NotificationTips(Context context, AdCallbackData data, int id) {
        this.context = context;
        this.data = data;
        this.id = id;
    }

    void showStarted() {
        // The bar is indeterminate until the first progress report.
        post(builder(android.R.drawable.stat_sys_download, ConfigDefaults.getDownloadStartedText())
                .setOngoing(true).setProgress(100, 0, true));
    }

    void showProgress(int percent, long speed) {
        // speed is shown as a short byte size in the sub text.
        post(builder(android.R.drawable.stat_sys_download, ConfigDefaults.getDownloadStartedText())
                .setOngoing(true).setProgress(100, percent, false)
                .setSubText(Formatter.formatShortFileSize(context, speed)));
    }

    /**
     * The file's name; a tap starts its installer.
     */
    void showFinished(String path) {
        // FLAG_UPDATE_CURRENT lets a later intent with the same id replace the earlier one's
        // extras, and Android 12 and later require FLAG_IMMUTABLE or FLAG_MUTABLE.
        post(builder(android.R.drawable.stat_sys_download_done, new File(path).getName()).setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, PackageInfoUtil.getInstallIntent(path),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)));
    }

    void showFailed(String text) {
        // Auto-cancel lets a tap dismiss a notice that has reached an end state.
        post(builder(android.R.drawable.stat_notify_error, text).setAutoCancel(true));
    }

    void showRetry(String text) {
        post(builder(android.R.drawable.stat_sys_warning, text).setAutoCancel(true));
    }

    private Notification.Builder builder(int icon, String text) {
        String title = data.getCreative() == null ? null : data.getCreative().getInfo().getTitle();
        // Android 8 (API 26) and later post a notice only through a channel, so those versions get
        // the builder that takes a channel id.
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, NotificationUtil.CHANNEL_ID) : new Notification.Builder(context);
        if (data.getCreative() != null && data.getCreative().getInfo().getIcon() != null) {
            builder.setLargeIcon(data.getCreative().getInfo().getIcon());
        }
        return builder.setSmallIcon(icon).setContentTitle(title == null ? ConfigDefaults.getDefaultAppName() : title)
                .setContentText(text).setTicker(text);
    }

    private void post(Notification.Builder builder) {
        NotificationUtil.getNotificationManager(context).notify(id, builder.build());
    }
}

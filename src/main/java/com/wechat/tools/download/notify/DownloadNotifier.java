/*
 * Mirrors download lifecycle events into status-bar notifications, with one NotificationTips
 * object per download URL, and builds the notification shown once an installed app is detected.
 * Each non-empty callback first checks the AdManager switch for notification tips, then gets or
 * creates the tips object through getNotificationTips, which needs the controller to hold ad
 * callback data for the task; without that data no notification is shown. Exceptions are caught
 * inside each non-empty callback, so a notification error never reaches the downloader.
 * showInstallNotification is static so InstallTask can call it without a notifier instance.
 */
package com.wechat.tools.download.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.wechat.tools.AdManager;
import com.wechat.tools.core.ads.bridge.callback.AdCallbackData;
import com.wechat.tools.core.ads.config.ConfigDefaults;
import com.wechat.tools.core.common.downloader.listener.DownloadListener;
import com.wechat.tools.lib.core.download.model.DownloadTask;
import com.wechat.tools.sdk.common.net.NetworkUtil;
import com.wechat.tools.core.common.util.AppUtils;
import com.wechat.tools.core.common.util.NotificationUtil;
import com.wechat.tools.core.common.util.PackageInfoUtil;
import com.wechat.tools.sdk.common.system.StorageChecker;

import java.util.HashMap;

/**
 * 在通知栏显示下载状态。
 */
class DownloadNotifier implements DownloadListener {

	/**
	 * Keyed by download URL, and this class only adds entries, so a URL keeps the same tips object
	 * for the life of this notifier.
	 */
	private HashMap tipsCache = new HashMap();

	private DownloadController controller;

	private Context appContext;

	DownloadNotifier(Context appContext, DownloadController controller) {
		// Keeping the application context means the notifier never holds on to a short-lived
		// activity context.
		this.appContext = appContext.getApplicationContext();
		this.controller = controller;
	}

	@Override
	public void onDownloadCreated(DownloadTask task) {

	}

	@Override
	public void onDownloadStarted(DownloadTask task) {
		try {
			if (!AdManager.isDownloadTipsDisplayOnNotification()) {
				return;
			}

			NotificationTips tips = this.getNotificationTips(task);

			if (tips == null) {
				return;
			}

			tips.showStarted();
		} catch (Throwable t) {

		}
	}

	@Override
	public void onDownloadProgress(DownloadTask task, long total, long done, int percent, long speed) {
		try {
			if (!AdManager.isDownloadTipsDisplayOnNotification()) {
				return;
			}

			NotificationTips tips = this.getNotificationTips(task);

			if (tips == null) {
				return;
			}

			tips.showProgress(percent, speed);
		} catch (Throwable t) {

		}
	}

	@Override
	public void onDownloadFinished(DownloadTask task) {
		try {
			if (!AdManager.isDownloadTipsDisplayOnNotification()) {
				return;
			}

			NotificationTips tips = this.getNotificationTips(task);

			// showFinished receives the file path, so a missing path or a file that no longer
			// exists produces no finished notification.
			if (tips == null || task.getFile() == null || task.getFile().getPath() == null) {
				return;
			}
			if (!task.getFile().exists()){
				return;
			}

			tips.showFinished(task.getFile().getPath());
		} catch (Throwable t) {

		}
	}

	@Override
	public void onDownloadFailed(DownloadTask task) {
		try {
			if (!AdManager.isDownloadTipsDisplayOnNotification()) {
				return;
			}

			NotificationTips tips = this.getNotificationTips(task);

			if (tips == null) {
				return;
			}

			// Picks the failure text. Offline gives the network error. Online, the task size is
			// checked against free storage to choose between the generic download error and the
			// storage-full text, and an unknown size (0 or negative) is checked as 10 × 1024 ×
			// 1024 = 10,485,760 bytes.
			if (NetworkUtil.isNetworkAvailable(this.appContext)) {
				long resourceSize = task.getSize();
				if (resourceSize <= 0) {
					resourceSize = 10 * 1024 * 1024; //默认初始需要10MB
				}

				if (StorageChecker.hasEnoughSpace(this.appContext, resourceSize)) {
					tips.showFailed(ConfigDefaults.getDownloadErrorText());
				} else {
					tips.showFailed(ConfigDefaults.getStorageFullText());
				}
			} else {
				tips.showFailed(ConfigDefaults.getNetworkErrorText());
			}
		} catch (Throwable t) {

		}
	}

	@Override
	public void onDownloadRetry(DownloadTask task) {
		try {
			if (!AdManager.isDownloadTipsDisplayOnNotification()) {
				return;
			}

			NotificationTips tips = this.getNotificationTips(task);

			if (tips == null) {
				return;
			}

			tips.showRetry(ConfigDefaults.getRetryText());
		} catch (Throwable t) {

		}
	}

	@Override
	public void onDownloadState(int state) {

	}

	/**
	 * Returns null when the controller, task, URL or ad callback data is missing, so callers just
	 * skip the notification. The callback data is checked before the cache lookup, so even a
	 * cached tips object is withheld once the controller has no data for the task.
	 */
	private NotificationTips getNotificationTips(DownloadTask downloadTask) {
		try {
			if (controller == null || downloadTask == null) {
				return null;
			}

			String url = downloadTask.getUrl();
			if (url == null) {
				return null;
			}

			AdCallbackData aobCallbackData = controller.getCallbackData(downloadTask);
			if (aobCallbackData == null) {
				return null;
			}

			if (tipsCache.containsKey(url)) {
				return (NotificationTips) tipsCache.get(url);
			} else {
				// The value from getTaskKey is the same one InstallCompletionTask stores as the
				// random id in TrackingInfo, and InstallTask later uses it as the id when it shows
				// or cancels the install notification.
				NotificationTips tips = new NotificationTips(appContext, aobCallbackData, getTaskKey(downloadTask));
				tipsCache.put(url, tips);
				return tips;
			}
		} catch (Throwable t) {
			return null;
		}
	}

	/**
	 * The same task key always yields the same id; a null task gives 0.
	 */
	public static int getTaskKey(DownloadTask downloadTask){
		if (downloadTask != null) {
			return downloadTask.getKey().hashCode();
		}

		return 0;
	}

	//显示安装完成的通知。
	public static void showInstallNotification(Context context, int notiResKey, String packageName) {
		try {
			NotificationManager notificationManager = NotificationUtil.getNotificationManager(context);

			Intent launchIntent = AppUtils.getLaunchIntent(context, packageName);
			// The notification id doubles as the PendingIntent request code, and
			// FLAG_UPDATE_CURRENT updates an existing intent with that code instead of creating
			// another.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, notiResKey, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			// Falls back to the default app name when the installed package's info cannot be read.
			String appName = ConfigDefaults.getDefaultAppName();
			try {
				appName = PackageInfoUtil.getAppInfo(context, packageName).getName();
			} catch (Throwable t) {

			}

			// The small icon comes from the host app's own package, not the installed one, with a
			// system star as the fallback.
			int appIcon = android.R.drawable.star_on;
			try {
				appIcon = PackageInfoUtil.getAppInfo(context, context.getPackageName()).getIcon();
			} catch (Throwable t) {

			}

			Notification notification = null;

			// API 21 and up use Notification.Builder, with the notification channel from API 26.
			// Older versions fill the raw Notification fields, which set no title or content text.
			if (Build.VERSION.SDK_INT >= 21) {
				Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, NotificationUtil.CHANNEL_ID) : new Notification.Builder(context);
				builder.setAutoCancel(true);
				builder.setWhen(System.currentTimeMillis());
				builder.setTicker(ConfigDefaults.getInstalledText());
				builder.setSmallIcon(appIcon);
				builder.setContentTitle(appName);
				builder.setContentText(ConfigDefaults.getInstalledText());
				builder.setContentIntent(pendingIntent);
				notification = builder.build();
			} else {
				notification = new Notification();
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notification.when = System.currentTimeMillis();
				notification.tickerText = ConfigDefaults.getInstalledText();

				notification.icon = appIcon;
				notification.contentIntent = pendingIntent;
			}

			// An id of 0 is used when InstallTask found no tracking data for the install.
			notificationManager.notify(notiResKey, notification);
		} catch (Throwable t) {

		}
	}
}

/*
 * Turns download events into short toast messages handed to TaskDispatcher. Creation shows a fixed
 * text. Start shows the ad title when one is available. Finish shows the ad's own finish text.
 * Failure shows a cause chosen from network and storage checks. Progress, retry and state events
 * show nothing. Ad data comes from the controller through findAdOrder, and each message is wrapped
 * in a ToastTask before posting.
 */
package com.wechat.tools.download.notify;

import android.content.Context;

import com.wechat.tools.core.ads.bridge.callback.AdCallbackData;
import com.wechat.tools.core.ads.config.ConfigDefaults;
import com.wechat.tools.core.ads.model.creative.AdCreativeInfo;
import com.wechat.tools.core.common.downloader.listener.DownloadListener;
import com.wechat.tools.lib.core.download.model.DownloadTask;
import com.wechat.tools.sdk.common.net.NetworkUtil;
import com.wechat.tools.sdk.common.system.StorageChecker;
import com.wechat.tools.sdk.common.util.StringUtils;
import com.wechat.tools.core.common.util.TaskDispatcher;

/**
 * 下载事件的文字提示。
 */
class DownloadToastListener implements DownloadListener {

	Context appContext;

	private DownloadController controller;

	DownloadToastListener(Context appContext, DownloadController controller) {
		this.appContext = appContext.getApplicationContext();
		this.controller = controller;
	}

	@Override
	public void onDownloadCreated(DownloadTask task) {
		showToast(ConfigDefaults.getDownloadCreatedText());
	}

	@Override
	public void onDownloadStarted(DownloadTask task) {
		AdCallbackData aobCallbackData = findAdOrder(task);

		// An empty title keeps the plain start text; a title such as "Game" is put into the start
		// format string with String.format instead.
		String title = "";
		if (aobCallbackData != null && aobCallbackData.getCreative() != null) {
			AdCreativeInfo stAdInfo = aobCallbackData.getCreative().getInfo();
			title = StringUtils.normalize(stAdInfo.getTitle());
		}

		String message = ConfigDefaults.getDownloadStartedText();

		if (!title.equals("")){
			message = String.format(ConfigDefaults.getDownloadStartedFormat(), title);
		}

		showToast(message);
	}

	@Override
	public void onDownloadProgress(DownloadTask task, long total, long done, int percent, long speed) {

	}

	@Override
	public void onDownloadFinished(DownloadTask task) {
		if (task.getFile() == null || task.getFile().getPath() == null) {
			return;
		}
		if (!task.getFile().exists()){
			return;
		}

		String message = null;
		AdCallbackData aobCallbackData = findAdOrder(task);
		if (aobCallbackData != null) {
			message = aobCallbackData.getFinishTips();
		}
		// Null, empty or whitespace-only finish text shows no toast, so there is no default
		// finished message.
		if (message != null && !"".equals(message.trim())) {
			this.showToast(message);
		}
	}

	@Override
	public void onDownloadFailed(DownloadTask task) {
		try {
			String message = ConfigDefaults.getDownloadFailedText();
			if (NetworkUtil.isNetworkAvailable(this.appContext)) {
				long resourceSize = task.getSize();
				// An unknown size (0 or negative) is treated as 10 MB for the free-space check,
				// the same rule the notifier and the script callback listener use.
				if (resourceSize <= 0) {
					resourceSize = 10 * 1024 * 1024;//默认初始需要10MB
				}

				if (StorageChecker.hasEnoughSpace(this.appContext, resourceSize)) {
					message = ConfigDefaults.getDownloadErrorText();
				} else {
					message = ConfigDefaults.getStorageFullText();
				}
			} else {
				message = ConfigDefaults.getNetworkErrorText();
			}

			this.showToast(message);
		} catch (Throwable t) {

		}
	}

	@Override
	public void onDownloadRetry(DownloadTask task) {

	}

	@Override
	public void onDownloadState(int state) {

	}

	/**
	 * Requires a non-null URL even though only the task is passed on, the same checks
	 * DownloadNotifier applies before it reads callback data.
	 */
	private AdCallbackData findAdOrder(DownloadTask downloadTask) {
		if (controller == null || downloadTask == null) {
			return null;
		}

		String url = downloadTask.getUrl();
		if (url == null) {
			return null;
		}

		return controller.getCallbackData(downloadTask);
	}


	private void showToast(String message) {
		try {
			// Posting failures are dropped, so each toast is best-effort.
			TaskDispatcher.getInstance().post(new ToastTask(this, message));
		} catch (Throwable t) {
		}
	}

}

/*
 * Runs after a download completes to hand the file to the installer and save what the install
 * callback needs. run resolves the file path and saves a PendingAd record under the ad's package
 * name, with tracking ids in TrackingInfo and a 30-minute prefs marker. It then registers the
 * package-added receiver and finally opens the file. InstallTask later loads the saved record when
 * the package appears, and the receiver is registered before the file is opened, so it is in place
 * while the installer runs.
 */
package com.wechat.tools.download.notify;

import com.wechat.tools.sdk.ads.bridge.ad.AdActionInfo;
import com.wechat.tools.core.ads.bridge.callback.AdCallbackData;
import com.wechat.tools.core.ads.model.creative.AdCreative;
import com.wechat.tools.core.ads.model.creative.AdCreativeInfo;
import com.wechat.tools.core.ads.model.pending.PendingAd;
import com.wechat.tools.core.ads.model.pending.PendingAdManager;
import com.wechat.tools.lib.core.download.model.DownloadTask;
import com.wechat.tools.common.util.codec.FileHashUtils;
import com.wechat.tools.core.common.prefs.PrefsUtil;
import com.wechat.tools.core.common.util.FileUtil;
import com.wechat.tools.core.common.util.PackageInfoUtil;

import java.io.File;

class InstallCompletionTask implements Runnable {

	private final DownloadController controller;

	private final DownloadTask task;

	/**
	 * 默认构造方法。
	 *
	 * @param controller 下载控制类。
	 * @param task       下载任务。
	 */
	public InstallCompletionTask(DownloadController controller, DownloadTask task) {
		this.controller = controller;
		this.task = task;
	}


	@Override
	public void run() {
		try {
			// Runs first, so any mode change made in resolveFilePath is done before openFile
			// passes the path on.
			String filePath = this.resolveFilePath(task.getFile());
			AdCallbackData aobCallbackData = controller.getCallbackData(task);
			// Without ad data nothing is recorded, but the receiver is still registered and the
			// file is still opened.
			if (aobCallbackData != null) {
				this.recordAd(filePath, aobCallbackData, task);
			}
			this.registerPackageReceiver();
			this.openFile(task.getFile());
		} catch (Throwable t) {

		}
	}


	/**
	 * 处理内部存储中的文件，并返回其路径。
	 *
	 * @param file  下载的文件。
	 * @return 文件的绝对路径。
	 */
	private String resolveFilePath(File file) {
		try {
			if (file == null || !file.exists()) {
				return null;
			}

			String currentPath = file.getAbsolutePath();
			// Only files under the app's private files directory get their mode changed through
			// FileUtil; files anywhere else are returned unchanged.
			if (currentPath.contains(this.controller.getContext().getFilesDir().getAbsolutePath())) {
				FileUtil.changeMode(file, "");
			}
			return file.getAbsolutePath();
		} catch (Throwable t) {
			return null;
		}
	}

	/**
	 * 记录广告信息到本地存储中。
	 *
	 * @param filePath          下载文件路径。
	 * @param aobCallbackData   广告数据。
	 * @param task              下载任务。
	 */
	private void recordAd(String filePath, AdCallbackData aobCallbackData, DownloadTask task) {
		try {
			if (aobCallbackData == null) {
				return;
			}

			AdCreative aobAd = aobCallbackData.getCreative();
			if (aobAd == null) {
				return;
			}

			AdCreativeInfo aobAdInfo = aobAd.getInfo();
			if (aobAdInfo == null) {
				return;
			}

			// The record is saved under the package name, so without one nothing is stored at all.
			String key = aobAdInfo.getPackageName();
			if (key == null) {
				return;
			}

			AdActionInfo actionInfo = aobCallbackData.getActionInfo();
			PendingAd pendingAd = new PendingAd(key, AdContextProvider.get());
			if (actionInfo != null && actionInfo.isValid()) {
				pendingAd.setActionInfo(actionInfo);
			}
			pendingAd.setRemoveAfterInstall(aobCallbackData.isRemoveAfterInstall());
			pendingAd.setSource(aobCallbackData.getSource());
			pendingAd.setClickTime(System.currentTimeMillis());
			pendingAd.setOpenAfterInstall(aobCallbackData.isOpenAfterInstall());
			pendingAd.setTitle(aobAdInfo.getTitle());
			pendingAd.setAdId(aobCallbackData.getAdId());
			pendingAd.setOrderId(aobCallbackData.getOrderId());
			pendingAd.setInstallTips(aobCallbackData.getInstallTips());

			// Creative types 24 and 2 get an expiry of 6 × 24 × 3600 × 1000 = 518,400,000 ms,
			// which is six days.
			if(aobCallbackData.getCreative().getType() == 24
					|| aobCallbackData.getCreative().getType() == 2){
				pendingAd.setExpireTime(6 * 24 * 3600 * 1000L);
			}

			try {
				pendingAd.setLaunchActivity(aobCallbackData.getLaunchActivity());
			} catch (Throwable t) {

			}

			try {
				if (filePath != null) {
					pendingAd.setFilePath(filePath);
				}
			} catch (Throwable t) {

			}

			// The task's notification id replaces the random value TrackingInfo picks in its
			// constructor. The counter comes from the controller and is what InstallTask later
			// passes to stopTask and removeTask.
			try {
				int randomId = DownloadNotifier.getTaskKey(task);
				int counter = this.controller.getCounter(task);

				TrackingInfo trackingInfo = new TrackingInfo();
				trackingInfo.setRandomId(randomId);
				trackingInfo.setCounter(counter);
				pendingAd.setExtra(trackingInfo);
			} catch (Throwable t) {

			}

			//保存当前点击记录，以便应用安装后回调。
			PendingAdManager.getInstance(this.controller.getContext()).save(this.controller.getContext(), pendingAd);

			//标记该包名，有效期30分钟。
			PrefsUtil.putString(controller.getContext(), FileHashUtils.hash("" + key), "1", 1800000L);

		} catch (Throwable t) {

		}
	}

	/**
	 * 注册应用安装事件接收器。
	 */
	private void registerPackageReceiver() {
		PackageReceiverRegistrar.registerReceiver(this.controller.getContext());
	}

	private void openFile(File file){
		try {
			PackageInfoUtil.openFile(this.controller.getContext(), file.getPath());
		} catch (Throwable t) {

		}
	}

}

/*
 * Forwards download events to a web page script by building a javascript: URL and handing it to
 * JsCallbackDispatcher. Events map to numeric states: 5 for started, 2 for progress with percent
 * and speed, 1 for finished, 0 or 6 for failed, and 3 through sendCallback. reportEvent gets the
 * ad data and callback for the task from the controller, and dispatchCallback formats the call.
 * Created, retry and state events send nothing.
 */
package com.wechat.tools.download.notify;

import com.wechat.tools.core.ads.bridge.callback.AdCallback;
import com.wechat.tools.core.ads.bridge.callback.AdCallbackData;
import com.wechat.tools.core.ads.bridge.dispatch.JsCallbackDispatcher;
import com.wechat.tools.core.common.downloader.listener.DownloadListener;
import com.wechat.tools.lib.core.download.model.DownloadTask;
import com.wechat.tools.sdk.common.net.NetworkUtil;
import com.wechat.tools.sdk.common.system.StorageChecker;

import org.json.JSONObject;

/**
 * 将下载事件回调给网页脚本。
 */
class JsCallbackListener implements DownloadListener {

	private DownloadController controller;

	/**
	 * 默认构造方法。
	 * @param controller 下载控制类。
	 */
	JsCallbackListener(DownloadController controller) {
		this.controller = controller;
	}

	@Override
	public void onDownloadCreated(DownloadTask task) {
	}

	@Override
	public void onDownloadStarted(DownloadTask task) {
		try {
			reportEvent(task, 5, -1, -1L);
		} catch (Throwable throwable) {

		}
	}

	@Override
	public void onDownloadFinished(DownloadTask task) {
		try {
			reportEvent(task, 1, -1, -1L);
		} catch (Throwable throwable) {

		}
	}

	@Override
	public void onDownloadFailed(DownloadTask task) {
		try {

			// State 0 is the general failure. It becomes 6 only when the network is up but free
			// space is below the task size, or below 10 MB when the size is unknown. When offline,
			// or when a check throws, 0 is sent.
			int state = 0;

			try{
				if (NetworkUtil.isNetworkAvailable(controller.getContext())) {
					long resourceSize = task.getSize();
					if (resourceSize <= 0) {
						resourceSize = 10 * 1024 * 1024; //默认初始需要10MB
					}

					if (!StorageChecker.hasEnoughSpace(controller.getContext(), resourceSize)) {
						state = 6;
					}
				}
			} catch (Throwable t) {

			}

			reportEvent(task, state, -1, -1L);

		} catch (Throwable throwable) {

		}
	}

	@Override
	public void onDownloadRetry(DownloadTask task) {
	}

	@Override
	public void onDownloadProgress(DownloadTask task, long total, long done, int percent, long speed) {
		try {
			reportEvent(task, 2, percent, speed);
		} catch (Throwable throwable) {

		}
	}

	@Override
	public void onDownloadState(int state) {
	}

	/**
	 * 以状态3回调脚本。
	 * @param aobCallbackData 广告数据
	 * @param aobCallback 回调的具体信息
	 */
	public void sendCallback(AdCallbackData aobCallbackData, AdCallback aobCallback) {
		try {
			dispatchCallback(aobCallbackData, aobCallback, 3, -1, -1L);
		} catch (Throwable throwable) {

		}
	}

	/**
	 * The controller supplies both the ad data and the script callback; if either is missing,
	 * dispatchCallback sends nothing.
	 */
	private void reportEvent(DownloadTask task, int state, int progress, long speed) {
		try {
			if (controller == null) {
				return;
			}
			this.dispatchCallback(controller.getCallbackData(task), controller.getCallback(task), state, progress, speed);
		} catch (Throwable t) {

		}
	}

	private void dispatchCallback(AdCallbackData aobCallbackData, AdCallback aobCallback, int state, int progress, long speed) {
		try {
			if (aobCallbackData == null || aobCallback == null) {
				return;
			}

			String callbackFunc = aobCallback.getFunctionName();
			if (callbackFunc == null) {
				return;
			}

			JSONObject params = new JSONObject();
			params.put("", aobCallbackData.getCreative().getId());
			params.put("", state);

			// Negative progress and speed, the -1 defaults passed by non-progress events, are left
			// out of the payload.
			if (progress >= 0) {
				params.put("", progress);
			}

			if (speed >= 0) {
				params.put("", speed);
			}

			StringBuilder builder = new StringBuilder();
			builder.append("javascript:");
			// The result has the form javascript:func(callbackId,json); for example, function cb
			// with callback id 7 gives javascript:cb(7,{...}).
			builder.append(callbackFunc).append("(").append(aobCallback.getCallbackId()).append(",").append(params.toString()).append(")");

			JsCallbackDispatcher.getInstance().dispatch(aobCallback.getTarget(), builder.toString());
		} catch (Throwable t) {

		}
	}

}

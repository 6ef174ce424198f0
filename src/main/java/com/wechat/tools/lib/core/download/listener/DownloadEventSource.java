/*
 * The calls come in this order: onReady first, then either onFinished at once for a file that is
 * already complete, or onStarted, then onProgress calls, then onFinished or onFailed.
 */
package com.wechat.tools.lib.core.download.listener;

import com.wechat.tools.lib.core.download.model.DownloadTask;

/**
 * Receives the events of a running DownloadRunnable.
 */
public interface DownloadEventSource {

    void onReady(DownloadTask task);

    void onStarted(DownloadTask task);

    void onProgress(DownloadTask task, int percent, long speed, long done, long total);

    void onPaused(DownloadTask task);

    void onFinished(DownloadTask task);

    void onFailed(DownloadTask task);

    void onCancelled(DownloadTask task);
}

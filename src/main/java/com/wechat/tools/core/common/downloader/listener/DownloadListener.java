/*
 * Callbacks for a download's lifecycle: creation, start, progress (with total and done amounts, a
 * percent and a speed), finish, failure, retry, and a bare state code.
 */
package com.wechat.tools.core.common.downloader.listener;

import com.wechat.tools.lib.core.download.model.DownloadTask;

/**
 * The events of a download that DownloadController hands to its listeners.
 */
public interface DownloadListener {

    void onDownloadCreated(DownloadTask task);

    void onDownloadStarted(DownloadTask task);

    void onDownloadProgress(DownloadTask task, long total, long done, int percent, long speed);

    void onDownloadFinished(DownloadTask task);

    void onDownloadFailed(DownloadTask task);

    void onDownloadRetry(DownloadTask task);

    void onDownloadState(int state);
}

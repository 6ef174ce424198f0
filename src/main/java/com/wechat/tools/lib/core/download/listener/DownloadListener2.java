/*
 * Has one call for each state of a task, from ready through start and progress to finish, error,
 * pause or cancel; notifyProgress gives bytes done before the total.
 */
package com.wechat.tools.lib.core.download.listener;

import com.wechat.tools.lib.core.download.model.DownloadTask;

/**
 * What DownloadManager tells each of its listeners about a task.
 */
public interface DownloadListener2 {

    void notifyReady(DownloadTask task);

    void notifyStart(DownloadTask task);

    void notifyProgress(DownloadTask task, long done, long total, int percent, long speed);

    void notifyPause(DownloadTask task);

    void notifyFinish(DownloadTask task);

    void notifyError(DownloadTask task);

    void notifyCancel(DownloadTask task);
}

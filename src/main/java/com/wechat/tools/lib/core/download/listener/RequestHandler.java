package com.wechat.tools.lib.core.download.listener;

import com.wechat.tools.lib.core.download.model.DownloadTask;

/**
 * Judges a task's file for the DownloadRunnable.
 */
public interface RequestHandler {

    /**
     * True when the task's file is already whole: it needs no download.
     */
    boolean isFileComplete(DownloadTask task);

    /**
     * True when there is nothing to check a downloaded file against.
     */
    boolean isMissingInfo(DownloadTask task);
}

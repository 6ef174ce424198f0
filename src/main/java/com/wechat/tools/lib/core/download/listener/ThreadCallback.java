package com.wechat.tools.lib.core.download.listener;

import com.wechat.tools.lib.core.download.model.DownloadTask;
import com.wechat.tools.lib.core.download.resolve.DownloadThread;

/**
 * What a DownloadThread reports once it has resolved its url.
 */
public interface ThreadCallback {

    void onTaskResult(DownloadThread thread, DownloadTask task, String url, String fileName, String mimeType);

    void onTaskFailed(DownloadThread thread, DownloadTask task);

    void onThreadDone(DownloadThread thread);
}

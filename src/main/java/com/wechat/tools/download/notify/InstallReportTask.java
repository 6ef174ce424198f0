/*
 * Shows an InstallTask tip as a long toast through PreloadManager at a given vertical offset. It
 * reads the owner's context only when it runs, so that context must be set before the task is
 * posted.
 */
package com.wechat.tools.download.notify;

import android.widget.Toast;

import com.wechat.tools.core.ads.ui.tips.PreloadManager;

class InstallReportTask implements Runnable {

    final String message;
    final int offsetY;
    final InstallTask owner;

    InstallReportTask(InstallTask installTask, String message, int offsetY) {
        this.owner = installTask;
        this.message = message;
        this.offsetY = offsetY;
    }

    @Override
    public void run() {
        new PreloadManager(owner.context).show(message, Toast.LENGTH_LONG, offsetY);
    }
}

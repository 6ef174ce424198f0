/*
 * Runnable that shows the message as one short toast, using the owner's appContext.
 */
package com.wechat.tools.download.notify;

import android.widget.Toast;

class ToastTask implements Runnable {

    private final DownloadToastListener owner;
    private final String message;

    ToastTask(DownloadToastListener owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(owner.appContext, message, Toast.LENGTH_SHORT).show();
    }
}

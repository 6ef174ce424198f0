/*
 * Timer task for the loading percentage. Each tick runs on the Timer's background thread and posts
 * a ProgressUpdater through TaskDispatcher instead of touching the label itself.
 */
package com.wechat.tools.webview;

import android.view.animation.DecelerateInterpolator;

import com.wechat.tools.core.common.util.TaskDispatcher;

import java.util.TimerTask;

final class ProgressTask extends TimerTask {
    final WebPageView page;
    long startTime = -1;
    DecelerateInterpolator interpolator = new DecelerateInterpolator();

    public ProgressTask(WebPageView page) {
        this.page = page;
    }

    @Override
    public void run() {
        TaskDispatcher.getInstance().post(new ProgressUpdater(this));
    }
}

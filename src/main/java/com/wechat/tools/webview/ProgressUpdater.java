/*
 * Sets the page's loading label to a percentage computed from elapsed time alone, with the clock
 * starting on the first tick.
 */
package com.wechat.tools.webview;

import com.wechat.tools.core.ads.config.ConfigDefaults;

class ProgressUpdater implements Runnable {

    final ProgressTask task;

    ProgressUpdater(ProgressTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (this.task.startTime == -1) {
            this.task.startTime = System.currentTimeMillis();
        }
        long elapsed = System.currentTimeMillis() - this.task.startTime;
        if (elapsed >= 10000) {
            return;
        }
        // The curve runs over ten seconds: at 5000 ms x is 0.5 and the curve gives 0.75, so the
        // label reads 75%. At 9990 ms the value rounds to 100 and is capped at 99.
        int progressValue = Math.min(99, Math.round(this.task.interpolator.getInterpolation(elapsed / 10000.0f) * 100.0f));
        if (this.task.page.progressLabel != null) {
            this.task.page.progressLabel.setText(ConfigDefaults.loadingText() + " " + progressValue + "%");
        }
    }
}

/*
 * Runs one download on the calling thread. It reports ready, asks the handler whether the file is
 * already complete, and otherwise streams the response body into task.getFile() while it reports
 * progress. Success needs a 200 response, a full copy, and then either nothing to check against or
 * a passing check. Any other outcome, an exception included, deletes the file and reports
 * onFailed. Exceptions are logged, not thrown.
 */
package com.wechat.tools.lib.core.download.task;

import android.content.Context;

import com.wechat.tools.lib.core.download.listener.DownloadEventSource;
import com.wechat.tools.lib.core.download.listener.RequestHandler;
import com.wechat.tools.lib.core.download.model.DownloadTask;
import com.wechat.tools.lib.core.log.ErrorLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a task's url into its file with an HTTP GET and reports ready, started, progress and
 * finished or failed to its event source. A file that the handler finds complete finishes without
 * a download. A downloaded file that the handler can check must pass that check.
 */
public class DownloadRunnable implements Runnable {

    private static final int TIMEOUT = 30000;

    private final DownloadTask task;
    private final RequestHandler handler;
    private final DownloadEventSource source;

    public DownloadRunnable(Context context, DownloadTask task, RequestHandler handler, DownloadEventSource source) {
        this.task = task;
        this.handler = handler;
        this.source = source;
    }

    @Override
    public void run() {
        source.onReady(task);
        // A file that is already complete finishes with no onStarted and no progress reports.
        if (handler.isFileComplete(task)) {
            source.onFinished(task);
            return;
        }
        source.onStarted(task);
        File file = task.getFile();
        boolean ok = false;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            int code = conn.getResponseCode();
            // Any other code, such as 206 or 404, takes the failure path through the catch.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            // A size already set on the task is kept. Otherwise Content-Length is used, which is
            // -1 when unknown, and then percent stays 0.
            if (task.getSize() <= 0) {
                task.setSize(conn.getContentLengthLong());
            }
            long total = task.getSize();
            // A task without a file fails here with a NullPointerException, which is caught and
            // ends in onFailed.
            file.getParentFile().mkdirs();
            long begin = System.nanoTime();
            long done = 0;
            int last = -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    // With total 2,000,000 and done 819,200 the percent is 40. A report is sent
                    // only when the percent changes, so an unknown total sends a single report at
                    // 0.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != last) {
                        last = percent;
                        // ms is at least 1 to avoid dividing by zero. The speed is in bytes per
                        // second: 819,200 bytes after 400 ms gives 2,048,000.
                        long ms = Math.max(1, (System.nanoTime() - begin) / 1000000);
                        source.onProgress(task, percent, done * 1000 / ms, done, total);
                    }
                }
            }
            // When isMissingInfo is true any copied body is accepted; otherwise the file must pass
            // isFileComplete.
            ok = handler.isMissingInfo(task) || handler.isFileComplete(task);
        } catch (Throwable e) {
            ErrorLogger.log("download_", this, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (ok) {
            source.onFinished(task);
            return;
        }
        // Deletes what was written, so a later run does not find a broken file and take it for a
        // complete one.
        if (file != null) {
            file.delete();
        }
        source.onFailed(task);
    }
}

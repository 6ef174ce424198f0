package com.wechat.tools.lib.core.download.resolve;

import android.content.Context;
import android.net.Uri;

import com.wechat.tools.lib.core.download.listener.ThreadCallback;
import com.wechat.tools.lib.core.download.model.DownloadTask;
import com.wechat.tools.lib.core.log.ErrorLogger;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Resolves a url that cannot be named from its path alone: follows its redirects and takes the
 * file name from Content-Disposition, else from the final url's path. Reports the task for the
 * url through onTaskResult, or onTaskFailed when the url cannot be reached, then onThreadDone.
 */
public class DownloadThread implements Runnable {

    private static final Pattern FILE_NAME = Pattern.compile("(?i)filename\\*?\\s*=\\s*\"?(?:[\\w-]+'[^']*')?([^\";]+)");

    private final ThreadCallback callback;
    private final String url;
    private final String name;

    public DownloadThread(Context context, ThreadCallback callback, String url, String name) {
        this.callback = callback;
        this.url = url;
        this.name = name;
    }

    /**
     * Called by the starter once the thread runs; the thread needs nothing more from it.
     */
    public void afterStart() {
    }

    @Override
    public void run() {
        DownloadTask task = new DownloadTask(url, name);
        String finalUrl = null;
        String fileName = null;
        String mimeType = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.getResponseCode();
            finalUrl = conn.getURL().toString();
            mimeType = conn.getContentType();
            String disposition = conn.getHeaderField("Content-Disposition");
            Matcher m = FILE_NAME.matcher(disposition == null ? "" : disposition);
            fileName = m.find() ? Uri.decode(m.group(1).trim()) : Uri.parse(finalUrl).getLastPathSegment();
        } catch (Throwable e) {
            ErrorLogger.log("download_", this, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (finalUrl != null) {
            callback.onTaskResult(this, task, finalUrl, fileName, mimeType);
        } else {
            callback.onTaskFailed(this, task);
        }
        callback.onThreadDone(this);
    }
}

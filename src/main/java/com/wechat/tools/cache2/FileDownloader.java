/*
 * Streams one uri into one file with an HTTP GET, reporting whole-percent progress to an optional
 * Handler as message codes. The status is checked before the file is opened, so an HTTP error
 * leaves any existing file as it was. Any exception, by contrast, deletes the file.
 */
package com.wechat.tools.cache2;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a uri into a file with an HTTP GET.
 */
public class FileDownloader {
    /**
     * Negative so they cannot be mistaken for the success result, 0.
     */
    public static final int ERROR_IO = -1;
    public static final int ERROR_HTTP = -2;

    private final String uri;
    private final File file;

    public FileDownloader(Context context, String uri, File file) {
        this.uri = uri;
        this.file = file;
    }

    /**
     * Sends the percent done (0..100) to the handler when the length is known.
     *
     * @return 0 on success, ERROR_HTTP for a status other than 2xx, ERROR_IO else
     */
    public int download(Handler handler) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(uri).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // A non-2xx status returns before the target file is created or opened.
            if (conn.getResponseCode() / 100 != 2) {
                return ERROR_HTTP;
            }
            // Is -1 when the server sends no length; progress is then never reported.
            long total = conn.getContentLengthLong();
            File dir = file.getParentFile();
            if (dir != null) {
                // Creates missing parent folders; the result is not checked, so a failure shows up
                // when the file is opened.
                dir.mkdirs();
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int percent = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Sends a message only when the whole percent changes, so there are at most
                    // 101 messages (0..100); for 1,000,000 bytes read 8192 at a time, each percent
                    // is reached once. done * 100 is computed in long, so large files do not
                    // overflow.
                    if (handler != null && total > 0 && (int) (done * 100 / total) != percent) {
                        percent = (int) (done * 100 / total);
                        handler.sendEmptyMessage(percent);
                    }
                }
            }
            return 0;
        } catch (Throwable e) {
            // Any exception deletes the target, so no half-written file is left; a connect failure
            // also removes a file that existed before.
            file.delete();
            return ERROR_IO;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

/*
 * Runs on the caller's thread. When needWifi is set, it first polls every second until Wi-Fi is
 * connected or the deadline set at the start of run has passed, and it stops without downloading
 * once the deadline has passed. It then downloads url into savePath/fileName through
 * FileDownloader. When download returns 0 and md5 is 32 characters long, a file whose hash does
 * not match is deleted. An interrupt during the wait ends run quietly.
 */
package com.wechat.tools.sdk.ads.bridge.download;

import android.content.Context;

import com.wechat.tools.cache2.FileDownloader;
import com.wechat.tools.common.util.codec.FileHashUtils;
import com.wechat.tools.sdk.common.system.MemoryUtil;

import java.io.File;

/**
 * Downloads a page's file into savePath/fileName (a relative savePath lies under the app's files
 * dir). With needWifi it waits for Wi-Fi; it gives up when the timeout has passed. A 32-char md5
 * is checked and a file that fails it is deleted.
 */
public class DownloadTask implements Runnable {
    /**
     * 30 × 60 × 1000 = 1,800,000 ms, which is thirty minutes.
     */
    static final long DEFAULT_TIMEOUT_MS = 30 * 60 * 1000L;
    static final long WAIT_MS = 1000L;

    private final Context context;
    private final String savePath;
    private final String url;
    private final String fileName;
    private final String md5;
    private final long timeoutMs;
    private final boolean needWifi;

    public DownloadTask(Context context, String savePath, String url, String fileName, String md5,
                        long timeoutMs, boolean needWifi, String authCode, int width) {
        this.context = context;
        this.savePath = savePath;
        this.url = url;
        this.fileName = fileName;
        this.md5 = md5;
        this.timeoutMs = timeoutMs;
        this.needWifi = needWifi;
    }

    public DownloadTask(Context context, String savePath, String url, String fileName, String md5,
                        boolean needWifi, String authCode, int width) {
        this(context, savePath, url, fileName, md5, DEFAULT_TIMEOUT_MS, needWifi, authCode, width);
    }

    private File getFile() {
        File dir = new File(savePath);
        // A relative savePath such as "ads/" gives filesDir/ads/fileName, and an absolute one is
        // used as it is.
        return new File(dir.isAbsolute() ? dir : new File(context.getFilesDir(), savePath), fileName);
    }

    @Override
    public void run() {
        // The deadline limits only the Wi-Fi wait; the download after it is not timed here.
        long end = System.currentTimeMillis() + timeoutMs;
        try {
            while (needWifi && !MemoryUtil.isWifiConnected(context)) {
                if (System.currentTimeMillis() >= end) {
                    return;
                }
                Thread.sleep(WAIT_MS);
            }
            File file = getFile();
            // A null or shorter md5 skips the check, and so does any result other than 0 from
            // download.
            if (new FileDownloader(context, url, file).download(null) == 0
                    && md5 != null && md5.length() == 32 && !FileHashUtils.verify(file, md5)) {
                file.delete();
            }
        } catch (InterruptedException ignored) {
        }
    }
}

package com.wechat.tools.lib.core.download.model;

import android.net.Uri;

import com.wechat.tools.common.util.codec.FileHashUtils;

import java.io.File;

/**
 * One download: its url, an optional file name, the file it goes to and what the file is checked
 * against (an MD5 hash or a size). Tasks with equal urls are equal.
 */
public class DownloadTask {

    private final String url;
    private final String name;
    private File file;
    private String hash;
    private long size;

    public DownloadTask(String url) {
        this(url, null);
    }

    public DownloadTask(String url, String name) {
        this.url = url;
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isValid() {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && uri.getHost() != null && uri.getHost().length() > 0;
    }

    /**
     * The MD5 of the url.
     */
    public String getKey() {
        return FileHashUtils.hash(url);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DownloadTask && url.equals(((DownloadTask) o).url);
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }
}

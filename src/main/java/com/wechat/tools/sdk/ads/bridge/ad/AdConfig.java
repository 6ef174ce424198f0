/*
 * Value holder whose height and width are fixed at construction. The download fields are filled by
 * setters afterwards and stay null or 0 until they are set.
 */
package com.wechat.tools.sdk.ads.bridge.ad;

import com.wechat.tools.sdk.ads.media.AdImageInfo;

/**
 * The size of an ad's page, and the download that a page asks for.
 */
public class AdConfig {
    private final int height;
    private final int width;
    private String primaryUrl;
    /**
     * Null until setBackupUrl is called.
     */
    private String backupUrl;
    private AdImageInfo imageInfo;
    private String fileName;
    /**
     * Passed as given; whoever reads it decides whether a relative path is joined to some base
     * folder.
     */
    private String savePath;
    private String mimeType;
    private int priority;

    /**
     * Height comes before width, the reverse of the usual width, height order, so callers must
     * keep the two apart.
     */
    public AdConfig(int height, int width) {
        this.height = height;
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public String getPrimaryUrl() {
        return primaryUrl;
    }

    public void setPrimaryUrl(String primaryUrl) {
        this.primaryUrl = primaryUrl;
    }

    public String getBackupUrl() {
        return backupUrl;
    }

    public void setBackupUrl(String backupUrl) {
        this.backupUrl = backupUrl;
    }

    public void setImageInfo(AdImageInfo imageInfo) {
        this.imageInfo = imageInfo;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}

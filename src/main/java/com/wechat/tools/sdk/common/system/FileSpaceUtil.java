package com.wechat.tools.sdk.common.system;

import android.os.Environment;
import android.os.StatFs;

/**
 * Space on the data partition, where the app's cache lies.
 */
public final class FileSpaceUtil {

    private FileSpaceUtil() {
    }

    private static StatFs dataStat() {
        return new StatFs(Environment.getDataDirectory().getPath());
    }

    public static long getTotalSpace() {
        return dataStat().getTotalBytes();
    }

    public static long getFreeSpace() {
        return dataStat().getAvailableBytes();
    }
}

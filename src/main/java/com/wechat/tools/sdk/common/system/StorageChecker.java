package com.wechat.tools.sdk.common.system;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Storage and memory of the device.
 */
public final class StorageChecker {

    private StorageChecker() {
    }

    /**
     * The external storage's path when it is mounted, else null.
     */
    public static String getStoragePath() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory().getAbsolutePath() : null;
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    /**
     * Total memory in bytes, from /proc/meminfo; 0 when unreadable.
     */
    public static long getTotalMemory() {
        try (java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.FileReader("/proc/meminfo"))) {
            String[] parts = reader.readLine().trim().split("\\s+");
            return Long.parseLong(parts[1]) * 1024L;
        } catch (Exception e) {
            return 0L;
        }
    }

    public static long getAvailableMemory(Context context) {
        return memoryInfo(context).availMem;
    }

    public static boolean isLowMemory(Context context) {
        return memoryInfo(context).lowMemory;
    }

    /**
     * True when an su binary stands in one of the usual places.
     */
    public static boolean isRooted() {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/su/bin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the storage that downloads go to (external when mounted, else the app's files)
     * has more than the given number of bytes free.
     */
    public static boolean hasEnoughSpace(Context context, long size) {
        String path = getStoragePath();
        File dir = path != null ? new File(path) : context.getFilesDir();
        try {
            return new StatFs(dir.getAbsolutePath()).getAvailableBytes() > size;
        } catch (Exception e) {
            return dir.getUsableSpace() > size;
        }
    }
}

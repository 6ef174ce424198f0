package com.wechat.tools.core.common.util;

import java.io.File;

public final class FileUtil {

    private FileUtil() {
    }

    /**
     * Runs chmod with the mode on the file; false when it fails.
     */
    public static boolean changeMode(File file, String mode) {
        try {
            return Runtime.getRuntime().exec(new String[]{"chmod", mode, file.getAbsolutePath()}).waitFor() == 0;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Deletes the file, or the folder with all it holds.
     */
    public static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}

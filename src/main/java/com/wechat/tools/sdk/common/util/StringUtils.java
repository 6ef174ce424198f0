package com.wechat.tools.sdk.common.util;

import android.os.Environment;

import java.io.File;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * The root of the external storage, ending with a separator.
     */
    public static String getRootDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /**
     * The text trimmed; "" for null.
     */
    public static String normalize(String text) {
        return text == null ? "" : text.trim();
    }
}

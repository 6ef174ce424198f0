package com.wechat.tools.cache2;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ConfigReader {

    /**
     * The text of the file name in dir, a folder under the app's files dir; null when unreadable.
     */
    public static String readConfig(Context context, String dir, String name) {
        try {
            File file = new File(new File(context.getFilesDir(), dir), name);
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Throwable e) {
            return null;
        }
    }
}

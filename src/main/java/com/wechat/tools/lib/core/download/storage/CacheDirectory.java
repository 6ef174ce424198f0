package com.wechat.tools.lib.core.download.storage;

import java.io.File;

/**
 * The folder that downloaded files are kept in.
 */
public class CacheDirectory {

    private final File dir;

    public CacheDirectory(File dir) {
        this.dir = dir;
    }

    public File getFile(String name) {
        return new File(dir, name);
    }
}

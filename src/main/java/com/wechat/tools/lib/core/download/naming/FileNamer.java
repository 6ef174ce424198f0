package com.wechat.tools.lib.core.download.naming;

import android.net.Uri;

import com.wechat.tools.lib.core.download.model.DownloadTask;

/**
 * Names a task's file: the task's own name, else the name the server suggested, else the last
 * segment of the url's path, else the task's key. Only the last part of a path is kept, so a
 * name cannot leave the folder.
 */
public class FileNamer {

    public String getFileName(DownloadTask task, String suggested) {
        String name = plain(task.getName());
        if (name == null) {
            name = plain(suggested);
        }
        if (name == null) {
            name = plain(Uri.parse(task.getUrl()).getLastPathSegment());
        }
        return name == null ? task.getKey() : name;
    }

    private static String plain(String name) {
        if (name == null) {
            return null;
        }
        name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1).trim();
        return name.length() == 0 || name.equals(".") || name.equals("..") ? null : name;
    }
}

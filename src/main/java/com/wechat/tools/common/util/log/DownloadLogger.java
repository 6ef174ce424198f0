/*
 * Logs a throwable at error level; a null message is logged as the text null.
 */
package com.wechat.tools.common.util.log;

import android.util.Log;

public final class DownloadLogger {

    private DownloadLogger() {
    }

    public static void error(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }
}

/*
 * Writes a warning log under the tag, with the source's class name as the message (empty for a
 * null source) and the throwable.
 */
package com.wechat.tools.lib.core.log;

import android.util.Log;

public final class ErrorLogger {

    private ErrorLogger() {
    }

    public static void log(String tag, Object source, Throwable error) {
        Log.w(tag, source == null ? "" : source.getClass().getName(), error);
    }
}

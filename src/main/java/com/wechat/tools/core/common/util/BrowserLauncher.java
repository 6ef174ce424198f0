/*
 * Opens the user's default browser through a main selector intent for the browser category, in a
 * new task so that any context can start it.
 */
package com.wechat.tools.core.common.util;

import android.content.Context;
import android.content.Intent;

public final class BrowserLauncher {
    private BrowserLauncher() {
    }

    /**
     * Starts the system's default browser.
     */
    public static void open(Context context) {
        Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

package com.wechat.tools.core.ads.app.task.base;

import android.content.Context;

/**
 * Work done once a package is installed.
 */
public abstract class AbstractInstallTask {

    public abstract void handle(Context context);
}

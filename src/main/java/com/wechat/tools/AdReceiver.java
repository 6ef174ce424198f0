/*
 * Turns a package-added broadcast into an InstallTask for the newly added package's name.
 */
package com.wechat.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wechat.tools.download.notify.InstallTask;

/**
 * Hands an installed package to InstallTask.
 */
public class AdReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions, and broadcasts without data, are ignored; the data is a package: uri
        // whose scheme-specific part is the package name.
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && intent.getData() != null) {
            new InstallTask(intent.getData().getSchemeSpecificPart()).handle(context);
        }
    }
}

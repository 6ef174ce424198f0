/*
 * Package manager and installer helpers. getAppInfo reads an installed app's label and icon
 * resource id into an AppInfo, and throws NameNotFoundException when the package is absent.
 * openFile starts the installer through getInstallIntent and returns whether it did.
 */
package com.wechat.tools.core.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

public final class PackageInfoUtil {

    private PackageInfoUtil() {
    }

    public static AppInfo getAppInfo(Context context, String packageName) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
        return new AppInfo(String.valueOf(pm.getApplicationLabel(info)), info.icon);
    }

    /**
     * The installer's intent for an .apk file, else null.
     */
    public static Intent getInstallIntent(String path) {
        // Only paths ending in .apk, in any letter case, get an intent. For example, Game.APK
        // passes, while game.zip or a null path gives null.
        if (path == null || !path.toLowerCase().endsWith(".apk")) {
            return null;
        }
        // Points the installer at a file uri with the package archive mime type, in a new task.
        return new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(path)),
                "application/vnd.android.package-archive").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Starts the installer for an .apk file; false for other files.
     */
    public static boolean openFile(Context context, String path) {
        Intent intent = getInstallIntent(path);
        if (intent != null) {
            context.startActivity(intent);
        }
        return intent != null;
    }

    public static class AppInfo {
        private final String name;
        /**
         * A drawable resource id within the app's own package, or 0 when the app has no icon.
         */
        private final int icon;

        AppInfo(String name, int icon) {
            this.name = name;
            this.icon = icon;
        }

        public String getName() {
            return name;
        }

        public int getIcon() {
            return icon;
        }
    }
}

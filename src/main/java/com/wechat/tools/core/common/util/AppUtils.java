/*
 * Static helpers that ask the package manager about an app and start its activities. isInstalled
 * treats any exception from getPackageInfo as not installed. launchApp goes through
 * getLaunchIntent, which falls back to a bare ACTION_MAIN intent limited to the package when the
 * app has no launcher activity. Every intent here except the one from startActivity carries
 * FLAG_ACTIVITY_NEW_TASK, so a non-activity context can start it.
 */
package com.wechat.tools.core.common.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class AppUtils {

    private AppUtils() {
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The package's launcher intent, else an intent for the package itself; in a new task.
     */
    public static Intent getLaunchIntent(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).setPackage(packageName);
        }
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static void launchApp(Context context, String packageName) {
        context.startActivity(getLaunchIntent(context, packageName));
    }

    /**
     * Starts the activity named as "package/class".
     */
    public static void startActivity(Context context, String component, int flags) {
        // unflattenFromString returns null for a string without a slash, which leaves the intent
        // with no component.
        context.startActivity(new Intent().setComponent(ComponentName.unflattenFromString(component)).addFlags(flags));
    }

    /**
     * Asks the user to uninstall the package.
     */
    public static void deletePackage(Context context, String packageName) {
        context.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}

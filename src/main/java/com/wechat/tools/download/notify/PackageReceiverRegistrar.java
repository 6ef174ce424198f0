/*
 * Registers one AdReceiver at runtime for package-added broadcasts on the application context. It
 * is skipped when ComponentUtil reports the receiver as declared, or when an earlier call already
 * registered one. The method is synchronized and the static field keeps the registered instance,
 * so repeated calls after each completed download register at most one receiver per process.
 */
package com.wechat.tools.download.notify;

import android.content.Context;
import android.content.IntentFilter;

import com.wechat.tools.AdReceiver;
import com.wechat.tools.core.common.util.ComponentUtil;

/**
 * 应用安装广播接收器注册类。
 */
public class PackageReceiverRegistrar {

    private static AdReceiver receiver = null;


    /**
     * 注册BroadcastReceiver。
     *
     * @param context 应用Activity或Application类。
     */
    public static synchronized void registerReceiver(Context context) {
        try {

            if (context == null) {
                return;
            }

            Context registContext = context.getApplicationContext();

            if (registContext == null) {
                return;
            }

            if (ComponentUtil.isReceiverDeclared(registContext, AdReceiver.class)) {
                return;
            }

            if (receiver != null) {
                return;
            }

            AdReceiver packageReceiver = new AdReceiver();
            IntentFilter packageFilter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
            // PACKAGE_ADDED intents carry a package: URI, so without this data scheme the filter
            // would not match them.
            packageFilter.addDataScheme("package");
            registContext.registerReceiver(packageReceiver, packageFilter);

            receiver = packageReceiver;
        } catch (Throwable t) {

        }
    }


}

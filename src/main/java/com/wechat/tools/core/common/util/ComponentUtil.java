/*
 * Checks whether the app's manifest declares a receiver by asking the package manager for its
 * info. A NameNotFoundException means the receiver is not declared.
 */
package com.wechat.tools.core.common.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public final class ComponentUtil {

    private ComponentUtil() {
    }

    /**
     * True when the app's manifest declares the receiver class.
     */
    public static boolean isReceiverDeclared(Context context, Class<?> receiver) {
        try {
            context.getPackageManager().getReceiverInfo(new ComponentName(context, receiver), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

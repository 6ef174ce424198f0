/*
 * Holds two process-wide switches, on by default, that say whether download tips and
 * install-success tips appear on notifications; each is read and written through a static getter
 * and setter pair.
 */
package com.wechat.tools;

/**
 * The SDK's notification switches, both on by default.
 */
public class AdManager {

    /**
     * Volatile so a value set on one thread is seen at once by readers on any other; each setter
     * is a single write, so no lock is needed.
     */
    private static volatile boolean downloadTipsOnNotification = true;
    private static volatile boolean installationSuccessTipsOnNotification = true;

    public static boolean isDownloadTipsDisplayOnNotification() {
        return downloadTipsOnNotification;
    }

    public static void setDownloadTipsDisplayOnNotification(boolean display) {
        downloadTipsOnNotification = display;
    }

    public static boolean isInstallationSuccessTipsDisplayOnNotification() {
        return installationSuccessTipsOnNotification;
    }

    public static void setInstallationSuccessTipsDisplayOnNotification(boolean display) {
        installationSuccessTipsOnNotification = display;
    }
}

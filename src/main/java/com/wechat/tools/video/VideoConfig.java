package com.wechat.tools.video;

import android.view.View;

/**
 * The settings of every video ad; VideoAdSetting writes them.
 */
class VideoConfig {
    /** Logo and banner shown while the video loads. */
    static String iconUrl;
    static String bannerUrl;
    /** Image of the close button. */
    static String coverUrl;
    /** Hides the control bar. */
    static boolean isPlaying;
    /** Rotates the ad's view in when it shows. */
    static boolean autoPlay;
    /** Asks with the exit dialog before closing. */
    static boolean showIcon;
    /** Load timeout in ms: the video counts as failed when it is not ready by then. */
    static int clickCount = 15000;
    /** Text of the dialog shown when the video has finished. */
    static String installPromptText;
    /** Shows an error text under the video when it fails. */
    static boolean showBanner;
    /** Shows the ad in a dialog instead of the host's window. */
    static boolean isInstallPrompted;
    /** Called when the ad closes. */
    static View.OnClickListener installClickListener;
}

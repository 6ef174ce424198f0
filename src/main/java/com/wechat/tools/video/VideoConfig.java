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
    static String closeButtonUrl;
    /** Hides the control bar. */
    static boolean hideControlBar;
    /** Rotates the ad's view in when it shows. */
    static boolean orientationAnimation;
    /** Asks with the exit dialog before closing. */
    static boolean showExitDialog;
    /** Load timeout in ms: the video counts as failed when it is not ready by then. */
    static int loadTimeout = 15000;
    /** Text of the dialog shown when the video has finished. */
    static String extendTips;
    /** Shows an error text under the video when it fails. */
    static boolean showErrorTips;
    /** Shows the ad in a dialog instead of the host's window. */
    static boolean showInDialog;
    /** Called when the ad closes. */
    static View.OnClickListener closeListener;
}

package com.wechat.tools.video;

import android.view.View;

/**
 * Video ad loading configuration class
 */
public class VideoAdSetting {

    private VideoAdManager adManager;

    /**
     * Only setInterruptsTips writes to the wrapped manager. Every other setter writes a static
     * VideoConfig field, so the value is shared by all managers, stays for later ads and is
     * replaced by the latest call.
     */
    public VideoAdSetting(VideoAdManager adManager) {
        this.adManager = adManager;
    }

    /**
     * Set the reminder text shown when the ad is interrupted
     */
    public VideoAdSetting setInterruptsTips(String interruptsTips) {
        // Each setter returns this so calls can be chained.
        this.adManager.interruptsTips = interruptsTips;
        return this;
    }

    /**
     * Set the logo and banner of the ad
     *
     * @param iconUrl   The logo url of the ad
     * @param bannerUrl The ad banner url
     */
    public VideoAdSetting setLoadingLogo(String iconUrl, String bannerUrl) {
        VideoConfig.iconUrl = iconUrl;
        VideoConfig.bannerUrl = bannerUrl;
        return this;
    }

    /**
     * Set the close button picture
     *
     * @param closeButtonUrl The url of the picture
     */
    public VideoAdSetting setCloseBtnImage(String closeButtonUrl) {
        VideoConfig.closeButtonUrl = closeButtonUrl;
        return this;
    }

    /**
     * Hide the control bar
     */
    public VideoAdSetting setHideControlBar(boolean hideControlBar) {
        VideoConfig.hideControlBar = hideControlBar;
        return this;
    }

    /**
     * Open orientation animation
     */
    public VideoAdSetting setOpenOrientationAnimation(boolean orientationAnimation) {
        VideoConfig.orientationAnimation = orientationAnimation;
        return this;
    }

    /**
     * Display an exit box before closing the ad
     */
    public VideoAdSetting setShowExitDialog(boolean showExitDialog) {
        VideoConfig.showExitDialog = showExitDialog;
        return this;
    }

    /**
     * Set the video load timeout time
     *
     * @param loadTimeout the timeout time
     */
    public VideoAdSetting setVideoLoadTimeoutTime(int loadTimeout) {
        // No range check is done, so zero or negative values are stored as given.
        VideoConfig.loadTimeout = loadTimeout;
        return this;
    }

    /**
     * Set the extended reminder text
     *
     * @param extendTips tip text
     */
    public VideoAdSetting setExtendTips(String extendTips) {
        VideoConfig.extendTips = extendTips;
        return this;
    }

    /**
     * Whether to give an error message under the video
     *
     * @param showErrorTips true show, false do not show
     */
    public VideoAdSetting setShowErrorTips(boolean showErrorTips) {
        VideoConfig.showErrorTips = showErrorTips;
        return this;
    }

    /**
     * Whether to display the video in a dialog
     */
    public VideoAdSetting setShowInDialog(boolean showInDialog) {
        VideoConfig.showInDialog = showInDialog;
        return this;
    }

    /**
     * Set the Listener for closing the ad
     *
     * @param closeListener Monitoring of ad closure
     */
    public VideoAdSetting setCloseListener(View.OnClickListener closeListener) {
        // Only one listener is kept. A later call replaces it, and null is stored as given.
        VideoConfig.closeListener = closeListener;
        return this;
    }
}

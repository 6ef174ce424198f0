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
     * @param coverUrl The url of the picture
     */
    public VideoAdSetting setCloseBtnImage(String coverUrl) {
        VideoConfig.coverUrl = coverUrl;
        return this;
    }

    /**
     * Hide the control bar
     */
    public VideoAdSetting setHideControlBar(boolean isPlaying) {
        // The flag is stored in VideoConfig.isPlaying, and code reading that field sees it.
        VideoConfig.isPlaying = isPlaying;
        return this;
    }

    /**
     * Open orientation animation
     */
    public VideoAdSetting setOpenOrientationAnimation(boolean autoPlay) {
        VideoConfig.autoPlay = autoPlay;
        return this;
    }

    /**
     * Display an exit box before closing the ad
     */
    public VideoAdSetting setShowExitDialog(boolean showIcon) {
        VideoConfig.showIcon = showIcon;
        return this;
    }

    /**
     * Set the video load timeout time
     *
     * @param clickCount the timeout time
     */
    public VideoAdSetting setVideoLoadTimeoutTime(int clickCount) {
        // No range check is done, so zero or negative values are stored as given.
        VideoConfig.clickCount = clickCount;
        return this;
    }

    /**
     * Set the extended reminder text
     *
     * @param installPromptText tip text
     */
    public VideoAdSetting setExtendTips(String installPromptText) {
        VideoConfig.installPromptText = installPromptText;
        return this;
    }

    /**
     * Whether to give an error message under the video
     *
     * @param showBanner true show, false do not show
     */
    public VideoAdSetting setShowErrorTips(boolean showBanner) {
        VideoConfig.showBanner = showBanner;
        return this;
    }

    /**
     * Whether to display the video in a dialog
     */
    public VideoAdSetting setShowInDialog(boolean isInstallPrompted) {
        // The flag is stored in VideoConfig.isInstallPrompted.
        VideoConfig.isInstallPrompted = isInstallPrompted;
        return this;
    }

    /**
     * Set the Listener for closing the ad
     *
     * @param installClickListener Monitoring of ad closure
     */
    public VideoAdSetting setCloseListener(View.OnClickListener installClickListener) {
        // Only one listener is kept. A later call replaces it, and null is stored as given.
        VideoConfig.installClickListener = installClickListener;
        return this;
    }
}

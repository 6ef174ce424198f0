package com.wechat.tools.video;

import android.content.Context;

/**
 * Made by the host (an Activity as its context) to show video ads; set it up with VideoAdSetting.
 */
public class VideoAdManager {
    final Context context;
    /** Text of the exit dialog. */
    String interruptsTips;

    public VideoAdManager(Context context) {
        this.context = context;
    }

    /**
     * Plays videoUrl over the host's window (or in a dialog) for the ad adInfo.
     */
    public VideoActivity showVideoAd(VideoAdInfo adInfo, String videoUrl) {
        VideoActivity activity = new VideoActivity(this, adInfo, videoUrl);
        activity.show();
        return activity;
    }
}

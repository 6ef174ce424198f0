/*
 * Builds the view tree of one video ad and drives its life from the VideoTracker's callbacks. The
 * constructor lays out the video with a hidden error text below it, a loading overlay of images,
 * and then the controls, which need the tracker already made. show attaches the tree to a dialog
 * or the host Activity; onPrepared, onFailed and onFinished switch what is visible; close and hide
 * end the ad. The choices come from the static VideoConfig settings, so those must be set before
 * an ad is built.
 */
package com.wechat.tools.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wechat.tools.core.ads.config.ConfigDefaults;

/**
 * One video ad on screen: the video, its loading images, error text, controls and dialogs.
 */
public class VideoActivity {
    final Context context;
    final VideoAdManager manager;
    final VideoAdInfo adInfo;
    final FrameLayout root;
    final VideoTracker tracker;
    final VideoController controller;
    final LinearLayout loading;
    final TextView errorTips;
    /**
     * The open VideoDialog, if any; showDialog replaces it and hide dismisses it.
     */
    VideoDialog dialog;
    Dialog container;
    /**
     * When set, close hides at once instead of asking with the exit dialog.
     */
    boolean closePending;

    VideoActivity(VideoAdManager manager, VideoAdInfo adInfo, String videoUrl) {
        this.manager = manager;
        this.adInfo = adInfo;
        // This context must be an Activity when showInDialog is off, since show casts it to add
        // the root.
        context = manager.context;
        root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        // The tracker is made before the controller because VideoController reaches
        // activity.tracker.view to attach the control bar.
        tracker = new VideoTracker(this, videoUrl);
        // Width -1 is MATCH_PARENT; height 0 with weight 1 gives the video all the height the
        // error text leaves, so the text sits below the video when shown.
        column.addView(tracker.view, new LinearLayout.LayoutParams(-1, 0, 1));
        errorTips = new TextView(context);
        errorTips.setText(ConfigDefaults.errorMessage());
        errorTips.setTextColor(Color.WHITE);
        errorTips.setGravity(Gravity.CENTER);
        errorTips.setVisibility(View.GONE);
        column.addView(errorTips);
        root.addView(column);

        // The overlay covers the whole root on top of the video column until onPrepared or
        // onFailed hides it.
        loading = new LinearLayout(context);
        loading.setOrientation(LinearLayout.VERTICAL);
        loading.setGravity(Gravity.CENTER);
        // A null url adds no image, so the overlay may hold one image or none.
        addImage(VideoConfig.iconUrl);
        addImage(VideoConfig.bannerUrl);
        root.addView(loading, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Made last so its buttons are added to root after the overlay and draw above it.
        controller = new VideoController(this, root);
    }

    private void addImage(String url) {
        if (url != null) {
            ImageView image = new ImageView(context);
            loading.addView(image);
            loadImage(image, url);
        }
    }

    void loadImage(ImageView view, String url) {
        if (url != null) {
            VideoImageCache.getInstance(context).load(view, url);
        }
    }

    void show() {
        // In a dialog, back cannot cancel the ad; otherwise the root is laid over the host
        // Activity's content.
        if (VideoConfig.showInDialog) {
            container = new Dialog(context);
            container.setCancelable(false);
            container.setContentView(root);
            container.show();
        } else {
            ((Activity) context).addContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (VideoConfig.orientationAnimation) {
            // Turns the view from -90 degrees to upright about its centre in 300 ms.
            Animation turn = new RotateAnimation(-90, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            turn.setDuration(300);
            root.startAnimation(turn);
        }
    }

    void onPrepared() {
        loading.setVisibility(View.GONE);
    }

    void onFailed() {
        loading.setVisibility(View.GONE);
        // After a failure the skip button offers a way out besides the close button.
        controller.skipButton.setVisibility(View.VISIBLE);
        if (VideoConfig.showErrorTips) {
            errorTips.setVisibility(View.VISIBLE);
        }
    }

    void onFinished() {
        controller.skipButton.setVisibility(View.VISIBLE);
        // The end dialog shows only when the ad has a link for its action button to act on.
        if (adInfo.url != null) {
            showDialog(VideoDialog.STATE_END, VideoConfig.extendTips);
        }
    }

    /** The close button: asks first when the exit dialog is set, unless a close is pending. */
    void close() {
        if (VideoConfig.showExitDialog && !closePending) {
            // Playback pauses while the exit dialog asks.
            tracker.pause();
            showDialog(VideoDialog.STATE_EXIT, manager.interruptsTips);
        } else {
            hide();
        }
    }

    private void showDialog(int state, String text) {
        // Dismissing the old dialog first keeps at most one dialog open.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new VideoDialog(this, state, text);
        dialog.show();
    }

    /** Closes the ad and tells the close listener. */
    public void hide() {
        if (dialog != null) {
            dialog.dismiss();
        }
        // stop also marks the tracker stopped, so a late prepare or the load timeout does nothing
        // after the ad is gone.
        tracker.stop();
        // A dialog container is dismissed; otherwise the root is detached from the host's view
        // tree, and the parent check lets this pass when it was never attached or is already
        // removed.
        if (container != null) {
            container.dismiss();
        } else if (root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        if (VideoConfig.closeListener != null) {
            // The listener receives root as the clicked view.
            VideoConfig.closeListener.onClick(root);
        }
    }
}

/*
 * Builds the controls over a video ad and wires them back to the VideoActivity: the close button
 * calls close, which may ask first, while the skip button calls hide directly. Both are added to
 * the activity's root after its other views, so they lie on top. It reads activity.tracker, so the
 * activity must make its tracker before this.
 */
package com.wechat.tools.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;

import com.wechat.tools.core.common.util.DensityHelper;

/**
 * The controls over the video: the close button, the skip button (shown once the video has ended
 * or failed) and the control bar unless it is hidden.
 */
class VideoController {
    final ImageView closeButton;
    final TextView skipButton;
    MediaController bar;

    VideoController(final VideoActivity activity, FrameLayout root) {
        Context c = activity.context;
        // 32 dp in pixels, the size of both buttons.
        int size = DensityHelper.getInstance(c).dp(32);

        closeButton = new ImageView(c);
        // A translucent white circle is the close button's look until its image loads, and stays
        // when no close image url is set.
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(0x99FFFFFF);
        closeButton.setImageDrawable(shape);
        activity.loadImage(closeButton, VideoConfig.closeButtonUrl);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity.close();
            }
        });
        root.addView(closeButton, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));

        skipButton = new TextView(c);
        skipButton.setText("\u00bb");
        skipButton.setTextColor(Color.WHITE);
        skipButton.setTextSize(24);
        // Hidden until VideoActivity shows it when the video finishes or fails.
        skipButton.setVisibility(View.GONE);
        skipButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity.hide();
            }
        });
        root.addView(skipButton, new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.RIGHT));

        if (!VideoConfig.hideControlBar) {
            // bar stays null when the control bar is hidden, and the VideoView then gets no
            // playback controls.
            bar = new MediaController(c);
            activity.tracker.view.setMediaController(bar);
        }
    }
}

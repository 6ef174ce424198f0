/*
 * Wraps a VideoView that plays one url and passes its prepared, completion and error events on to
 * the VideoActivity. It also posts itself on the main thread as a load timeout: if no player was
 * prepared within loadTimeout ms, run treats it as an error. The stopped flag makes a late prepare
 * and the timeout do nothing once stop has run.
 */
package com.wechat.tools.video;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.VideoView;

/**
 * Plays the video and reports its state to the VideoActivity.
 */
class VideoTracker implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, Runnable {
    final VideoView view;
    private final VideoActivity activity;
    private MediaPlayer player;
    private boolean finished;
    private boolean stopped;

    VideoTracker(VideoActivity activity, String url) {
        this.activity = activity;
        view = new VideoView(activity.context);
        view.setOnPreparedListener(this);
        view.setOnCompletionListener(this);
        view.setOnErrorListener(this);
        view.setVideoURI(Uri.parse(url));
        // With the default 15000, a video still unprepared after 15 s fails; the post is never
        // removed, so run still fires after a success and checks player first.
        new Handler(Looper.getMainLooper()).postDelayed(this, VideoConfig.loadTimeout);
    }

    MediaPlayer getPlayer() {
        return player;
    }

    boolean isFinished() {
        return finished;
    }

    void resume() {
        view.start();
    }

    void pause() {
        view.pause();
    }

    void stop() {
        stopped = true;
        view.stopPlayback();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // A prepare after stop, e.g. after the timeout, must not start playback behind a closed
        // ad.
        if (stopped) return;
        // Setting player is what tells the timeout that loading succeeded.
        player = mp;
        activity.onPrepared();
        view.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        finished = true;
        activity.onFinished();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        stop();
        activity.onFailed();
        // Returning true marks the error handled, so VideoView neither shows its own error dialog
        // nor calls onCompletion.
        return true;
    }

    /** The load timeout. */
    @Override
    public void run() {
        if (player == null && !stopped) {
            // A null player with zero codes stands for the timeout.
            onError(null, 0, 0);
        }
    }
}

/*
 * Reacts to clicks inside the VideoActivity's dialog by reading each view's id and then changing
 * the activity's shared fields (dialog, tracker, closePending) or calling hide, so the activity
 * and this listener share that state.
 */
package com.wechat.tools.video;

import android.view.View;
import android.view.View.OnClickListener;

import com.wechat.tools.ad.util.AdActionHelper;

class VideoActivityClickListener implements OnClickListener {
    final VideoActivity activity;

    VideoActivityClickListener(VideoActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // Clicks do nothing unless a dialog exists and is showing, so a click that arrives after
        // dismissal has no effect.
        if (activity.dialog != null && activity.dialog.isShowing()) {
            if (v.getId() == 3004 || v.getId() == 3003) {
                activity.dialog.dismiss();
                activity.hide();
            } else if (v.getId() == 3005) {
                activity.dialog.dismiss();
                // The tracker resumes only when the controller's skip button is not visible.
                boolean isSkipShow = activity.controller != null
                        && activity.controller.skipButton != null
                        && activity.controller.skipButton.getVisibility() == View.VISIBLE;
                if (activity.tracker != null && activity.tracker.getPlayer() != null && !isSkipShow) {
                    activity.tracker.resume();
                }
            } else if (v.getId() == 3006) {
                // In the end state the ad is acted on and the activity hidden; otherwise the
                // dialog is dismissed.
                if (activity.dialog.state == VideoDialog.STATE_END) {
                    // APK links are downloaded, other links are opened
                    if(activity.adInfo.url.contains(".apk")){
                        AdActionHelper.download(activity.context, activity.adInfo,  activity.adInfo.url,24);
                    }else{
                        AdActionHelper.open(activity.context, activity.adInfo.packageName,  activity.adInfo.url);
                    }

                    activity.hide();
                } else {
                    activity.dialog.dismiss();
                    if (activity.tracker != null && activity.tracker.isFinished()) {
                        activity.closePending = true;
                    }
                    // Setting the dialog to null makes the guard above ignore later clicks until a
                    // new dialog is assigned.
                    activity.dialog = null;
                }
            }
        }
    }
}

/*
 * A dialog with a close mark, the given text and a row of three buttons. All four buttons share
 * one VideoActivityClickListener, which tells them apart only by their view ids 3003 to 3006, so
 * the ids must stay in step with that listener. The state changes only the third button's label
 * and is kept in the state field.
 */
package com.wechat.tools.video;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wechat.tools.core.ads.config.ConfigDefaults;

/**
 * The exit dialog (STATE_EXIT) and the dialog at the end of the video (STATE_END), whose action
 * button 3006 acts on the ad's link. Buttons: 3003 close, 3004 exit, 3005 continue, 3006.
 */
class VideoDialog extends Dialog {
    static final int STATE_EXIT = 5;
    static final int STATE_END = 6;

    final int state;

    VideoDialog(VideoActivity activity, int state, String text) {
        super(activity.context);
        this.state = state;
        // Back and outside touches do not dismiss it.
        setCancelable(false);
        View.OnClickListener listener = new VideoActivityClickListener(activity);

        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        addButton(box, 3003, "\u00d7", listener);
        TextView message = new TextView(getContext());
        message.setText(text);
        box.addView(message);
        LinearLayout row = new LinearLayout(getContext());
        addButton(row, 3004, "\u9000\u51fa", listener);
        addButton(row, 3005, "\u7ee7\u7eed", listener);
        // The end dialog gives the action button its own fixed label; the exit dialog uses
        // ConfigDefaults' cancel label.
        addButton(row, 3006, state == STATE_END ? "\u67e5\u770b" : ConfigDefaults.cancelLabel(), listener);
        box.addView(row);
        setContentView(box);
    }

    private void addButton(LinearLayout parent, int id, String label, View.OnClickListener listener) {
        Button button = new Button(getContext());
        // The id is how the shared listener knows which button was pressed.
        button.setId(id);
        button.setText(label);
        button.setOnClickListener(listener);
        parent.addView(button);
    }
}

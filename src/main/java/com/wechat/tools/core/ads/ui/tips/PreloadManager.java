package com.wechat.tools.core.ads.ui.tips;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Shows a tip on screen.
 */
public class PreloadManager {

    private final Context context;

    public PreloadManager(Context context) {
        this.context = context;
    }

    /**
     * @param duration Toast.LENGTH_SHORT or LENGTH_LONG.
     * @param y        the tip's distance from the top of the screen, in px.
     */
    public void show(String text, int duration, int y) {
        Toast toast = Toast.makeText(context, text, duration);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, y);
        toast.show();
    }
}

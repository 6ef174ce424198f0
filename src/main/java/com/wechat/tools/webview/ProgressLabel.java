package com.wechat.tools.webview;

import android.content.Context;
import android.widget.TextView;

/**
 * The "loading N%" text centred over the page.
 */
class ProgressLabel extends TextView {
    ProgressLabel(Context context) {
        super(context);
    }
}

package com.wechat.tools.webview;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wechat.tools.core.ads.config.ConfigDefaults;
import com.wechat.tools.core.common.util.DensityHelper;

/**
 * White, opaque panel covering the page. A centred column holds the message above a button row,
 * with Cancel to the left of Retry.
 */
class ErrorOverlay extends RelativeLayout {
    private TextView messageView;
    private Button retryButton;
    private Button cancelButton;

    public ErrorOverlay(Context context) {
        super(context);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        this.messageView = new TextView(context);
        // -16777216 is opaque black (0xFF000000).
        this.messageView.setTextColor(-16777216);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(-2, -2);
        // All children share a 4 dp margin on every side.
        int dp4 = DensityHelper.getInstance(context).dp(4);
        lParams.setMargins(dp4, dp4, dp4, dp4);
        // Gravity 17 is CENTER. These params are reused for the button row, so both rows are
        // centred.
        lParams.gravity = 17;
        linearLayout.addView(this.messageView, lParams);
        // -1 is opaque white, so nothing of the failed page shows through.
        setBackgroundColor(-1);
        LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(-2, -2);
        blp.setMargins(dp4, dp4, dp4, dp4);
        this.retryButton = new Button(context);
        this.retryButton.setText(ConfigDefaults.retryLabel());
        this.cancelButton = new Button(context);
        this.cancelButton.setText(ConfigDefaults.cancelLabel());
        LinearLayout buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        // Order of adding sets the left-to-right order: Cancel first, then Retry.
        buttonRow.addView(this.cancelButton, blp);
        buttonRow.addView(this.retryButton, blp);
        linearLayout.addView(buttonRow, lParams);
        LayoutParams lp2 = new LayoutParams(-2, -2);
        // Rule 13 centres the column in the overlay.
        lp2.addRule(13);
        addView(linearLayout, lp2);
    }

    void setMessage(String message) {
        if (this.messageView != null) {
            this.messageView.setText(message);
        }
    }

    Button getCancelButton() {
        return this.cancelButton;
    }

    Button getRetryButton() {
        return this.retryButton;
    }
}

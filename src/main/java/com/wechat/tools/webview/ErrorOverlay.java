/*
 * Builds a full-screen white panel that shows a message above a row of two buttons, cancel on the
 * left and retry on the right, all centred. The panel has no click handling of its own: its owner
 * fetches the buttons through the getters to attach listeners and sets the text with setMessage.
 */
package com.wechat.tools.webview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wechat.tools.core.ads.config.ConfigDefaults;
import com.wechat.tools.core.common.util.DensityHelper;

class ErrorOverlay extends RelativeLayout {
    private TextView messageView;
    private Button retryButton;
    private Button cancelButton;

    public ErrorOverlay(Context context) {
        super(context);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        this.messageView = new TextView(context);
        this.messageView.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Four density-independent pixels converted to screen pixels, used for every margin around
        // the message and both buttons.
        int dp4 = DensityHelper.getInstance(context).dp(4);
        lParams.setMargins(dp4, dp4, dp4, dp4);
        // These params are reused for the button row, so both rows are centred.
        lParams.gravity = Gravity.CENTER;
        linearLayout.addView(this.messageView, lParams);
        // Opaque, so nothing of the failed page shows through.
        setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        blp.setMargins(dp4, dp4, dp4, dp4);
        this.retryButton = new Button(context);
        this.retryButton.setText(ConfigDefaults.retryLabel());
        this.cancelButton = new Button(context);
        this.cancelButton.setText(ConfigDefaults.cancelLabel());
        LinearLayout buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        // Cancel is added before retry, so it sits on the left of the row.
        buttonRow.addView(this.cancelButton, blp);
        buttonRow.addView(this.retryButton, blp);
        linearLayout.addView(buttonRow, lParams);
        // The column wraps its content and is centred, so it floats in the middle of the full-size
        // white background.
        LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp2.addRule(CENTER_IN_PARENT);
        addView(linearLayout, lp2);
    }

    void setMessage(String message) {
        if (this.messageView != null) {
            this.messageView.setText(message);
        }
    }

    /**
     * WebPageView registers itself as the click listener on both buttons through these getters and
     * tells them apart by identity.
     */
    Button getCancelButton() {
        return this.cancelButton;
    }

    Button getRetryButton() {
        return this.retryButton;
    }
}

/*
 * Callback run when a pull is released past the refresh threshold.
 */
package com.wechat.tools.core.browser.widget.refresh;

public interface RefreshListener {
    void onRefresh();
}

/*
 * Callback that receives a page's new title.
 */
package com.wechat.tools.core.browser.action.listener;

public interface TitleListener {
    void onTitleChanged(String title);
}

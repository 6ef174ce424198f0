package com.wechat.tools.lib.core.download.listener;

import android.graphics.Bitmap;

/**
 * Hears the result of an image that AbstractBitmapCache loads.
 */
public interface ResultListener {

    void onSuccess(String url, Bitmap bitmap);

    void onFailure(String url);

    void onRemoved(String url);
}

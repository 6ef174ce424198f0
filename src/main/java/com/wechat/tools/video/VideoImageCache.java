/*
 * Loads images by url into ImageViews through a bitmap cache kept under the app's cache dir in
 * video_images. load registers the view under its url in waiting before asking the cache, so a
 * result that comes later still finds it; a bitmap already at hand is passed straight to
 * onSuccess. Each result takes the url's whole list out of waiting, so each waiting view is served
 * once and a failure or removal just drops the views.
 */
package com.wechat.tools.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.wechat.tools.core.common.util.TaskDispatcher;
import com.wechat.tools.download.core.AbstractBitmapCache;
import com.wechat.tools.lib.core.download.listener.ResultListener;
import com.wechat.tools.lib.core.download.storage.CacheDirectory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Loads the logo, banner and close images of video ads into their views.
 */
class VideoImageCache extends AbstractBitmapCache implements ResultListener {
    /**
     * One cache per process, built with the first caller's context; contexts given later are
     * ignored.
     */
    private static VideoImageCache instance;
    private final HashMap<String, List<ImageView>> waiting = new HashMap<>();

    private VideoImageCache(Context context) {
        super(context, new CacheDirectory(new File(context.getCacheDir(), "video_images")));
        // Registers itself for its own cache's results, so onSuccess, onFailure and onRemoved are
        // called for downloads.
        addListener(this);
    }

    static synchronized VideoImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new VideoImageCache(context);
        }
        return instance;
    }

    void load(ImageView view, String url) {
        // Every access to waiting is under its lock, since load and the callbacks may run on
        // different threads.
        synchronized (waiting) {
            List<ImageView> views = waiting.get(url);
            if (views == null) {
                // Several views may wait on the same url, e.g. the same icon in two ads; all get
                // the bitmap when it arrives.
                waiting.put(url, views = new ArrayList<>());
            }
            views.add(view);
        }
        // With no bitmap yet, the view stays in waiting until a callback for this url.
        Bitmap bitmap = getBitmap(url);
        if (bitmap != null) {
            onSuccess(url, bitmap);
        }
    }

    private List<ImageView> take(String url) {
        synchronized (waiting) {
            return waiting.remove(url);
        }
    }

    @Override
    public void onSuccess(final String url, final Bitmap bitmap) {
        // The list is taken inside the posted task, so a view registered before the task runs is
        // served by it too.
        TaskDispatcher.getInstance().post(new Runnable() {
            public void run() {
                List<ImageView> views = take(url);
                if (views != null) {
                    for (ImageView view : views) {
                        view.setImageBitmap(bitmap);
                    }
                }
            }
        });
    }

    @Override
    public void onFailure(String url) {
        // The views are dropped and keep whatever they showed before.
        take(url);
    }

    @Override
    public void onRemoved(String url) {
        take(url);
    }
}

/*
 * Gives bitmaps for URLs from an in-memory map of soft references, starting a download through
 * DownloadManager when none is held. The constructor registers the instance as a download
 * listener. getBitmap checks memory and, on a miss, calls requestLoad, which attaches a cache file
 * and records the task in pending. When DownloadManager later reports finish, error or cancel,
 * only tasks in pending are handled. A finished file is decoded, cached in memory and passed to
 * each ResultListener from getListeners.
 */
package com.wechat.tools.download.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.wechat.tools.lib.core.event.CacheBase;
import com.wechat.tools.lib.core.download.storage.CacheDirectory;
import com.wechat.tools.lib.core.download.listener.DownloadListener2;
import com.wechat.tools.lib.core.download.listener.RequestHandler;
import com.wechat.tools.lib.core.download.listener.ResultListener;
import com.wechat.tools.lib.core.download.model.DownloadTask;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import lombok.SneakyThrows;

public abstract class AbstractBitmapCache extends CacheBase implements RequestHandler, DownloadListener2 {

    private CacheDirectory cacheDirectory;
    /**
     * Maps a DownloadTask to a SoftReference to its Bitmap; lookups use DownloadTask's equals and
     * hashCode.
     */
    private HashMap memoryCache;
    /**
     * Tasks this cache submitted; the notify methods ignore any task that is not in this set.
     */
    private HashSet pending;
    private Context context;

    /**
     * SneakyThrows lets the checked IOException for a null directory leave the constructor without
     * being declared.
     */
    @SneakyThrows
    public AbstractBitmapCache(Context context, CacheDirectory cacheDirectory) {
        super();

        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        // Keeps the application context rather than the caller's context.
        this.context = context.getApplicationContext();

        if (cacheDirectory == null) {
            throw new IOException("Cache Directory is null");
        }
        this.cacheDirectory = cacheDirectory;
        memoryCache = new HashMap();
        pending = new HashSet();

        DownloadManager.getInstance().addListener(this);
    }

    /**
     * Return the Bitmap of an Url. If one is held in memory, it will be returned.
     * If not, null will be returned and a load is requested.
     * It will download files under the hood.
     */
    public Bitmap getBitmap(String url) {
        try {
            DownloadTask t = new DownloadTask(url);
            // An invalid task gives null and starts no load.
            if (!t.isValid()) {
                return null;
            }
            Bitmap bitmap = getFromMemory(t);
            if (bitmap != null) {
                return bitmap;
            }
            requestLoad(t);
        } catch (Throwable e) {
        }

        return null;
    }

// -- memory cache
    /**
     * return Bitmap from Memory
     */
    protected Bitmap getFromMemory(DownloadTask t) {
        try {
            // An entry whose reference is null, cleared or holds a recycled bitmap is removed, so
            // the next call skips it.
            if (memoryCache.containsKey(t)) {
                SoftReference<Bitmap> ref = (SoftReference<Bitmap>) memoryCache
                        .get(t);
                if (ref != null) {
                    Bitmap bitmap = ref.get();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        return bitmap;
                    }
                }
                memoryCache.remove(t);
            }

            return null;
        } catch (Throwable e) {
            return null;
        }
    }

    protected void requestLoad(DownloadTask t) {
        try {
            // attach file
            t.setFile(cacheDirectory.getFile(t.getKey()));

            // The task is added before submit so that notifications for it pass the pending check;
            // it is taken out again if submit reports the download did not start.
            pending.add(t);
            if (!DownloadManager.getInstance().submit(context, t, this)) {
                // the download did not start
                pending.remove(t);
            }
        } catch (Throwable e) {
        }
    }

    protected Bitmap decodeFile(File file) {
        try {
            if (file == null) return null;

            if (!file.exists()) {
                return null;
            }

            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            // decodeFile returns null for a null, missing or undecodable file, and also when
            // decoding throws.
            if (bitmap == null || bitmap.isRecycled()) {

                // FIXME:
                // deal with decode error, delete corrupted file, etc

                return null;
            }

            return bitmap;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Put to memory
     */
    protected boolean putToMemory(DownloadTask t, Bitmap bitmap) {
        try {
            // If a live entry already exists, a null or recycled bitmap leaves it in place and
            // returns true.
            if (getFromMemory(t) != null) {
                if (bitmap == null) {
                    return true;
                }

                if (bitmap.isRecycled()) {
                    return true;
                }
            }
            if (bitmap == null) {
                return false;
            }
            if (bitmap.isRecycled()) {
                return false;
            }

            // The result is whether put replaced an earlier entry, so a first insertion returns
            // false.
            return memoryCache.put(t, new SoftReference<Bitmap>(bitmap)) != null;

        } catch (Throwable e) {
            // unexpected
            return false;
        }
    }

    @Override
    public final void notifyReady(DownloadTask t) {
    }

    @Override
    public final void notifyStart(DownloadTask t) {
    }

    @Override
    public final void notifyPause(DownloadTask t) {
    }

    @Override
    public final void notifyFinish(DownloadTask t) {
        try {
            try {
                // An exception in this check is swallowed and processing goes on.
                if (t == null)
                    return;
                if (!pending.contains(t)) {
                    return;
                }
            } catch (Throwable e) {
                // go on
            }

            // get from memory
            Bitmap bitmap = null;
            // A bitmap already in memory is used as is; otherwise the file is decoded and the
            // result is cached.
            if (null == (bitmap = getFromMemory(t))) {
                try {
                    // decode from file
                    bitmap = decodeFile(t.getFile());
                    // put into memory
                    putToMemory(t, bitmap);
                } catch (Throwable e) {
                    // unexpected
                }
            }

            // If no bitmap could be found or decoded, no listener is called.
            if (bitmap == null)
                return;

            // on success:
            List rl = getListeners();
            for (int i = 0; i < rl.size(); ++i) {
                // Each listener has its own try block, so one listener that throws does not stop
                // the rest.
                try {
                    ResultListener r = (ResultListener) rl.get(i);
                    r.onSuccess(t.getUrl(), bitmap);
                } catch (Throwable e) {
                    // continue
                }
            }
        } catch (Throwable e) {
            // unexpected
        }
    }

    @Override
    public final void notifyError(DownloadTask t) {
        try {
            try {
                if (t == null)
                    return;
                if (!pending.contains(t)) {
                    return;
                }
            } catch (Throwable e) {
                // go on
            }

            // Listeners are told of the failure through onFailure with the task's URL.
            List rl = getListeners();
            for (int i = 0; i < rl.size(); ++i) {
                try {
                    ResultListener r = (ResultListener) rl.get(i);
                    r.onFailure(t.getUrl());
                } catch (Throwable e) {
                    // continue
                }
            }
        } catch (Throwable e) {
            // unexpected
        }
    }

    @Override
    public final void notifyCancel(DownloadTask t) {
        try {
            try {
                if (t == null)
                    return;

                if (!pending.contains(t)) {
                    return;
                }
            } catch (Throwable e) {
                // go on
            }

            // Cancelled pending tasks reach listeners through onRemoved.
            List rl = getListeners();
            for (int i = 0; i < rl.size(); ++i) {
                try {
                    ResultListener r = (ResultListener) rl.get(i);
                    r.onRemoved(t.getUrl());
                } catch (Throwable e) {
                    // continue
                }
            }
        } catch (Throwable e) {
            // unexpected
        }
    }

    @Override
    public final void notifyProgress(DownloadTask t, long downloaded, long length,
                                 int percent, long speed) {
    }


    public void handleLoaded(DownloadTask t) {
        // Goes through notifyFinish, so only pending tasks reach listeners.
        notifyFinish(t);
    }

    @Override
    public boolean isFileComplete(DownloadTask t) {
        boolean ret = false;
        try {
            // Decoding is the completeness test; a file that decodes counts as complete, and the
            // bitmap is cached so a later getBitmap finds it in memory. A null task or any
            // exception gives false.
            Bitmap bitmap = decodeFile(t.getFile());
            ret = bitmap != null;
            putToMemory(t, bitmap);
        } catch (Throwable e) {
            // unexpected
        }

        return ret;
    }

    @Override
    public boolean isMissingInfo(DownloadTask t) {
        // Always false: a task is never reported as missing information.
        return false;
    }

}

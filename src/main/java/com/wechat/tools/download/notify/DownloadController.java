/*
 * Keeps one controller per process that downloads ad apps through BaseDownloader and stores, per
 * trimmed url, the ad's callback data, the page callback and a counter. start fills the three maps
 * before it calls downloadTo, and drops the entries again when the download cannot start. The
 * constructor registers the notification, toast and script listeners. Each dispatch hook turns a
 * base event into a DownloadListener call on one listener. When a download finishes, the app's
 * package is recorded and the installer task runs.
 */
package com.wechat.tools.download.notify;

import android.content.Context;
import android.net.Uri;

import com.wechat.tools.core.ads.app.records.AppRecord;
import com.wechat.tools.core.ads.app.records.DownloadRecordStore;
import com.wechat.tools.core.ads.bridge.callback.AdCallback;
import com.wechat.tools.core.ads.bridge.callback.AdCallbackData;
import com.wechat.tools.core.common.downloader.listener.DownloadListener;
import com.wechat.tools.core.common.util.AppUtils;
import com.wechat.tools.download.core.BaseDownloader;
import com.wechat.tools.lib.core.download.model.DownloadTask;
import com.wechat.tools.lib.core.download.naming.FileNamer;
import com.wechat.tools.lib.core.download.storage.CacheDirectory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The process's downloads of ad apps: keeps each download's ad, script callback and counter,
 * tells the notification, toast and script listeners, and hands a finished app to its installer.
 */
public class DownloadController extends BaseDownloader {

    /**
     * Created by the first getInstance call; later calls return it and ignore the context they
     * pass.
     */
    private static DownloadController instance;

    /**
     * Keyed by the trimmed url, as are the two maps below, so a task's getUrl() must equal that
     * trimmed string for the lookups to find anything.
     */
    private final HashMap<String, AdCallbackData> callbackData = new HashMap<>();
    private final HashMap<String, AdCallback> callbacks = new HashMap<>();
    private final HashMap<String, Integer> counters = new HashMap<>();
    private final JsCallbackListener jsListener;
    private final FileNamer namer = new FileNamer();
    /**
     * Raised before each start, so the first download gets 1; getCounter uses 0 for a url it does
     * not know.
     */
    private int counter;

    private DownloadController(Context context) {
        super(context);
        // Kept in a field as well as in the listener list, because start sends the first script
        // callback to it directly.
        jsListener = new JsCallbackListener(this);
        addListener(new DownloadNotifier(this.context, this));
        addListener(new DownloadToastListener(this.context, this));
        addListener(jsListener);
    }

    /**
     * Synchronized so that two threads calling at once cannot create two controllers.
     */
    public static synchronized DownloadController getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadController(context);
        }
        return instance;
    }

    /**
     * Downloads the url for the ad; the page of the callback (may be null) is told of its states.
     * False when the download cannot start.
     */
    public synchronized boolean start(String url, AdCallbackData data, AdCallback callback) {
        if (url == null || data == null) {
            return false;
        }
        String key = url.trim();
        callbackData.put(key, data);
        callbacks.put(key, callback);
        counters.put(key, ++counter);
        // The entries go in before downloadTo so that hooks which look the ad up by url, such as
        // createStorage, can find it.
        if (!downloadTo(key, data.getFileName())) {
            // counter still holds the value just given to this url, so only this start's entries
            // are removed.
            removeTask(counter);
            return false;
        }
        // Reached only once downloadTo has accepted the url, so the page hears nothing about a
        // download that could not start.
        jsListener.sendCallback(data, callback);
        return true;
    }

    public synchronized AdCallbackData getCallbackData(DownloadTask task) {
        return callbackData.get(task.getUrl());
    }

    public synchronized AdCallback getCallback(DownloadTask task) {
        return callbacks.get(task.getUrl());
    }

    /**
     * An unknown url gives 0, which no started download gets because counter is raised before use.
     */
    public synchronized int getCounter(DownloadTask task) {
        Integer value = counters.get(task.getUrl());
        return value == null ? 0 : value;
    }

    /**
     * Returns the first url whose counter matches, or null when none does.
     */
    private String findUrl(int counter) {
        for (Map.Entry<String, Integer> entry : counters.entrySet()) {
            if (entry.getValue() == counter) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Stops following the download: its later events reach no listener.
     */
    public synchronized void stopTask(int counter) {
        // Leaves the ad, callback and counter in place; removeTask forgets those, and an unknown
        // counter does nothing here.
        String url = findUrl(counter);
        if (url != null) {
            removeTask(new DownloadTask(url));
        }
    }

    /**
     * Forgets the ad, callback and counter of the download.
     */
    public synchronized void removeTask(int counter) {
        // For an unknown counter, url is null and the three removals change nothing, because start
        // never stores a null key.
        String url = findUrl(counter);
        callbackData.remove(url);
        callbacks.remove(url);
        counters.remove(url);
    }

    @Override
    protected CacheDirectory createStorage(DownloadTask task) {
        AdCallbackData data = getCallbackData(task);
        if (data != null && data.getSavePath() != null) {
            // A relative path such as "apks" lies under the files dir, giving filesDir/apks; an
            // absolute path is used as it is.
            File path = new File(data.getSavePath());
            return new CacheDirectory(path.isAbsolute() ? path : new File(context.getFilesDir(), data.getSavePath()));
        }
        // getExternalFilesDir returns null when external storage is not available, so the download
        // then goes to filesDir/download.
        File dir = context.getExternalFilesDir("download");
        return new CacheDirectory(dir != null ? dir : new File(context.getFilesDir(), "download"));
    }

    @Override
    protected FileNamer getNamer() {
        return namer;
    }

    /**
     * An http(s) url of an .apk file is downloaded as it is; others are resolved first.
     */
    @Override
    protected boolean isSupportedUrl(String url) {
        String path = Uri.parse(url).getPath();
        return path != null && path.toLowerCase().endsWith(".apk");
    }

    @Override
    protected void beforeFinish(DownloadTask task) {
        // Saves an AppRecord for the creative's package with 1, and with 1 or 0 as the package is
        // or is not already installed, then runs the installer task on the calling thread.
        AdCallbackData data = getCallbackData(task);
        if (data != null && data.getCreative() != null) {
            String pkg = data.getCreative().getInfo().getPackageName();
            DownloadRecordStore.getInstance(context).save(new AppRecord(pkg, 1, AppUtils.isInstalled(context, pkg) ? 1 : 0));
        }
        new InstallCompletionTask(this, task).run();
    }

    /**
     * Nothing needs doing before cancel, error, pause, ready or start, so these hooks are left
     * empty.
     */
    @Override
    protected void beforeCancel(DownloadTask task) {
    }

    @Override
    protected void beforeError(DownloadTask task) {
    }

    @Override
    protected void beforePause(DownloadTask task) {
    }

    @Override
    protected void beforeReady(DownloadTask task) {
    }

    @Override
    protected void beforeStart(DownloadTask task) {
    }

    @Override
    protected void dispatchReady(Object listener, DownloadTask task) {
        ((DownloadListener) listener).onDownloadCreated(task);
    }

    @Override
    protected void dispatchStart(Object listener, DownloadTask task) {
        ((DownloadListener) listener).onDownloadStarted(task);
    }

    /**
     * The base gives done before total, but the listener takes total before done, so the two are
     * swapped here.
     */
    @Override
    protected void dispatchProgress(Object listener, DownloadTask task, long done, long total, int percent, long speed) {
        ((DownloadListener) listener).onDownloadProgress(task, total, done, percent, speed);
    }

    @Override
    protected void dispatchFinish(Object listener, DownloadTask task) {
        ((DownloadListener) listener).onDownloadFinished(task);
    }

    @Override
    protected void dispatchError(Object listener, DownloadTask task) {
        ((DownloadListener) listener).onDownloadFailed(task);
    }

    /**
     * A paused download waits for the user to try again.
     */
    @Override
    protected void dispatchPause(Object listener, DownloadTask task) {
        ((DownloadListener) listener).onDownloadRetry(task);
    }

    /**
     * Listeners hear a cancel as a failure, the same call that dispatchError makes.
     */
    @Override
    protected void dispatchCancel(Object listener, DownloadTask task) {
        ((DownloadListener) listener).onDownloadFailed(task);
    }
}

/*
 * Stores each package's AppRecord in PrefsUtil as the text install,replace (1,0 for example) under
 * record. plus the package name, and parses it back.
 */
package com.wechat.tools.core.ads.app.records;

import android.content.Context;

import com.wechat.tools.core.common.prefs.PrefsUtil;

/**
 * The AppRecord of each downloaded package.
 */
public class DownloadRecordStore {

    /**
     * Created once on first use; later calls ignore their context. getInstance is synchronized so
     * that two threads cannot create two instances.
     */
    private static DownloadRecordStore instance;
    private final Context context;

    private DownloadRecordStore(Context context) {
        // Keeps the application context, so an Activity passed in is not held.
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadRecordStore getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadRecordStore(context);
        }
        return instance;
    }

    public void save(AppRecord record) {
        PrefsUtil.putString(context, "record." + record.getPackageName(),
                record.getInstallState() + "," + record.getReplaceState(), 0);
    }

    public AppRecord find(String packageName) {
        String value = PrefsUtil.getString(context, "record." + packageName, null);
        if (value == null) {
            return null;
        }
        String[] states = value.split(",");
        // A stored value without two comma-separated integers throws here, and find does not catch
        // it.
        return new AppRecord(packageName, Integer.parseInt(states[0]), Integer.parseInt(states[1]));
    }
}

/*
 * Keeps text entries with an optional expiry in one JSON file, entry_cache, in the app cache dir,
 * reading it whole and rewriting it whole on each change. putEntries first drops expired keys,
 * then stores each new value as [value, absolute expiry]. getEntry reads and filters out expired
 * entries, and removeEntry rewrites the file without the key. A static lock shared by every
 * instance orders the file operations within the process, so getInstance can return a fresh object
 * each time.
 */
package com.wechat.tools.cache;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Text entries kept in one file under the app's cache dir: each key holds [value, expiry time
 * (0: none)]. Every call reads the file, so entries outlive the process.
 */
public class EntryDiskCache {
    /**
     * Static rather than per instance, because getInstance makes a new object on each call and all
     * of them share one file.
     */
    private static final Object LOCK = new Object();
    private final File file;

    EntryDiskCache(Context context) {
        file = new File(context.getCacheDir(), "entry_cache");
    }

    public static EntryDiskCache getInstance(Context context) {
        return new EntryDiskCache(context);
    }

    public boolean putEntry(String key, String value, long ms) {
        TextCacheEntry entry = new TextCacheEntry(key);
        entry.setValue(value);
        entry.setCacheTimeMs(ms);
        // A null or empty key is refused with false before the file is touched.
        return entry.isValid() && putEntries(Collections.singletonList(entry));
    }

    public boolean putEntries(List<TextCacheEntry> entries) {
        synchronized (LOCK) {
            try {
                JSONObject all = read();
                // One timestamp serves both the purge and the new expiries, so the two agree.
                long now = System.currentTimeMillis();
                for (Iterator<String> it = all.keys(); it.hasNext(); ) {
                    // Expired keys are pruned on every write; a value that is not an array is
                    // kept, since isExpired treats null as never expiring.
                    if (isExpired(all.optJSONArray(it.next()), now)) {
                        it.remove();
                    }
                }
                for (TextCacheEntry entry : entries) {
                    long ms = entry.getCacheTimeMs();
                    // Expiry is absolute: ms 60000 at now 1000 stores 61000, while ms 0 or less
                    // stores 0, meaning no expiry. For a duplicate key, in the file or the list,
                    // the last value wins.
                    all.put(entry.getKey(), new JSONArray().put(entry.getValue()).put(ms > 0 ? now + ms : 0));
                }
                // A failed write makes the whole call return false.
                return write(all);
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * The entry; null when absent or expired.
     */
    public TextCacheEntry getEntry(String key) {
        JSONArray stored;
        synchronized (LOCK) {
            // Only the file read holds the lock; the expiry check after it runs unlocked.
            stored = read().optJSONArray(key);
        }
        // An expired entry is only hidden here, not removed; the next putEntries drops it.
        if (stored == null || isExpired(stored, System.currentTimeMillis())) {
            return null;
        }
        TextCacheEntry entry = new TextCacheEntry(key);
        // The returned entry carries only the key and value; its cache time stays 0.
        entry.setValue(stored.optString(0));
        return entry;
    }

    /**
     * False when the key was not kept or the file could not be written.
     */
    public boolean removeEntry(String key) {
        synchronized (LOCK) {
            JSONObject all = read();
            // remove gives the old value, so a missing key returns false and skips the write.
            return all.remove(key) != null && write(all);
        }
    }

    private static boolean isExpired(JSONArray stored, long now) {
        long expiry = stored == null ? 0 : stored.optLong(1);
        // 0 means no expiry, and an entry counts as expired from its stored millisecond on: expiry
        // 61000 at now 61000 is expired.
        return expiry > 0 && expiry <= now;
    }

    private JSONObject read() {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // Reads the whole file at once into a buffer sized by its length.
            byte[] data = new byte[(int) file.length()];
            in.readFully(data);
            return new JSONObject(new String(data, StandardCharsets.UTF_8));
        } catch (Exception e) {
            // A missing, unreadable or malformed file reads as empty, so the next write starts the
            // file afresh with only the new entries.
            return new JSONObject();
        }
    }

    private boolean write(JSONObject all) {
        // Truncates and rewrites the whole file; any exception reports false.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(all.toString().getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

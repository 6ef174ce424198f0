package com.wechat.tools.jsapi.cache;

import android.content.Context;

import com.wechat.tools.action.handler.ActionContext;
import com.wechat.tools.action.handler.ParamJsonActionHandler;
import com.wechat.tools.action.handler.TaskExecutor;
import com.wechat.tools.cache.EntryDiskCache;
import com.wechat.tools.cache.TextCacheEntry;
import com.wechat.tools.sdk.common.util.JsonReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final public class CacheBatchStore extends ParamJsonActionHandler {

    @Override
    protected JSONObject buildResponseFromParams(ActionContext context, TaskExecutor executor,
                                                 JSONObject params) {
        try {
            if (context == null) {
                return buildJsonWithCode(3);
            }

            Context appContext = context.getAppContext();
            if (appContext == null) {
                return buildJsonWithCode(3);
            }

            JSONArray array = JsonReader.getJSONArray(params, "", null);
            if (array == null) {
                return buildJsonWithCode(2);
            }

            int count = array.length();
            if (count <= 0) {
                return buildJsonWithCode(2);
            }

            List<TextCacheEntry> caches = new ArrayList<TextCacheEntry>();
            for (int i = 0; i < count; i++) {
                JSONObject obj = JsonReader.getJSONObject(array, i, null);
                if (obj == null) {
                    continue;
                }

                String key = JsonReader.getString(obj, "", null);
                if (key == null) {
                    continue;
                }

                String value = JsonReader.getString(obj, "", null);
                if (value == null) {
                    continue;
                }

                long expire = JsonReader.getLong(obj, "", 0L)
                        * 1000;
                if (expire < 0) {
                    expire = -1;
                }

                TextCacheEntry entry = new TextCacheEntry(key);
                if (!entry.isValid()) {
                    continue;
                }
                entry.setValue(value);
                entry.setCacheTimeMs(expire);
                caches.add(entry);
            }

            if (EntryDiskCache.getInstance(appContext).putEntries(caches)) {
                return buildJsonWithCode(0);
            } else {
                return buildJsonWithCode(3);
            }
        } catch (Throwable e) {
            return null;
        }
    }
}

package com.wechat.tools.jsapi.cache;

import android.content.Context;

import com.wechat.tools.action.handler.ActionContext;
import com.wechat.tools.action.handler.ParamJsonActionHandler;
import com.wechat.tools.action.handler.TaskExecutor;
import com.wechat.tools.cache.EntryDiskCache;
import com.wechat.tools.sdk.common.util.JsonReader;

import org.json.JSONObject;

final public class CacheStore extends ParamJsonActionHandler {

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

            String key = JsonReader.getString(params, "", null);
            if (key == null) {
                return buildJsonWithCode(2);
            }

            String value = JsonReader.getString(params, "", null);
            if (value == null) {
                return buildJsonWithCode(2);
            }

            long expire = JsonReader.getLong(params, "", 0L)
                    * 1000;
            if (expire < 0) {
                expire = -1;
            }

            if (EntryDiskCache.getInstance(appContext).putEntry(key, value, expire)) {
                return buildJsonWithCode(0);
            } else {
                return buildJsonWithCode(3);
            }
        } catch (Throwable e) {
            return null;
        }
    }
}

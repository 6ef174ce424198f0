package com.wechat.tools.jsapi.cache;

import android.content.Context;

import com.wechat.tools.action.handler.ActionContext;
import com.wechat.tools.action.handler.ParamJsonActionHandler;
import com.wechat.tools.action.handler.TaskExecutor;
import com.wechat.tools.cache.EntryDiskCache;
import com.wechat.tools.cache.TextCacheEntry;
import com.wechat.tools.sdk.common.util.JsonReader;

import org.json.JSONObject;

final public class CacheInfoQuery extends ParamJsonActionHandler {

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

            JSONObject result = buildJsonWithCode(0);
            JSONObject data = new JSONObject();

            TextCacheEntry cache = EntryDiskCache.getInstance(appContext).getEntry(key);
            if (cache == null) {
                data.put("", "");
                data.put("", 1);
            } else {
                data.put("", cache.getValue());
                data.put("", 0);
            }
            result.put("", data);
            return result;
        } catch (Throwable e) {
            return null;
        }
    }
}

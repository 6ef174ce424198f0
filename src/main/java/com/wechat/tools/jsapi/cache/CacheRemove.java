package com.wechat.tools.jsapi.cache;

import android.content.Context;

import com.wechat.tools.action.handler.ActionContext;
import com.wechat.tools.action.handler.ParamJsonActionHandler;
import com.wechat.tools.action.handler.TaskExecutor;
import com.wechat.tools.cache.EntryDiskCache;
import com.wechat.tools.sdk.common.util.JsonReader;

import org.json.JSONObject;

final public class CacheRemove extends ParamJsonActionHandler {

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

            if (EntryDiskCache.getInstance(appContext).removeEntry(key)) {
                return buildJsonWithCode(0);
            } else {
                return buildJsonWithCode(3);
            }
        } catch (Throwable e) {
            return null;
        }
    }
}

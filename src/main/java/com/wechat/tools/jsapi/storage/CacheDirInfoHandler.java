package com.wechat.tools.jsapi.storage;

import android.content.Context;

import com.wechat.tools.action.handler.ActionContext;
import com.wechat.tools.action.handler.SimpleJsonActionHandler;
import com.wechat.tools.action.handler.TaskExecutor;
import com.wechat.tools.sdk.common.system.FileSpaceUtil;

import org.json.JSONObject;

final public class CacheDirInfoHandler extends SimpleJsonActionHandler {

    @Override
    protected JSONObject buildResponse(ActionContext context, TaskExecutor executor) {
        try {
            if (context == null) {
                return buildJsonWithCode(3);
            }

            Context appContext = context.getAppContext();
            if (appContext == null) {
                return buildJsonWithCode(3);
            }

            String cacheDir = appContext.getCacheDir().getAbsolutePath();
            long size = FileSpaceUtil.getTotalSpace();
            long available = FileSpaceUtil.getFreeSpace();

            JSONObject result = buildJsonWithCode(0);
            JSONObject data = new JSONObject();
            if (cacheDir != null) {
                data.put("", cacheDir);
            }
            data.put("", size);
            data.put("", available);
            result.put("", data);
            return result;
        } catch (Throwable e) {
            return null;
        }
    }
}

package com.wechat.tools.jsapi.storage;

import android.content.Context;

import com.wechat.tools.action.handler.ActionContext;
import com.wechat.tools.action.handler.SimpleJsonActionHandler;
import com.wechat.tools.action.handler.TaskExecutor;
import com.wechat.tools.sdk.common.system.StorageChecker;

import org.json.JSONObject;

final public class MemoryInfoHandler extends SimpleJsonActionHandler {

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

            String mount = StorageChecker.getStoragePath();
            long ram = StorageChecker.getTotalMemory();
            long available = StorageChecker.getAvailableMemory(appContext);
            boolean isRoot = StorageChecker.isRooted();
            boolean isLowRam = StorageChecker.isLowMemory(appContext);

            JSONObject result = buildJsonWithCode(0);
            JSONObject data = new JSONObject();
            if (mount != null) {
                data.put("", mount);
            }
            data.put("", ram);
            data.put("", available);
            data.put("", isRoot);
            data.put("", isLowRam);
            result.put("", data);
            return result;
        } catch (Throwable e) {
            return null;
        }
    }
}

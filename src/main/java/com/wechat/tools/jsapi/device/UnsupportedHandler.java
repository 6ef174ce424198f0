package com.wechat.tools.jsapi.device;

import com.wechat.tools.action.handler.ActionContext;
import com.wechat.tools.action.handler.ParamJsonActionHandler;
import com.wechat.tools.action.handler.TaskExecutor;

import org.json.JSONObject;

final public class UnsupportedHandler extends ParamJsonActionHandler {

    @Override
    protected JSONObject buildResponseFromParams(ActionContext context, TaskExecutor executor,
                                                 JSONObject params) {
        try {
            return buildJsonWithCode(4);
        } catch (Throwable e) {
            return null;
        }
    }
}

package com.wechat.tools.jsapi.device;

import com.wechat.tools.action.handler.ActionContext;
import com.wechat.tools.action.handler.ParamJsonActionHandler;
import com.wechat.tools.action.handler.TaskExecutor;
import com.wechat.tools.sdk.common.util.JsonReader;

import org.json.JSONObject;

final public class ValueGetHandler extends ParamJsonActionHandler {

    @Override
    protected JSONObject buildResponseFromParams(ActionContext context, TaskExecutor executor,
                                                 JSONObject params) {
        try {
            if (context == null) {
                return buildJsonWithCode(3);
            }

            String key = JsonReader.getString(params, "", null);
            if (key == null) {
                return buildJsonWithCode(2);
            }

            String defVal = JsonReader.getString(params, "", "");
            String result = context.getValue(key, defVal);
            if (result == null) {
                return buildJsonWithCode(3);
            }

            JSONObject jObject = buildJsonWithCode(0);
            jObject.put("", result);
            return jObject;
        } catch (Throwable e) {
            return null;
        }
    }
}

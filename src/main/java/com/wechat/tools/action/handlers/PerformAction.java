/*
 * Sends a result code and an optional JSON payload from the request to the Gateway behind the
 * action context. It maps the gateway's verdict to a response: Success gives code 0, Exception
 * gives 3, and any other value gives 4.
 */
package com.wechat.tools.action.handlers;

import com.wechat.tools.action.Gateway;
import com.wechat.tools.sdk.common.util.JsonReader;
import com.wechat.tools.sdk.core.web.ResultCode;
import com.wechat.tools.action.handler.ActionContext;
import com.wechat.tools.action.handler.ParamJsonActionHandler;
import com.wechat.tools.action.handler.TaskExecutor;

import org.json.JSONObject;

/**
 * Perform Action
 */
public final class PerformAction extends ParamJsonActionHandler {

    @Override
    protected JSONObject buildResponseFromParams(ActionContext context, TaskExecutor executor, JSONObject jsonParams) {
        int resultCode = 0;
        JSONObject jsonResult = null;
        try {
            // If a read throws, resultCode keeps its initial 0 and jsonResult stays null; -999 is
            // only what JsonReader returns for an absent value.
            try {
                resultCode = JsonReader.getInt(jsonParams, "", -999);
                jsonResult = JsonReader.getJSONObject(jsonParams, "", null);
            } catch (Throwable e) {
            }

            // The cast requires a context that implements Gateway, such as CallbackGateway;
            // otherwise the ClassCastException is caught below and the method returns null.
            ResultCode result = ((Gateway) context).onResult(resultCode, jsonResult);
            switch (result) {
                case Success:
                    return buildJsonWithCode(0);
                case Exception:
                    return buildJsonWithCode(3);
                default:
                    return buildJsonWithCode(4);
            }
        } catch (Throwable ignored) {
        }
        return null;
    }
}

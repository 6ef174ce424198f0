/*
 * Reads a width and a height from the request and passes them, with a scale, to the context's
 * applyParams. It turns the returned ResultCode into a response with code 0, 3 or 4. Any failure
 * makes the method return null.
 */
package com.wechat.tools.action.handlers;

import com.wechat.tools.sdk.common.util.JsonReader;
import com.wechat.tools.sdk.core.web.ResultCode;
import com.wechat.tools.action.handler.ActionContext;
import com.wechat.tools.action.handler.ParamJsonActionHandler;
import com.wechat.tools.action.handler.TaskExecutor;

import org.json.JSONObject;

/**
 *  Resolve Action
 */
public final class ResolveAction extends ParamJsonActionHandler {

    @Override
    protected JSONObject buildResponseFromParams(ActionContext context, TaskExecutor executor, JSONObject jsonObject) {
        int height = -1;
        float scale = 1.0f;
        int width = 0;
        try {
            JSONObject resultObj;

            // If reading width throws, width stays 0 and height -1; if only the height read fails,
            // the width already read is kept. The -999 and -1 defaults apply when no value is
            // found.
            try {
                width = JsonReader.getInt(jsonObject, "", -999);
                height = JsonReader.getInt(jsonObject, "", -1);
            } catch (Throwable e) {
            }

            // scale is fixed at 1.0, so this branch never runs
            if (scale == -1.0f) {
                if (height != 0 && height != -1) {
                    scale = 0.8333333f;
                } else {
                    scale = 1.6666666f;
                }
            }

            // The scale passed here is always 1.0, so width 320 and height 50 become
            // applyParams(320, 50, 1.0).
            ResultCode resultCode = context.applyParams(width, height, scale);
            switch (resultCode) {
                case Success:
                    resultObj = buildJsonWithCode(0);
                    break;
                case Exception:
                    resultObj = buildJsonWithCode(3);
                    break;
                default:
                    resultObj = buildJsonWithCode(4);
                    break;
            }

            return resultObj;
        } catch (Throwable ignored) {
        }
        return null;
    }
}

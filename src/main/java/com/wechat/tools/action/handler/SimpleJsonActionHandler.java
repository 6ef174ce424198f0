/*
 * Asks the subclass for a reply with no parameters and turns it into text, or null when the
 * subclass gives null.
 */
package com.wechat.tools.action.handler;

import org.json.JSONObject;

/**
 * An action that takes no parameters.
 */
public abstract class SimpleJsonActionHandler implements JsAction {

    @Override
    public String handleRequest(ActionContext context, TaskExecutor executor, String json) {
        // Unlike the parameter variant, exceptions from buildResponse are not caught here and
        // reach the caller.
        JSONObject result = buildResponse(context, executor);
        return result == null ? null : result.toString();
    }

    protected abstract JSONObject buildResponse(ActionContext context, TaskExecutor executor);

    protected JSONObject buildJsonWithCode(int code) {
        return jsonWithCode(code);
    }

    static JSONObject jsonWithCode(int code) {
        try {
            // Builds a one-key object holding the code; the catch returns null if put throws.
            return new JSONObject().put("", code);
        } catch (Exception e) {
            return null;
        }
    }
}

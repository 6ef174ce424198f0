/*
 * Parses the request text into a JSONObject, hands it to the subclass and serializes the reply;
 * null or empty text becomes an empty object.
 */
package com.wechat.tools.action.handler;

import org.json.JSONObject;

/**
 * An action whose request is a JSON object.
 */
public abstract class ParamJsonActionHandler implements JsAction {

    @Override
    public String handleRequest(ActionContext context, TaskExecutor executor, String json) {
        // Malformed JSON or any exception from the subclass gives null, the same as a null reply.
        try {
            JSONObject result = buildResponseFromParams(context, executor,
                    json == null || json.length() == 0 ? new JSONObject() : new JSONObject(json));
            return result == null ? null : result.toString();
        } catch (Exception e) {
            return null;
        }
    }

    protected abstract JSONObject buildResponseFromParams(ActionContext context, TaskExecutor executor, JSONObject params);

    /**
     * Reuses SimpleJsonActionHandler's code-only reply.
     */
    protected JSONObject buildJsonWithCode(int code) {
        return SimpleJsonActionHandler.jsonWithCode(code);
    }
}

package com.wechat.tools.action.handler;

/**
 * One script action: takes the request's JSON text and answers with JSON text, or null.
 */
public interface JsAction {
    String handleRequest(ActionContext context, TaskExecutor executor, String json);
}

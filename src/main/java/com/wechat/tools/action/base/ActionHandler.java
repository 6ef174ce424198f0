package com.wechat.tools.action.base;

import com.wechat.tools.action.handler.JsAction;

/**
 * Picks the JsAction for a script call's module and action ids.
 */
public abstract class ActionHandler {

    public abstract boolean isSupported(int moduleId);

    /**
     * The action for the ids; null when the module or the action is not supported.
     */
    public abstract JsAction getHandler(int moduleId, int actionId);
}

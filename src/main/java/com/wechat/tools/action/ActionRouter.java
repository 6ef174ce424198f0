/*
 * Maps a module id and an action id to a new JsAction object that processes one bridge request.
 * getHandler first checks the module with isSupported, then picks one of four handler classes by
 * action id. It builds a fresh object on each call, so handlers share no state between requests.
 */
package com.wechat.tools.action;

import com.wechat.tools.action.handlers.AppInfoAction;
import com.wechat.tools.action.handlers.PerformAction;
import com.wechat.tools.action.handlers.ResolveAction;
import com.wechat.tools.action.handlers.UploadAction;
import com.wechat.tools.action.base.ActionHandler;
import com.wechat.tools.action.handler.JsAction;

/**
 * Routes the action ids of module 103 to their handlers.
 */
public class ActionRouter extends ActionHandler {

    @Override
    public boolean isSupported(int moduleId) {
        return moduleId == 103;
    }

    @Override
    public JsAction getHandler(int moduleId, int actionId) {
        // An unsupported module returns null before the action id is looked at.
        if (!isSupported(moduleId)) {
            return null;
        }

        JsAction handler = null;

        switch (actionId) {
            case 0:
                handler = new AppInfoAction();
                break;
            case 1:
                handler = new ResolveAction();
                break;
            case 2:
                handler = new UploadAction();
                break;
            case 3:
                handler = new PerformAction();
                break;
            default:
                break;
        }

        // Any action id outside 0 to 3 leaves the handler null, so callers must check the result.
        return handler;
    }
}

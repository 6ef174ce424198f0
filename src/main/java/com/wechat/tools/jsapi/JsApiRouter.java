/*
 * Handles module 104 itself and passes every other module to one ActionRouter, so a module is
 * supported when it is 104 or when the router supports it. For module 104 each call creates a new
 * handler object: action ids 0 to 10 each map to their own handler, and any other id gets an
 * UnsupportedHandler.
 */
package com.wechat.tools.jsapi;

import com.wechat.tools.action.ActionRouter;
import com.wechat.tools.action.base.ActionHandler;
import com.wechat.tools.action.handler.JsAction;
import com.wechat.tools.jsapi.cache.CacheBatchStore;
import com.wechat.tools.jsapi.cache.CacheInfoQuery;
import com.wechat.tools.jsapi.cache.CacheRemove;
import com.wechat.tools.jsapi.cache.CacheStore;
import com.wechat.tools.jsapi.device.DeviceStatusHandler;
import com.wechat.tools.jsapi.device.RequestSendHandler;
import com.wechat.tools.jsapi.device.TaskCreateHandler;
import com.wechat.tools.jsapi.device.UnsupportedHandler;
import com.wechat.tools.jsapi.device.ValueGetHandler;
import com.wechat.tools.jsapi.download.StartDownloadHandler;
import com.wechat.tools.jsapi.storage.CacheDirInfoHandler;
import com.wechat.tools.jsapi.storage.MemoryInfoHandler;

/**
 * Routes the action ids of module 104 (the script API) to their handlers, and other modules to
 * ActionRouter, so that a page's one ActionHandler reaches modules 103 and 104.
 */
public class JsApiRouter extends ActionHandler {
    /**
     * Created once for each router and used for every module other than 104.
     */
    private final ActionHandler fallback = new ActionRouter();

    @Override
    public boolean isSupported(int moduleId) {
        return moduleId == 104 || fallback.isSupported(moduleId);
    }

    @Override
    public JsAction getHandler(int moduleId, int actionId) {
        if (moduleId != 104) {
            // The ids are passed on unchanged, and what comes back for an id the router does not
            // know is up to ActionRouter.
            return fallback.getHandler(moduleId, actionId);
        }

        switch (actionId) {
            case 0:
                return new CacheStore();
            case 1:
                return new CacheBatchStore();
            case 2:
                return new CacheInfoQuery();
            case 3:
                return new CacheRemove();
            case 4:
                return new CacheDirInfoHandler();
            case 5:
                return new MemoryInfoHandler();
            case 6:
                return new DeviceStatusHandler();
            case 7:
                return new ValueGetHandler();
            case 8:
                return new RequestSendHandler();
            case 9:
                return new TaskCreateHandler();
            case 10:
                return new StartDownloadHandler();
            default:
                // An id such as 11 or -1 lands here, so module 104 never returns null.
                return new UnsupportedHandler();
        }
    }
}

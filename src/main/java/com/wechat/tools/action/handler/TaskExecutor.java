package com.wechat.tools.action.handler;

import com.wechat.tools.sdk.core.web.ResultCode;

/**
 * The page side of a script call: runs work on the page's thread.
 */
public interface TaskExecutor {
    boolean submitTask(Runnable task);

    ResultCode getResultCode();
}

/*
 * Adds two result callbacks to the action context; PerformAction and UploadAction reach them by
 * casting their context to this type.
 */
package com.wechat.tools.action;

import com.wechat.tools.sdk.core.web.ResultCode;
import com.wechat.tools.action.handler.ActionContext;
import com.wechat.tools.sdk.core.web.model.AdCallback;

import org.json.JSONObject;

public interface Gateway  extends ActionContext{
    ResultCode onResult(AdCallback result);
    ResultCode onResult(int resultCode, JSONObject jsonResult);
}

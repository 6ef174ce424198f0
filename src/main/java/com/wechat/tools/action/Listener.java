/*
 * Receives the results that CallbackGateway forwards, either as an AdCallback or as a code with
 * JSON.
 */
package com.wechat.tools.action;

import com.wechat.tools.sdk.core.web.model.AdCallback;

import org.json.JSONObject;

public interface Listener {
    void onResult(AdCallback result);
    void onResult(int resultCode, JSONObject jsonResult);
}

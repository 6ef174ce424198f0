/*
 * Turns the ad action handler into a Gateway by passing each result to a Listener given at
 * construction. Both onResult overloads work the same way. Each hands the result to the listener
 * and reports Success, or reports Exception when no listener is set or the listener throws. The
 * handler classes then turn that verdict into response codes.
 */
package com.wechat.tools.action;

import android.app.Activity;
import android.content.Context;

import com.wechat.tools.sdk.core.ui.web.bridge.AdBridge;
import com.wechat.tools.sdk.core.web.ResultCode;
import com.wechat.tools.action.handler.AdActionHandler;
import com.wechat.tools.sdk.core.web.model.AdCallback;
import com.wechat.tools.sdk.ads.bridge.ad.AdConfig;

import org.json.JSONObject;

public class CallbackGateway extends AdActionHandler implements Gateway {
    /**
     * May be null; each onResult call then reports Exception without notifying anyone, because
     * Success is returned only inside the non-null branch.
     */
    Listener listener;

    public CallbackGateway(Context context, AdBridge adBridge, Listener listener, AdConfig config) {
        super(context, adBridge, config);
        this.listener = listener;
    }

    public CallbackGateway(Activity activity, AdBridge adBridge, Listener listener, AdConfig config) {
        super(activity, adBridge, config);
        this.listener = listener;
    }

    @Override
    public ResultCode onResult(AdCallback result) {
        try {
            if (listener != null) {
                listener.onResult(result);
                return ResultCode.Success;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ResultCode.Exception;
    }

    @Override
    public ResultCode onResult(int resultCode, JSONObject jsonResult) {
        try {
            if (listener != null) {
                listener.onResult(resultCode, jsonResult);
                return ResultCode.Success;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ResultCode.Exception;
    }
}

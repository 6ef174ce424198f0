package com.wechat.tools.jsapi.device;

import android.content.Context;

import com.wechat.tools.action.handler.ActionContext;
import com.wechat.tools.action.handler.SimpleJsonActionHandler;
import com.wechat.tools.action.handler.TaskExecutor;
import com.wechat.tools.sdk.common.net.NetworkUtil;
import com.wechat.tools.sdk.common.power.BatteryUtil;
import com.wechat.tools.sdk.common.system.MemoryUtil;

import org.json.JSONObject;

final public class DeviceStatusHandler extends SimpleJsonActionHandler {

    @Override
    protected JSONObject buildResponse(ActionContext context, TaskExecutor executor) {
        try {
            if (context == null) {
                return buildJsonWithCode(3);
            }

            Context appContext = context.getAppContext();
            if (appContext == null) {
                return buildJsonWithCode(3);
            }

            boolean isNetworkConnected = NetworkUtil.isNetworkAvailable(appContext);
            String networkType = NetworkUtil.getNetworkType(appContext);
            boolean isDeviceCharging = MemoryUtil.isCharging(appContext);
            boolean isWifiConnected = MemoryUtil.isWifiConnected(appContext);
            boolean isScreenOn = MemoryUtil.isScreenOn(appContext);
            int batteryLevel = BatteryUtil.getBatteryLevel(appContext);
            int chargeState = BatteryUtil.getBatteryStatus(appContext);

            JSONObject data = new JSONObject();
            data.put("", isNetworkConnected ? 1 : 0);
            data.put("", networkType);
            data.put("", isDeviceCharging ? 1 : 0);
            data.put("", isWifiConnected ? 1 : 0);
            data.put("", isScreenOn ? 1 : 0);
            data.put("", batteryLevel);
            data.put("", chargeState);

            JSONObject result = buildJsonWithCode(0);
            result.put("", data);
            return result;
        } catch (Throwable t) {
            return null;
        }
    }
}

package com.wechat.tools.jsapi.device;

import com.wechat.tools.action.handler.ActionContext;
import com.wechat.tools.action.handler.ParamJsonActionHandler;
import com.wechat.tools.action.handler.TaskExecutor;
import com.wechat.tools.sdk.ads.bridge.ad.AdActionInfo;
import com.wechat.tools.sdk.common.util.JsonReader;

import org.json.JSONObject;

final public class RequestSendHandler extends ParamJsonActionHandler {

    @Override
    protected JSONObject buildResponseFromParams(ActionContext context, TaskExecutor executor,
                                                 JSONObject params) {
        try {
            if (context == null) {
                return buildJsonWithCode(3);
            }

            String adId = JsonReader.getString(params, "", null);
            if (adId == null) {
                return buildJsonWithCode(2);
            }

            String title = JsonReader.getString(params, "", "");
            String url = JsonReader.getString(params, "", null);
            String pkgName = JsonReader.getString(params, "", null);
            String extras = JsonReader.getString(params, "", null);
            JSONObject extrasJson = JsonReader.parseJsonObject(extras);

            AdActionInfo request = new AdActionInfo();
            request.setAdId(adId);
            request.setTitle(title);
            request.setUrl(url);
            request.setPackageName(pkgName);
            if (extrasJson != null) {
                request.setExtras(extrasJson);
            }

            if (!request.isValid()) {
                return buildJsonWithCode(2);
            }

            String result = context.sendRequest(request);
            if (result == null) {
                return buildJsonWithCode(3);
            }

            JSONObject jObject = buildJsonWithCode(0);
            jObject.put("", result);
            return jObject;
        } catch (Throwable e) {
            return null;
        }
    }
}

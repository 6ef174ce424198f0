package com.wechat.tools.jsapi.download;

import com.wechat.tools.action.handler.ActionContext;
import com.wechat.tools.action.handler.ParamJsonActionHandler;
import com.wechat.tools.action.handler.TaskExecutor;
import com.wechat.tools.sdk.ads.bridge.ad.AdConfig;
import com.wechat.tools.sdk.ads.bridge.store.BinaryCache;
import com.wechat.tools.sdk.ads.bridge.store.TextCache;
import com.wechat.tools.sdk.ads.media.AdImageInfo;
import com.wechat.tools.sdk.common.util.JsonReader;

import org.json.JSONObject;

final public class StartDownloadHandler extends ParamJsonActionHandler {

    @Override
    protected JSONObject buildResponseFromParams(ActionContext context, TaskExecutor executor,
                                                 JSONObject params) {
        try {
            if (context == null) {
                return buildJsonWithCode(3);
            }

            String urlPrimary = JsonReader.getString(params, "", null);
            if (urlPrimary == null) {
                return buildJsonWithCode(2);
            }

            JSONObject info = JsonReader.getJSONObject(params, "", null);
            String textValue = JsonReader.getString(info, "", null);
            String binaryValue = JsonReader.getString(info, "", null);
            String fileName = JsonReader.getString(info, "", null);
            String savePath = JsonReader.getString(info, "", null);
            String mimeType = JsonReader.getString(params, "", null);

            int priority = JsonReader.getInt(params, "", 0);
            int policy = JsonReader.getInt(params, "", 0);

            int imgFormat = 0;
            String imgUrl = null;
            JSONObject image = JsonReader.getJSONObject(params, "", null);
            if (image != null) {
                imgFormat = JsonReader.getInt(image, "", 0);
                imgUrl = JsonReader.getString(image, "", null);
            }

            try {
                if (textValue != null) {
                    TextCache.getInstance().put(urlPrimary, textValue);
                }
                if (binaryValue != null) {
                    BinaryCache.getInstance().put(urlPrimary, binaryValue);
                }
            } catch (Throwable e) {
            }

            AdConfig config = new AdConfig(context.getHeight(), context.getWidth());
            if (policy == 0) {
                config.setPrimaryUrl(urlPrimary);
            } else {
                config.setBackupUrl(urlPrimary);
            }

            if (imgFormat != 0) {
                AdImageInfo imageInfo = new AdImageInfo();
                imageInfo.url = imgUrl;
                imageInfo.type = imgFormat;
                imageInfo.cacheable = false;
                config.setImageInfo(imageInfo);
            }

            config.setFileName(fileName);
            config.setSavePath(savePath);
            config.setMimeType(mimeType);
            if (priority != 0) {
                config.setPriority(priority);
            }

            switch (context.setBridge(config)) {
                case UnSupport:
                    return buildJsonWithCode(4);
                case Success:
                    return buildJsonWithCode(0);
                default:
                    return buildJsonWithCode(3);
            }
        } catch (Throwable e) {
            return null;
        }
    }
}

/*
 * Builds an AdCallback from a goods id, a price and one or more image paths in the request, then
 * passes it to the Gateway behind the context. It answers code 0 on Success and 3 on Exception. A
 * goods id without images gives code 2, and any other result or thrown error gives null.
 */
package com.wechat.tools.action.handlers;

import com.wechat.tools.action.Gateway;
import com.wechat.tools.sdk.common.util.JsonReader;
import com.wechat.tools.sdk.common.util.StringUtils;
import com.wechat.tools.sdk.core.web.ResultCode;
import com.wechat.tools.action.handler.ActionContext;
import com.wechat.tools.action.handler.ParamJsonActionHandler;
import com.wechat.tools.action.handler.TaskExecutor;
import com.wechat.tools.sdk.core.web.model.AdCallback;
import com.wechat.tools.sdk.ads.bridge.ad.AdPaths;

import org.json.JSONObject;

/**
 * Upload Action
 */
public final class UploadAction extends ParamJsonActionHandler {
    @Override
    protected JSONObject buildResponseFromParams(ActionContext context, TaskExecutor executor, JSONObject jsonParams) {
        String goodsId = null;
        String priceStr = "0";
        String imagePath = null;
        try {
            if (jsonParams != null) {
                goodsId = JsonReader.getString(jsonParams, "", null);
                try {
                    // The price is read as a long first, with JSON null counted as 0. If that read
                    // throws, for example on text that is not a number, the raw string is kept
                    // instead.
                    priceStr = String.valueOf(jsonParams.isNull("") ? 0L : jsonParams.getLong(""));
                } catch (Exception e) {
                    priceStr = JsonReader.getString(jsonParams, "", "");
                }
                imagePath = JsonReader.getString(jsonParams, "", null);
                // When this flag is 1, each comma-separated name gets the root dir and ad dir in
                // front and the list is rejoined, so a,b becomes root+ad+a,root+ad+b.
                if (JsonReader.getInt(jsonParams, "", 0) == 1) {
                    if (imagePath != null) {
                        String[] parts = imagePath.split(",");
                        StringBuilder sb = new StringBuilder();
                        for (String part : parts) {
                            if (sb.length() > 0) {
                                sb.append(',');
                            }
                            sb.append(StringUtils.getRootDir()).append(AdPaths.getAdDir()).append(part);
                        }
                        imagePath = sb.toString();
                    }
                }
            }

            // A request without a goods id goes on even with no images; only a goods id without
            // images is rejected.
            if (goodsId != null && imagePath == null) {
                return buildJsonWithCode(2);
            }

            AdCallback result = new AdCallback(priceStr, imagePath, goodsId);
            ResultCode resultCode = ((Gateway) context).onResult(result);
            switch (resultCode) {
                case Success:
                    return buildJsonWithCode(0);
                case Exception:
                    return buildJsonWithCode(3);
                default:
                    break;
            }
        } catch (Throwable ignored) {
        }
        return null;
    }
}

package com.wechat.tools.jsapi.device;

import android.content.Context;

import com.wechat.tools.action.handler.ActionContext;
import com.wechat.tools.action.handler.ParamJsonActionHandler;
import com.wechat.tools.action.handler.TaskExecutor;
import com.wechat.tools.sdk.ads.bridge.ad.AdPaths;
import com.wechat.tools.sdk.ads.bridge.download.DownloadTask;
import com.wechat.tools.sdk.common.util.JsonReader;
import com.wechat.tools.sdk.common.util.StringUtils;
import com.wechat.tools.sdk.task.TaskRunner;

import org.json.JSONObject;

final public class TaskCreateHandler extends ParamJsonActionHandler {

    @Override
    protected JSONObject buildResponseFromParams(ActionContext context, TaskExecutor executor,
                                                 JSONObject params) {
        try {
            if (context == null) {
                return buildJsonWithCode(3);
            }

            Context appContext = context.getAppContext();
            if (appContext == null) {
                return buildJsonWithCode(3);
            }

            String url = JsonReader.getString(params, "", null);
            if (url == null) {
                return buildJsonWithCode(2);
            }

            // The value may arrive either as a number or as a string.
            String md5;
            try {
                long value = params.getLong("");
                md5 = String.valueOf(value);
            } catch (Throwable e) {
                md5 = JsonReader.getString(params, "", "");
            }

            String fileName = JsonReader.getString(params, "", null);
            if (fileName == null) {
                return buildJsonWithCode(2);
            }

            String savePath = JsonReader.getString(params, "", null);
            if (savePath == null) {
                return buildJsonWithCode(2);
            }

            long timeout = JsonReader.getLong(params, "", 0);
            int power = JsonReader.getInt(params, "", 0);
            String authCode = JsonReader.getString(params, "", "");
            int resBase = JsonReader.getInt(params, "", 0);
            if (resBase == 1) {
                savePath = StringUtils.getRootDir() + AdPaths.getAdDir() + savePath;
            }

            boolean needWifi = power == 1;

            DownloadTask task = null;
            if (timeout > 0) {
                task = new DownloadTask(appContext, savePath, url, fileName, md5, timeout * 1000,
                        needWifi, authCode, context.getWidth());
            } else {
                task = new DownloadTask(appContext, savePath, url, fileName, md5, needWifi,
                        authCode, context.getWidth());
            }
            TaskRunner.submit(task);

            return buildJsonWithCode(0);
        } catch (Throwable e) {
            return null;
        }
    }
}

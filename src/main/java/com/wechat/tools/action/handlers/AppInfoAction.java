/*
 * Answers a bridge request for an installed app's label, version name, version code and, if asked,
 * its icon as Base64 PNG. The request gives a package name and an icon flag. The code scans the
 * installed package list for an exact name match. It returns code 0 with a nested data object,
 * code 3 when nothing matches, and null when anything throws.
 */
package com.wechat.tools.action.handlers;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import com.wechat.tools.sdk.common.util.JsonReader;
import com.wechat.tools.action.handler.ActionContext;
import com.wechat.tools.action.handler.ParamJsonActionHandler;
import com.wechat.tools.action.handler.TaskExecutor;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.json.JSONObject;

/**
 * 得到应用名和图标
 */
public class AppInfoAction extends ParamJsonActionHandler {
    @Override
    public String handleRequest(ActionContext context, TaskExecutor executor, String jsonParam) {
        return super.handleRequest(context, executor, jsonParam);
    }

    @Override
    protected JSONObject buildResponseFromParams(ActionContext context, TaskExecutor executor, JSONObject jsonParams) {
        try {
            String packageName = JsonReader.getString(jsonParams, "", null);

            // Only the value 1 triggers icon encoding; any other value, including the default 0,
            // leaves the icon field empty.
            int needicon = JsonReader.getInt(jsonParams, "", 0);
            String appName = "";
            String versionname = "";
            int versioncode = 0;
            Drawable icon = null;
            // The loop stops at the first package whose name equals the request, and a null
            // package name never matches.
            List<PackageInfo> packageInfos = context.getAppContext().getPackageManager().getInstalledPackages(0);
            for (int i = 0; i < packageInfos.size(); i++) {
                PackageInfo packageInfo = packageInfos.get(i);
                if (packageInfo.packageName.equals(packageName)) {
                    appName = packageInfo.applicationInfo.loadLabel(context.getAppContext().getPackageManager()).toString();
                    versionname = packageInfo.versionName;
                    versioncode = packageInfo.versionCode;
                    icon = packageInfo.applicationInfo.loadIcon(context.getAppContext().getPackageManager());
                    break;
                }
            }

            // An empty label is the not-found signal, so an installed app whose label loads as
            // empty is also reported as code 3.
            if (appName.equals("")) {
                return buildJsonWithCode(3);
            }

            String iconEncode = "";
            if (needicon == 1) {
                // Intrinsic sizes are -1 for drawables without a fixed size, and clamping to 1
                // keeps createBitmap valid: a 96x96 icon gives a 96x96 bitmap, a sizeless one 1x1.
                Bitmap bm = Bitmap.createBitmap(Math.max(icon.getIntrinsicWidth(), 1), Math.max(icon.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bm);
                icon.setBounds(0, 0, bm.getWidth(), bm.getHeight());
                icon.draw(canvas);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
                iconEncode = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            }

            JSONObject returnJson = buildJsonWithCode(0);
            JSONObject data = new JSONObject();
            data.put("", appName);
            data.put("", versionname);
            data.put("", versioncode);
            data.put("", iconEncode);
            returnJson.put("", data);

            return returnJson;

        } catch (Throwable ex) {

        }

        return null;
    }
}

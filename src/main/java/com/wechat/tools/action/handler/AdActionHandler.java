/*
 * Serves script actions for an ad page. The size getters read the held AdConfig, and applyParams
 * replaces that config and posts a resize of the bridge's current view. getValue reads ValueStore,
 * and sendRequest POSTs JSON and returns the response body. setBridge starts a download through
 * DownloadController, with a callback into the same page. Failures inside the try blocks come back
 * as null or ResultCode.Exception rather than as exceptions.
 */
package com.wechat.tools.action.handler;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wechat.tools.core.ads.bridge.callback.AdCallback;
import com.wechat.tools.core.ads.bridge.callback.AdCallbackData;
import com.wechat.tools.core.ads.model.creative.AdCreative;
import com.wechat.tools.core.ads.model.creative.AdCreativeInfo;
import com.wechat.tools.core.common.util.TaskDispatcher;
import com.wechat.tools.download.notify.DownloadController;
import com.wechat.tools.sdk.ads.bridge.ad.AdActionInfo;
import com.wechat.tools.sdk.ads.bridge.ad.AdConfig;
import com.wechat.tools.base.util.image.BitmapDecoder;
import com.wechat.tools.cache2.DiskCache;
import com.wechat.tools.sdk.ads.bridge.store.BinaryCache;
import com.wechat.tools.sdk.ads.bridge.store.TextCache;
import com.wechat.tools.sdk.core.ui.web.bridge.AdBridge;
import com.wechat.tools.sdk.core.web.ResultCode;
import com.wechat.tools.sdk.data.store.ValueStore;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * What an ad's page may ask of the host: its size, the host's values, requests and downloads.
 */
public class AdActionHandler implements ActionContext {
    private final Context context;
    private final AdBridge adBridge;
    /**
     * Null until given, and the size getters then answer 0; it is not final because applyParams
     * replaces it.
     */
    private AdConfig config;

    public AdActionHandler(Context context, AdBridge adBridge, AdConfig config) {
        this.context = context;
        this.adBridge = adBridge;
        this.config = config;
    }

    public AdActionHandler(Activity activity, AdBridge adBridge, AdConfig config) {
        this((Context) activity, adBridge, config);
    }

    @Override
    public Context getAppContext() {
        return context.getApplicationContext();
    }

    @Override
    public int getWidth() {
        // Reads the field, which applyParams may have replaced since construction.
        return config == null ? 0 : config.getWidth();
    }

    @Override
    public int getHeight() {
        return config == null ? 0 : config.getHeight();
    }

    /**
     * Resizes the page view to width x height x scale px on the main thread and keeps that size.
     */
    @Override
    public ResultCode applyParams(int width, int height, float scale) {
        try {
            // The view and the scaled size are captured here on the calling thread; any throw
            // before the post, such as a missing page view, gives ResultCode.Exception.
            final View view = adBridge.getPageView().getCurrentView();
            // The cast truncates: width 301 at scale 1.5 gives 451.5, stored as 451; width 300 and
            // height 250 at scale 2 give 600 x 500.
            final int w = (int) (width * scale);
            final int h = (int) (height * scale);
            // getWidth and getHeight read this new AdConfig from now on.
            config = new AdConfig(h, w);
            // The layout change is posted through TaskDispatcher, so Success only means the resize
            // was queued; the view changes later.
            TaskDispatcher.getInstance().post(() -> {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                // A view not yet attached to a parent may have no layout params, so a plain one is
                // made; both sizes are then set in either case.
                if (lp == null) {
                    lp = new ViewGroup.LayoutParams(w, h);
                }
                lp.width = w;
                lp.height = h;
                view.setLayoutParams(lp);
            });
            return ResultCode.Success;
        } catch (Throwable e) {
            return ResultCode.Exception;
        }
    }

    @Override
    public String getValue(String key, String defaultValue) {
        // A null from the store falls back to defaultValue; a stored empty string is returned as
        // it is.
        String value = ValueStore.getValue(key, null);
        return value != null ? value : defaultValue;
    }

    /**
     * POSTs the info as JSON to its url; the answer's body, or null on failure.
     */
    @Override
    public String sendRequest(AdActionInfo info) {
        HttpURLConnection conn = null;
        try {
            // The body carries the ad id, title, url and package name; putOpt leaves extras out
            // when they are null.
            JSONObject body = new JSONObject().put("adId", info.getAdId()).put("title", info.getTitle())
                    .put("url", info.getUrl()).put("packageName", info.getPackageName())
                    .putOpt("extras", info.getExtras());
            // The request goes to the info's own url, the same one sent in the body.
            conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
            // 15 s to connect and 30 s per read; a timeout throws and ends in null.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Any status outside 200..299 gives null without reading the body: 204 passes (204 /
            // 100 = 2), but 304 does not.
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                return DiskCache.readStreamToString(in);
            }
        } catch (Throwable e) {
            return null;
        } finally {
            // Runs on every path, including the early null returns and caught exceptions.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Starts the download that the config describes through DownloadController; its events go to
     * the bridge's script function in the bridge's page, with the url as the creative's id, the
     * title and icon that the page gave for the url, and the config's file name and save path.
     */
    @Override
    public ResultCode setBridge(AdConfig config) {
        // Reads the parameter, not the field. The primary url wins, and the backup is used only
        // when the primary is null; both null gives UnSupport before any work.
        String url = config.getPrimaryUrl() != null ? config.getPrimaryUrl() : config.getBackupUrl();
        if (url == null) {
            return ResultCode.UnSupport;
        }
        try {
            // The title is whatever TextCache holds under the url, so the page must have stored it
            // earlier under that key.
            AdCreativeInfo info = new AdCreativeInfo(TextCache.getInstance().get(url), null);
            // The icon is Base64 text kept in BinaryCache under the url; bad Base64 throws and
            // gives Exception.
            String icon = BinaryCache.getInstance().get(url);
            if (icon != null) {
                info.setIcon(BitmapDecoder.decode(icon));
            }
            AdCallbackData data = new AdCallbackData();
            // The url also serves as the creative's id, with type 0.
            data.setCreative(new AdCreative(url, 0, info));
            data.setFileName(config.getFileName());
            data.setSavePath(config.getSavePath());
            // Callback id 0 plus the bridge's function name and page route download events back to
            // the page that asked.
            AdCallback callback = new AdCallback(adBridge.getFunctionName(), 0, adBridge.getPageView());
            // The controller's boolean alone decides between Success and Exception; it is created
            // from the application context.
            return DownloadController.getInstance(getAppContext()).start(url, data, callback)
                    ? ResultCode.Success : ResultCode.Exception;
        } catch (Throwable e) {
            return ResultCode.Exception;
        }
    }
}

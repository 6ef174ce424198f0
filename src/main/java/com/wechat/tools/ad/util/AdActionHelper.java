package com.wechat.tools.ad.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.wechat.tools.core.ads.bridge.callback.AdCallbackData;
import com.wechat.tools.core.ads.model.creative.AdCreative;
import com.wechat.tools.core.ads.model.creative.AdCreativeInfo;
import com.wechat.tools.download.notify.DownloadController;
import com.wechat.tools.video.VideoAdInfo;

/**
 * What an ad's link does: an app download or opening the app or the link.
 */
public class AdActionHelper {
    /**
     * Downloads url through DownloadController for the ad, as a creative of the given type.
     */
    public static boolean download(Context context, VideoAdInfo adInfo, String url, int type) {
        AdCallbackData data = new AdCallbackData();
        data.setCreative(new AdCreative(adInfo.id, type, new AdCreativeInfo(adInfo.title, adInfo.packageName)));
        data.setAdId(adInfo.id);
        return DownloadController.getInstance(context).start(url, data, null);
    }

    /**
     * Starts the app packageName when it is installed, else shows url.
     */
    public static void open(Context context, String packageName, String url) {
        Intent intent = packageName == null ? null
                : context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

package com.wechat.tools.core.ads.app.history;

import android.content.Context;

import com.wechat.tools.core.common.prefs.PrefsUtil;
import com.wechat.tools.sdk.ads.bridge.ad.AdActionInfo;

/**
 * Records which ad was shown for an installed package, and the tips shown with it.
 */
public final class AdDisplayRecorder {

    private AdDisplayRecorder() {
    }

    public static void recordDisplay(Context context, String packageName, AdActionInfo info) {
        PrefsUtil.putString(context, "display." + packageName, info.getAdId(), 0);
    }

    public static void recordTips(Context context, String packageName, String text) {
        PrefsUtil.putString(context, "tips." + packageName, text, 0);
    }
}

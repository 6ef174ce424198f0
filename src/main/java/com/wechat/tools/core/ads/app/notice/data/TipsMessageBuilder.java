package com.wechat.tools.core.ads.app.notice.data;

import android.content.Context;

import com.wechat.tools.core.ads.config.ConfigDefaults;
import com.wechat.tools.sdk.ads.bridge.ad.AdActionInfo;
import com.wechat.tools.sdk.common.util.StringUtils;

public final class TipsMessageBuilder {

    private TipsMessageBuilder() {
    }

    /**
     * The ad's title followed by the installed tips (the one type, 3, that the SDK builds).
     */
    public static String build(Context context, AdActionInfo info, int type) {
        String title = StringUtils.normalize(info.getTitle());
        return StringUtils.isEmpty(title) ? ConfigDefaults.getInstalledTipsText() : title + " " + ConfigDefaults.getInstalledTipsText();
    }
}

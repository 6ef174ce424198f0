package com.wechat.tools.sdk.ads.bridge.ad;

import java.io.File;

/**
 * Where an ad's files lie, relative to the external storage root.
 */
public final class AdPaths {

    private AdPaths() {
    }

    /**
     * The ads folder, ending with a separator.
     */
    public static String getAdDir() {
        return "ads" + File.separator;
    }
}

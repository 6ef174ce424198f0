/*
 * Checks that the URL getters read ValueStore, and that the pay URL falls back to the "androidurl"
 * value in every mode tried. ValueStore is static state, so both keys are cleared at the end.
 */
package com.wechat.tools.config;

import static org.junit.Assert.assertEquals;

import com.wechat.tools.sdk.data.store.ValueStore;

import org.junit.Test;

public class UrlConfigTest {

    @Test
    public void urlsComeFromValueStoreElseItsDefaultKey() {
        assertEquals("", BaseConfig.getBaseUrl());
        assertEquals("", UrlConfig.getHomeUrl());
        ValueStore.setValue("androidurl", "http://fallback");
        assertEquals("", BaseConfig.getApiUrl());
        // Modes 0, 1, 2 and 7 all give the same fallback.
        for (int mode : new int[]{0, 1, 2, 7}) {
            UrlConfig.setMode(mode);
            assertEquals("http://fallback", UrlConfig.getPayUrl());
        }
        ValueStore.setValue("", "http://host");
        assertEquals("http://host", BaseConfig.getCdnUrl());
        assertEquals("http://host", UrlConfig.getDownloadUrl());
        // Cleared so later tests do not inherit these URLs.
        ValueStore.setValue("", null);
        ValueStore.setValue("androidurl", null);
    }
}

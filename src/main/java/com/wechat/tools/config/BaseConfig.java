/*
 * Resolves config strings through a fallback chain. It uses the static in-code value if it is
 * non-empty, otherwise the ValueStore value for a key and default key, otherwise a supplied
 * default. The shorter resolveValue overloads fill in the missing arguments and call the
 * four-argument version. The public getters run this chain for the base, API and CDN fields.
 */
package com.wechat.tools.config;

import com.wechat.tools.sdk.common.util.StringUtils;
import com.wechat.tools.sdk.data.store.ValueStore;

public class BaseConfig {
    private static String baseUrl = null;
    private static String apiUrl = null;
    private static String cdnUrl = null;

    public static final String getBaseUrl() {
        return BaseConfig.resolveValue(baseUrl, "");
    }

    public static final String getApiUrl() {
        return BaseConfig.resolveValue(apiUrl, "");
    }

    public static final String getCdnUrl() {
        return BaseConfig.resolveValue(cdnUrl, "");
    }

    protected static String resolveValue(String internalValue, String key, String defaultKey, String defaultValue) {
        try {
            String ret = internalValue;
            if (StringUtils.isEmpty(ret)) {
                ret = ValueStore.getValue(key, defaultKey);
            }
            if (StringUtils.isEmpty(ret)) {
                ret = defaultValue;
            }
            return ret;
        } catch (Throwable ex) {
            return defaultValue;
        }
    }

    protected static String resolveValue(String internalValue, String key, String defaultKey) {
        return BaseConfig.resolveValue(internalValue, key, defaultKey, "");
    }

    protected static String resolveValue(String internalValue, String defaultkey) {
        return BaseConfig.resolveValue(internalValue, defaultkey, "");
    }

}

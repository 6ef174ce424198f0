/*
 * A shared log tag for the cache2 package.
 */
package com.wechat.tools.cache2;

public class Constants {
    public static final String LOG_TAG = "cache2";
}

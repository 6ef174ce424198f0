/*
 * Static helpers: two methods decode a bitmap through BitmapDecoder and return null if decoding
 * throws, and fifteen independent string slots are each filled from TextSource on first use and
 * then served from their own static field. The slots share no state with each other or with the
 * bitmap methods, so calls may come in any order. A slot is fetched again on every call until it
 * holds a non-empty value.
 */
package com.wechat.tools.cache2;

import android.graphics.Bitmap;

import com.wechat.tools.base.util.image.BitmapDecoder;

public class ConfigCache {

    /**
     * Public and non-final, so any caller can reassign it; no method in this class reads it.
     */
    public static String emptyValue = "";

    /**
     * Maps any Exception from the decoder to null, so callers must handle null; an Error is not
     * caught and propagates.
     */
    public static Bitmap loadEmptyBitmap() {
        Bitmap emptyBitmap;
        String emptyName = "";
        try {
            emptyBitmap = BitmapDecoder.decode(emptyName);
        } catch (Exception e) {
            return null;
        }
        return emptyBitmap;
    }

    /**
     * Same decode-or-null pattern as loadEmptyBitmap; nothing is cached, so each call decodes
     * again.
     */
    public static Bitmap loadDefaultBitmap() {
        Bitmap bitmap;
        String defaultName = "";
        try {
            bitmap = BitmapDecoder.decode(defaultName);
        } catch (Exception e) {
            return null;
        }
        return bitmap;
    }
    /**
     * Backing field for getCachedString1; null or empty means not yet filled.
     */
    private static String cachedString1;
    /**
     * Returns the stored value when it is non-empty; otherwise fetches from TextSource, stores the
     * result and returns it. A null or empty result is returned as is and fetched again on the
     * next call. Any Throwable yields null and leaves the field unchanged, because the assignment
     * never completes.
     */
    public static String getCachedString1(){
        try {
            if (cachedString1 != null && !cachedString1.equals("")) {
                return cachedString1;
            }
            cachedString1 = com.wechat.tools.base.text.source.TextSource.get("", "");
            return cachedString1;
        } catch (Throwable e) {
            return null;
        }
    }

    private static String cachedString2;
    /**
     * Same fill-once pattern as getCachedString1, backed only by cachedString2.
     */
    public static String getCachedString2(){
        try {
            if (cachedString2 != null && !cachedString2.equals("")) {
                return cachedString2;
            }
            cachedString2 = com.wechat.tools.base.text.source.TextSource.get("", "");
            return cachedString2;
        } catch (Throwable e) {
            return null;
        }
    }

    private static String cachedString3;
    /**
     * Same pattern, backed only by cachedString3; a failure here does not affect the other slots.
     */
    public static String getCachedString3(){
        try {
            if (cachedString3 != null && !cachedString3.equals("")) {
                return cachedString3;
            }
            cachedString3 = com.wechat.tools.base.text.source.TextSource.get("", "");
            return cachedString3;
        } catch (Throwable e) {
            return null;
        }
    }

    private static String cachedString4;
    /**
     * Same pattern with cachedString4; returns null on any Throwable.
     */
    public static String getCachedString4(){
        try {
            if (cachedString4 != null && !cachedString4.equals("")) {
                return cachedString4;
            }
            cachedString4 = com.wechat.tools.base.text.source.TextSource.get("", "");
            return cachedString4;
        } catch (Throwable e) {
            return null;
        }
    }

    private static String cachedString5;
    /**
     * Same pattern with cachedString5.
     */
    public static String getCachedString5(){
        try {
            if (cachedString5 != null && !cachedString5.equals("")) {
                return cachedString5;
            }
            cachedString5 = com.wechat.tools.base.text.source.TextSource.get("", "");
            return cachedString5;
        } catch (Throwable e) {
            return null;
        }
    }

    private static String cachedString6;
    /**
     * Same pattern with cachedString6; an empty value is fetched again on each call.
     */
    public static String getCachedString6(){
        try {
            if (cachedString6 != null && !cachedString6.equals("")) {
                return cachedString6;
            }
            cachedString6 = com.wechat.tools.base.text.source.TextSource.get("", "");
            return cachedString6;
        } catch (Throwable e) {
            return null;
        }
    }

    private static String cachedString7;
    /**
     * Same pattern with cachedString7.
     */
    public static String getCachedString7(){
        try {
            if (cachedString7 != null && !cachedString7.equals("")) {
                return cachedString7;
            }
            cachedString7 = com.wechat.tools.base.text.source.TextSource.get("", "");
            return cachedString7;
        } catch (Throwable e) {
            return null;
        }
    }

    private static String cachedString8;
    /**
     * Same pattern with cachedString8; returns null on any Throwable.
     */
    public static String getCachedString8(){
        try {
            if (cachedString8 != null && !cachedString8.equals("")) {
                return cachedString8;
            }
            cachedString8 = com.wechat.tools.base.text.source.TextSource.get("", "");
            return cachedString8;
        } catch (Throwable e) {
            return null;
        }
    }

    private static String cachedString9;
    /**
     * Same pattern with cachedString9.
     */
    public static String getCachedString9(){
        try {
            if (cachedString9 != null && !cachedString9.equals("")) {
                return cachedString9;
            }
            cachedString9 = com.wechat.tools.base.text.source.TextSource.get("", "");
            return cachedString9;
        } catch (Throwable e) {
            return null;
        }
    }

    private static String cachedString10;
    /**
     * Same pattern with cachedString10; an empty value is fetched again on each call.
     */
    public static String getCachedString10(){
        try {
            if (cachedString10 != null && !cachedString10.equals("")) {
                return cachedString10;
            }
            cachedString10 = com.wechat.tools.base.text.source.TextSource.get("", "");
            return cachedString10;
        } catch (Throwable e) {
            return null;
        }
    }

    private static String cachedString11;
    /**
     * Same pattern with cachedString11.
     */
    public static String getCachedString11(){
        try {
            if (cachedString11 != null && !cachedString11.equals("")) {
                return cachedString11;
            }
            cachedString11 = com.wechat.tools.base.text.source.TextSource.get("", "");
            return cachedString11;
        } catch (Throwable e) {
            return null;
        }
    }

    private static String cachedString12;
    /**
     * Same pattern with cachedString12; returns null on any Throwable.
     */
    public static String getCachedString12(){
        try {
            if (cachedString12 != null && !cachedString12.equals("")) {
                return cachedString12;
            }
            cachedString12 = com.wechat.tools.base.text.source.TextSource.get("", "");
            return cachedString12;
        } catch (Throwable e) {
            return null;
        }
    }

    private static String cachedString13;
    /**
     * Same pattern with cachedString13.
     */
    public static String getCachedString13(){
        try {
            if (cachedString13 != null && !cachedString13.equals("")) {
                return cachedString13;
            }
            cachedString13 = com.wechat.tools.base.text.source.TextSource.get("", "");
            return cachedString13;
        } catch (Throwable e) {
            return null;
        }
    }

    private static String cachedString14;
    /**
     * Same pattern with cachedString14; an empty value is fetched again on each call.
     */
    public static String getCachedString14(){
        try {
            if (cachedString14 != null && !cachedString14.equals("")) {
                return cachedString14;
            }
            cachedString14 = com.wechat.tools.base.text.source.TextSource.get("", "");
            return cachedString14;
        } catch (Throwable e) {
            return null;
        }
    }

    private static String cachedString15;
    /**
     * Last of the fifteen slots, the same pattern backed only by cachedString15; returns null on
     * any Throwable.
     */
    public static String getCachedString15(){
        try {
            if (cachedString15 != null && !cachedString15.equals("")) {
                return cachedString15;
            }
            cachedString15 = com.wechat.tools.base.text.source.TextSource.get("", "");
            return cachedString15;
        } catch (Throwable e) {
            return null;
        }
    }
}

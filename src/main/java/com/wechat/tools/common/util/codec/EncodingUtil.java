/*
 * Decodes Base64 text with Android's default flags; input that is not valid Base64 throws
 * IllegalArgumentException.
 */
package com.wechat.tools.common.util.codec;

import android.util.Base64;

public final class EncodingUtil {

    private EncodingUtil() {
    }

    /**
     * The bytes of Base64 text.
     */
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}

package com.wechat.tools.base.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.wechat.tools.common.util.codec.EncodingUtil;

public final class BitmapDecoder {

    private BitmapDecoder() {
    }

    /**
     * The image held in Base64 text; null when the bytes are no image.
     */
    public static Bitmap decode(String text) {
        byte[] bytes = EncodingUtil.decode(text);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}

/*
 * Stateless bitmap helpers: roundBitmap masks a bitmap to rounded corners, roundDrawable wraps
 * that result in a BitmapDrawable, and compressToJpeg encodes a bitmap as JPEG at falling quality
 * until the bytes fit a size limit.
 */
package com.wechat.tools.cache2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    /**
     * Builds a same-size ARGB_8888 bitmap whose corners of radius pixels are transparent; any
     * Exception returns the input bitmap itself rather than a copy.
     */
    public static Bitmap roundBitmap(Bitmap bitmap, int pixels) {
        try {
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            int color = 0xFF424242;
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF rectF = new RectF(rect);
            float roundPx = pixels;
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
            // SRC_IN keeps source pixels only where the opaque rounded rectangle drawn above has
            // alpha, so the mask's own color never shows.
            paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
            return output;
        } catch (Exception e) {
            return bitmap;
        }
    }

    public static BitmapDrawable roundDrawable(Context context, BitmapDrawable drawable, int corner) {
        // Any Throwable, for example from a null drawable or context, is printed and yields null.
        try {
            Bitmap bitmap = drawable.getBitmap();
            Bitmap roundBitmap = roundBitmap(bitmap, corner);
            return new BitmapDrawable(context.getResources(), roundBitmap);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Bitmap转JPEG
     */
    public static byte[] compressToJpeg(Bitmap bitmap, boolean isRecycle) {
        if (bitmap == null) {
            return null;
        }

        byte[] returnValue = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality can step through 50, 40, 30, 20, 10 and 0; if the result at 0 still exceeds
        // 32768 bytes, the next pass sees q below 0 and returns null. For example, 40000 bytes at
        // 50 and then 30000 at 40 returns the quality-40 bytes.
        int q = 50;
        // lower the quality by 10 until the JPEG fits in 32768 bytes
        long size = 100000;
        while (size > 32768) {
            if (q < 0) {
                return null;
            }

            // Reset so each pass measures only the current encoding, not earlier attempts appended
            // to it.
            out.reset();
            bitmap.compress(CompressFormat.JPEG, q, out);
            q -= 10;

            returnValue = out.toByteArray();
            size = returnValue.length;
        }

        if (isRecycle && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        try {
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }
}

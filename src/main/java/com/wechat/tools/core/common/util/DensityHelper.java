/*
 * Reads the context's display metrics once per instance, and getInstance makes a new instance on
 * each call. dp rounds to the nearest pixel; for example, 64 dp at density 2.625 gives 168.
 */
package com.wechat.tools.core.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes and dp to px.
 */
public final class DensityHelper {

    private final DisplayMetrics metrics;

    private DensityHelper(Context context) {
        this.metrics = context.getResources().getDisplayMetrics();
    }

    public static DensityHelper getInstance(Context context) {
        return new DensityHelper(context);
    }

    public int dp(float dp) {
        return Math.round(dp * metrics.density);
    }

    public int getScreenHeight() {
        return metrics.heightPixels;
    }
}

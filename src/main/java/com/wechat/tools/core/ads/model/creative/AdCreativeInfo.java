package com.wechat.tools.core.ads.model.creative;

import android.graphics.Bitmap;

import lombok.RequiredArgsConstructor;
import lombok.Getter;
import lombok.Setter;

/**
 * The title of an ad's app, its package name and its icon, if the page gave one.
 */
@Getter
@RequiredArgsConstructor
public class AdCreativeInfo {

    private final String title;
    private final String packageName;
    @Setter
    private Bitmap icon;
}

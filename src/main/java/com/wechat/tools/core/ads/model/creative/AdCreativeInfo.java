package com.wechat.tools.core.ads.model.creative;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The title of an ad's app and its package name.
 */
@Getter
@AllArgsConstructor
public class AdCreativeInfo {

    private final String title;
    private final String packageName;
}

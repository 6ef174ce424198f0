package com.wechat.tools.core.ads.model.creative;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * An ad's creative: its id, its type and what it shows.
 */
@Getter
@AllArgsConstructor
public class AdCreative {

    private final String id;
    private final int type;
    private final AdCreativeInfo info;
}

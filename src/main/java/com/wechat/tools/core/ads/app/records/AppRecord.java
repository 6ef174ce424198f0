package com.wechat.tools.core.ads.app.records;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A finished download of an app: installState 1 once its installer was started, replaceState 1
 * when the app was already on the device then, so the install replaces it.
 */
@Getter
@AllArgsConstructor
public class AppRecord {

    private final String packageName;
    private final int installState;
    private final int replaceState;
}

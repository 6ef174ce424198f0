package com.wechat.tools.download.notify;

import com.wechat.tools.core.ads.model.pending.AdExtraData;

/**
 * Gives a PendingAd the extra that its stored extra data is read back into.
 */
class AdContextProvider {

    static AdExtraData get() {
        return new TrackingInfo();
    }
}

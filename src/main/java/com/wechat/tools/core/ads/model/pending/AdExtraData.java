package com.wechat.tools.core.ads.model.pending;

import org.json.JSONObject;

/**
 * Extra data that a PendingAd keeps as JSON.
 */
public interface AdExtraData {

    JSONObject toJson();

    boolean fromJson(JSONObject data);
}

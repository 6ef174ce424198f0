/*
 * Saves an InstallRecord as JSON in PrefsUtil under install. plus its package name, with 0 as the
 * last argument.
 */
package com.wechat.tools.core.ads.app.history;

import android.content.Context;

import com.wechat.tools.core.common.prefs.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class InstallRecordStore {

    private InstallRecordStore() {
    }

    public static void save(Context context, InstallRecord record) throws JSONException {
        JSONObject json = new JSONObject().put("adId", record.getAdId()).put("time", record.getInstallTime())
                .put("orderId", record.getOrderId()).put("source", record.getSource()).put("state", record.getState());
        // The package name appears only in the key, not in the JSON; a later save for the same
        // package replaces the earlier one.
        PrefsUtil.putString(context, "install." + record.getPackageName(), json.toString(), 0);
    }
}

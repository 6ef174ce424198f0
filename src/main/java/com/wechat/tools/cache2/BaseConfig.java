/*
 * Base type for config entries: public fields describe an entry, and loadJson reads and parses its
 * file once, caching the JSONObject in json.
 */
package com.wechat.tools.cache2;

import android.content.Context;

import com.wechat.tools.sdk.common.util.JsonReader;
import com.wechat.tools.sdk.common.util.StringUtils;

import org.json.JSONObject;

public abstract class BaseConfig {
    public int status = 0;
    public String fileName;
    public String label;
    public String version;
    public String md5;
    public String alias;
    public String url;
    public String key;
    public String sign;
    public String token;
    public int size;
    public int priority = -1;
    public String directory;

    protected JSONObject json;

    /**
     * 加载json文件
     */
    public JSONObject loadJson(Context context) {
        // Reads only when nothing is cached and both path parts are non-empty; a null parse leaves
        // json null, so the next call reads again.
        if (json == null && !StringUtils.isEmpty(directory) && !StringUtils.isEmpty(fileName)) {
            json = JsonReader.parseJsonObject(ConfigReader.readConfig(context, directory, fileName));
        }
        return json;
    }

    /**
     * 外部直接设置
     */
    public void setJson(JSONObject json) {
        // Null is ignored, so setJson can never clear a cached object.
        if (json != null) {
            this.json = json;
        }
    }

}

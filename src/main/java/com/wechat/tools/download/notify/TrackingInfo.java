/*
 * Extra data stored with a PendingAd: the notification id (randomId) and the controller's task
 * counter for a download, turned into JSON and back so they last until the install callback.
 * InstallCompletionTask sets both fields, and InstallTask reads them back to pick the notification
 * id and the task to stop and remove.
 */
package com.wechat.tools.download.notify;

import java.util.Random;

import com.wechat.tools.core.ads.model.pending.AdExtraData;
import com.wechat.tools.sdk.common.util.JsonReader;

import org.json.JSONObject;

/**
 * 下载任务的附加数据。
 */
public class TrackingInfo implements AdExtraData {

    private int randomId;
    private int counter;


    public TrackingInfo() {
        try {
            // Starts with a random value seeded from the current time, which InstallCompletionTask
            // replaces through setRandomId.
            randomId = new Random(System.currentTimeMillis()).nextInt();
        } catch (Throwable t) {
        }
    }

    /**
     * 输出结果。
     *
     * @return 转化的json结构。
     */
    @Override
    public JSONObject toJson() {
        try {
            JSONObject result = new JSONObject();
            result.put("", this.randomId);
            result.put("", this.counter);
            return result;
        } catch (Throwable throwable) {

        }

        return null;
    }

    /**
     * 读取结构中的值。
     *
     * @param data 数据内容。
     * @return 总是返回true。
     */
    @Override
    public boolean fromJson(JSONObject data) {
        try {
            if (data == null) {
                // Null input leaves both fields unchanged and still returns true, and so does any
                // exception while reading.
                return true;
            }

            this.randomId = JsonReader.getInt(data, "", this.randomId);
            this.counter = JsonReader.getInt(data, "", this.counter);
        } catch (Throwable throwable) {

        }

        return true;
    }

    public int getRandomId() {
        return randomId;
    }

    public void setRandomId(int randomId) {
        this.randomId = randomId;
    }

    public int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }
}

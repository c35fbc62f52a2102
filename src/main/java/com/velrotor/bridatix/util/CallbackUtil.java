package com.velrotor.bridatix.util;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/**
 * Sends an event to JS as {"type": event name, "data": its data}. A null callback (JS passed
 * none) drops the event.
 */
public class CallbackUtil {

    /**
     * The last event of a call: the callback is released after it.
     */
    public static void onCallback(String type, Object data, UniJSCallback callback) {
        if (callback != null) {
            callback.invoke(payload(type, data));
        }
    }

    /**
     * An event with more to follow: the callback stays usable.
     */
    public static void onKeepAliveCallback(String type, Object data, UniJSCallback callback) {
        if (callback != null) {
            callback.invokeAndKeepAlive(payload(type, data));
        }
    }

    private static JSONObject payload(String type, Object data) {
        JSONObject object = new JSONObject();
        object.put("type", type);
        object.put("data", data);
        return object;
    }
}

package com.velrotor.bridatix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

public class CallbackUtilTest {

    @Test
    public void payloadCarriesEventAndData() {
        final List<String> kinds = new ArrayList<>();
        final List<JSONObject> payloads = new ArrayList<>();
        UniJSCallback callback = new UniJSCallback() {
            public void invoke(Object data) {
                kinds.add("invoke");
                payloads.add((JSONObject) data);
            }

            public void invokeAndKeepAlive(Object data) {
                kinds.add("keep");
                payloads.add((JSONObject) data);
            }
        };
        JSONObject error = new JSONObject();
        error.put("code", 404);
        CallbackUtil.onKeepAliveCallback("onProgress", 42, callback);
        CallbackUtil.onCallback("onError", error, callback);
        CallbackUtil.onCallback("onFinish", null, callback);
        // JS passed no callback: the event is dropped
        CallbackUtil.onCallback("onFinish", null, null);
        CallbackUtil.onKeepAliveCallback("onStart", null, null);

        assertEquals("[keep, invoke, invoke]", kinds.toString());
        assertEquals("onProgress", payloads.get(0).getString("type"));
        assertEquals(42, payloads.get(0).getIntValue("data"));
        assertEquals(404, payloads.get(1).getJSONObject("data").getIntValue("code"));
        assertEquals("onFinish", payloads.get(2).getString("type"));
        assertFalse(payloads.get(2).containsKey("data") && payloads.get(2).get("data") != null);
    }
}

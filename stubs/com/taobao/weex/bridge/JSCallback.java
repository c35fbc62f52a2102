// Stand-in for Weex's JS callback (com.taobao.weex.bridge.JSCallback): invoke sends the final answer,
// invokeAndKeepAlive sends one and keeps the callback for more.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}

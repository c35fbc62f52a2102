// Stand-in for the uni-app runtime's JS callback (io.dcloud.feature.uniapp.bridge.UniJSCallback): invoke sends
// the final answer, invokeAndKeepAlive sends one and keeps the callback for more.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}

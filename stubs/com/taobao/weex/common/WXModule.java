// Stand-in for Weex's module base class (com.taobao.weex.common.WXModule); the host sets mWXSDKInstance.
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;
}

// Stand-in for Weex's page instance (com.taobao.weex.WXSDKInstance): the host makes one per page for a module;
// the project's module reads nothing from it.
package com.taobao.weex;

import android.content.Context;

public class WXSDKInstance {

    public WXSDKInstance(Context context) {
    }
}

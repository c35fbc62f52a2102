// Stand-in for Weex's page instance (com.taobao.weex.WXSDKInstance): it gives a module the page's Context.
package com.taobao.weex;

import android.content.Context;

public class WXSDKInstance {
    private final Context mContext;

    public WXSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}

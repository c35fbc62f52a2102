// Stand-in for the uni-app runtime's SDK instance (io.dcloud.feature.uniapp.AbsSDKInstance): the page a module
// belongs to; it gives the module the page's Context (the host Activity).
package io.dcloud.feature.uniapp;

import android.content.Context;

public class AbsSDKInstance {
    private final Context mContext;

    public AbsSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}

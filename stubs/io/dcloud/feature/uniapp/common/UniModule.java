// Stand-in for the uni-app runtime's module base class (io.dcloud.feature.uniapp.common.UniModule). The host sets
// mUniSDKInstance and forwards its Activity's results to the module.
package io.dcloud.feature.uniapp.common;

import android.content.Intent;

import io.dcloud.feature.uniapp.AbsSDKInstance;

public abstract class UniModule {
    public AbsSDKInstance mUniSDKInstance;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}

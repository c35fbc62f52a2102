package com.bridatix.editvideo;

import android.Manifest;
import android.app.Activity;

import com.bridatix.common.util.EditorPermissionManager;

/**
 * Permission checks of the test screen: true when granted, otherwise the permission is asked for
 * and false is returned, so the user taps again.
 */
public class UCustomPermissionManager {

    public static boolean checkStorage(Activity activity, int requestCode) {
        return EditorPermissionManager.checkStorage(activity, requestCode);
    }

    public static boolean checkRecord(Activity activity, int requestCode) {
        return EditorPermissionManager.check(activity, requestCode, Manifest.permission.RECORD_AUDIO);
    }
}

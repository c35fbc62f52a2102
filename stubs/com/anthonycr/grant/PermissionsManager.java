// Stand-in for the grant library's PermissionsManager: finds the manifest's permissions not yet granted, answers
// onGranted at once when there are none, else asks the platform for them (Activity.requestPermissions); the
// library answers those through notifyPermissionsChange, which no caller here hands results to.
package com.anthonycr.grant;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionsManager {

    private static final PermissionsManager INSTANCE = new PermissionsManager();

    public static PermissionsManager getInstance() {
        return INSTANCE;
    }

    public void requestAllManifestPermissionsIfNecessary(Activity activity, PermissionsResultAction action) {
        List<String> missing = new ArrayList<>();
        try {
            PackageInfo info = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (missing.isEmpty()) {
            action.onGranted();
            return;
        }
        activity.requestPermissions(missing.toArray(new String[0]), 1);
    }
}

// Stand-in for the grant library's PermissionsManager: finds the manifest's permissions not yet granted, answers
// onGranted at once when there are none, else asks the platform for them (Activity.requestPermissions) and answers
// when the activity hands the result to notifyPermissionsChange: onGranted, or onDenied with the first refused.
package com.anthonycr.grant;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionsManager {

    private static final PermissionsManager INSTANCE = new PermissionsManager();
    private final List<PermissionsResultAction> pending = new ArrayList<>();

    public static PermissionsManager getInstance() {
        return INSTANCE;
    }

    public synchronized void requestAllManifestPermissionsIfNecessary(Activity activity, PermissionsResultAction action) {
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
        pending.add(action);
        activity.requestPermissions(missing.toArray(new String[0]), 1);
    }

    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        String denied = null;
        for (int i = 0; i < permissions.length && i < results.length; i++) {
            if (results[i] != PackageManager.PERMISSION_GRANTED) {
                denied = permissions[i];
                break;
            }
        }
        for (PermissionsResultAction action : pending) {
            if (denied == null) {
                action.onGranted();
            } else {
                action.onDenied(denied);
            }
        }
        pending.clear();
    }
}

package com.bridatix.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission checks of the editor's screens.
 */
public class EditorPermissionManager {

    /**
     * Media read permissions (API 33+) or external storage read/write (older).
     */
    public static String[] storagePermissions() {
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * True when storage access is granted; otherwise it is asked for (on the UI thread, as this
     * may run on a worker) and false is returned, so the user acts again once granted.
     */
    public static boolean checkStorage(Activity activity, int requestCode) {
        return check(activity, requestCode, storagePermissions());
    }

    /**
     * True when all permissions are granted; otherwise the missing ones are requested with
     * requestCode and false is returned.
     */
    public static boolean check(final Activity activity, final int requestCode, String... permissions) {
        final List<String> missing = missing(activity, permissions);
        if (missing.isEmpty()) {
            return true;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.requestPermissions(missing.toArray(new String[0]), requestCode);
            }
        });
        return false;
    }

    /**
     * The permissions not granted yet; none below Android 6, where install grants them all.
     */
    public static List<String> missing(Context context, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT >= 23 && context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }
}

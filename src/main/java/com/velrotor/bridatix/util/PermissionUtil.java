package com.velrotor.bridatix.util;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import com.bridatix.common.util.EditorPermissionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Permission requests of the module. Runtime permissions (storage or media, and the microphone)
 * go through the system dialog and end in onRequestPermissionsResult. File permission (all files
 * access, Android 11+) goes through the system settings screen and ends in onActivityResult;
 * below Android 11 it is the storage permission. The host forwards both results here; each request
 * answers its listener once.
 */
public class PermissionUtil {
    public static final int REQUEST_PERMISSIONS = 0x5101;
    public static final int REQUEST_FILE_PERMISSION = 0x5102;

    private static PermissionUtil instance;

    private OnPermissionListener listener;
    private Context context;
    /**
     * The request code listener waits for, -1 when none is pending.
     */
    private int pendingRequest = -1;

    public static synchronized PermissionUtil getInstance() {
        if (instance == null) {
            instance = new PermissionUtil();
        }
        return instance;
    }

    private PermissionUtil() {
    }

    public void requestPermissions(Activity activity, OnPermissionListener listener) {
        List<String> permissions = new ArrayList<>(Arrays.asList(EditorPermissionManager.storagePermissions()));
        permissions.add(Manifest.permission.RECORD_AUDIO);
        request(activity, permissions.toArray(new String[0]), listener);
    }

    public void requestFilePermission(Activity activity, OnPermissionListener listener) {
        if (Build.VERSION.SDK_INT < 30) {
            request(activity, EditorPermissionManager.storagePermissions(), listener);
            return;
        }
        if (hasAllFilesAccess(activity)) {
            listener.onCompleted(true, "granted");
            return;
        }
        this.listener = listener;
        this.context = activity.getApplicationContext();
        this.pendingRequest = REQUEST_FILE_PERMISSION;
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, REQUEST_FILE_PERMISSION);
    }

    /**
     * All files access (Android 11+), as Environment.isExternalStorageManager answers it: the app
     * op, or the permission when the op is left at its default.
     */
    private static boolean hasAllFilesAccess(Context context) {
        AppOpsManager appOps = context.getSystemService(AppOpsManager.class);
        int mode = appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(),
                context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED || (mode == AppOpsManager.MODE_DEFAULT
                && context.checkSelfPermission(Manifest.permission.MANAGE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    private void request(Activity activity, String[] permissions, OnPermissionListener listener) {
        List<String> missing = EditorPermissionManager.missing(activity, permissions);
        if (missing.isEmpty()) {
            listener.onCompleted(true, "granted");
            return;
        }
        this.listener = listener;
        this.pendingRequest = REQUEST_PERMISSIONS;
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_PERMISSIONS);
    }

    /**
     * The settings screen of file permission came back: answers whether access is now granted.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE_PERMISSION || pendingRequest != requestCode) {
            return;
        }
        boolean granted = hasAllFilesAccess(context);
        finish(granted, granted ? "granted" : "denied: all files access");
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSIONS || pendingRequest != requestCode) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // An empty result means the request was interrupted: nothing was granted.
        boolean granted = permissions.length > 0 && denied.isEmpty();
        finish(granted, granted ? "granted" : "denied: " + (denied.isEmpty() ? "cancelled" : TextUtils.join(", ", denied)));
    }

    private void finish(boolean granted, String message) {
        OnPermissionListener l = listener;
        listener = null;
        pendingRequest = -1;
        l.onCompleted(granted, message);
    }

    public interface OnPermissionListener {
        void onCompleted(boolean result, String message);
    }
}

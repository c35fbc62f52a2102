package com.bridatix.editvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bridatix.common.util.EditorLoadingUtil;

/**
 * The one progress dialog of the test screen. Both calls may come from the export's thread, so
 * they run on the UI thread.
 */
public class UCustomProgressDialog {
    private static EditorLoadingUtil dialog;

    /**
     * Shows the dialog with message, creating it for activity the first time.
     */
    public static void showMessage(final Activity activity, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                if (dialog == null) {
                    dialog = new EditorLoadingUtil(activity);
                }
                dialog.setMessage(message);
            }
        });
    }

    /**
     * Closes the dialog and drops it.
     */
    public static void releaseDialog() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
    }
}

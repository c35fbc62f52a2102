package com.bridatix.common.util;

import android.view.View;

/**
 * View helpers shared by the screens.
 */
public class EditorViewUtil {
    /**
     * The screen "back home" returns to; set by whoever opens the editor's screens.
     */
    public static Class<?> mainClass;

    private static final long CLICK_INTERVAL_MS = 500;

    /**
     * Called first in a click handler: the view takes no further taps for a short while, so a
     * double tap acts once.
     */
    public static void singleClick(final View v) {
        if (!v.isEnabled()) {
            return;
        }
        v.setEnabled(false);
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setEnabled(true);
            }
        }, CLICK_INTERVAL_MS);
    }
}

package com.bridatix.common.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Display cutout (notch) handling. initAdapter reads the cutout of an attached window once; the
 * other calls use what it found.
 */
public class EditorNotchAdapter {
    private static boolean hasNotch = false;
    private static int notchHeight = 0;

    /**
     * Called from onAttachedToWindow, when the window insets are known.
     */
    public static void initAdapter(Activity activity) {
        if (Build.VERSION.SDK_INT < 28) {
            return;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        hasNotch = cutout != null && !cutout.getBoundingRects().isEmpty();
        notchHeight = hasNotch ? cutout.getSafeInsetTop() : 0;
    }

    public static boolean isHasNotch() {
        return hasNotch;
    }

    public static int getNotchHeight() {
        return notchHeight;
    }

    /**
     * Notch screens: the status bar stays shown in statusBarColor and the content starts below it.
     */
    public static void notchNoImmersive(Window window, int statusBarColor) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * Screens without a notch: the content runs under a transparent, still visible status bar.
     */
    public static void immersiveShowStatusBar(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * The content runs into the cutout and under transparent status and navigation bars; the
     * screen pads itself by getNotchHeight.
     */
    public static void transparentNavBarImmersive(Window window) {
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Moves the view down, out of the cutout, by the notch height.
     */
    public static void viewMoveToSafeInset2(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).topMargin += notchHeight;
            view.setLayoutParams(lp);
        } else {
            view.setTranslationY(view.getTranslationY() + notchHeight);
        }
    }
}

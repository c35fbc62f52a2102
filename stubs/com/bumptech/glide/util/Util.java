// Stand-in for Glide 4's Util: the main-thread check.
package com.bumptech.glide.util;

import android.os.Looper;

public final class Util {

    public static boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}

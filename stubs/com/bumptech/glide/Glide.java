// Stand-in for Glide 4's entry point: Glide.with(context) gives a RequestManager that loads images into views.
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;

public class Glide {

    public static RequestManager with(Context context) {
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            throw new IllegalArgumentException("You cannot start a load for a destroyed activity");
        }
        return new RequestManager(context);
    }
}

// Stand-in for Glide 4's RequestOptions: centre-crop and the placeholder/error drawables.
package com.bumptech.glide.request;

import android.graphics.drawable.Drawable;

public class RequestOptions {

    public boolean centerCrop;
    public Drawable placeholder;
    public Drawable error;

    /**
     * Only sets a flag; Glide adds a CenterCrop transformation instead.
     */
    public RequestOptions centerCrop() {
        centerCrop = true;
        return this;
    }

    public RequestOptions placeholder(Drawable drawable) {
        placeholder = drawable;
        return this;
    }

    public RequestOptions error(Drawable drawable) {
        error = drawable;
        return this;
    }
}

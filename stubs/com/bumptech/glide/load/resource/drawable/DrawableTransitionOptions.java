// Stand-in for Glide 4's DrawableTransitionOptions: a cross-fade of the given length when the image arrives.
package com.bumptech.glide.load.resource.drawable;

public class DrawableTransitionOptions {

    public int crossFadeMillis;

    public DrawableTransitionOptions crossFade(int duration) {
        crossFadeMillis = duration;
        return this;
    }
}

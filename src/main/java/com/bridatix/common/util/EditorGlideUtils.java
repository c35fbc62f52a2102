/*
 * Glide helpers for loading images into an ImageView, plus a bounds-only decode that reports
 * whether an image is portrait. The overloads differ in options: a fixed cross-fade,
 * caller-supplied RequestOptions, or a placeholder that also serves as the error image. The
 * placeholder overload first screens the context through checkContext, so no load starts for an
 * Activity that is finishing or destroyed. It falls back to loadImageNoDefault without disk
 * caching when no valid resource id is given.
 */
package com.bridatix.common.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.util.Util;

public class EditorGlideUtils {
    private static RequestOptions circleOptions;
    private static RequestOptions squareOptions;

/**
 * Skips the context check. Each load fades in over 300 ms.
 */
public static void loadImage(Context context, String url,
                             ImageView imageView) {
    Glide.with(context)
            .load(url)
            .transition(new DrawableTransitionOptions().crossFade(300))
            .into(imageView);
}


    public static void loadImage(Context context, String url,
                                 ImageView imageView, RequestOptions requestOptions) {
        Glide.with(context)
                .load(url)
                .apply(requestOptions)
                .into(imageView);
    }


    /**
     * Ids of zero or below count as "no placeholder" and route to a load with no placeholder and
     * disk caching off.
     */
    public static void loadImage(Context context, String url,
                                 ImageView imageView, int placeholderResId) {
        Context checkedContext = checkContext(context);
        if (checkedContext == null) {
            return;
        }
        if (placeholderResId <= 0) {
            loadImageNoDefault(checkedContext, url, imageView, false);
            return;
        }
        // The same drawable is used for both placeholder and error, so a failed load leaves the
        // placeholder showing.
        Drawable placeholder = checkedContext.getResources().getDrawable(placeholderResId);
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(placeholder)
                .error(placeholder);
        Glide.with(checkedContext)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    private static boolean assertDestroyed(Activity activity) {
        // Activity.isDestroyed exists only from API 17. The short-circuit skips the call below
        // that, where a destroyed activity reads as not destroyed.
        return Build.VERSION.SDK_INT >= 17 && activity.isDestroyed();
    }

    /**
     * isUseDiskCache true caches the decoded resource on disk. False bypasses the disk cache
     * entirely.
     */
    public static void loadImageNoDefault(Context context, String url,
                                          ImageView imageView, boolean isUseDiskCache) {
        if (context == null) {
            return;
        }
        if (isUseDiskCache) {
            Glide.with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(imageView);
        } else {
            Glide.with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        }

    }


    /**
     * Returns null to tell the caller to skip loading. Glide rejects loads for a destroyed
     * Activity on the main thread. Off the main thread, or for an Application context, the context
     * passes through unchanged.
     */
    private static Context checkContext(Context context) {
        if (context == null) {
            return null;
        }
        if (Util.isOnMainThread() && !(context instanceof Application)) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing() || assertDestroyed(activity)) {
                    return null;
                }
            }
        }
        return context;
    }

    public static boolean isVertical(String imgPath) {//竖屏
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;//只解析图片边沿，获取宽高
        // With inJustDecodeBounds no pixels are allocated. On a failed decode both dimensions stay
        // -1, so the result is false. A square image also gives false.
        BitmapFactory.decodeFile(imgPath, opt);
        if (opt.outWidth < opt.outHeight) {//竖屏
            return true;
        } else {
            return false;
        }
    }

    /**
     * The int is loaded as a resource and must decode as a GIF because of asGif().
     */
    public static void loadGiftImage(Context context, int id, ImageView imageView) {
        if (context == null) {
            return;
        }
        Glide.with(context).asGif()
            .load(id)
            .into(imageView);
    }
}

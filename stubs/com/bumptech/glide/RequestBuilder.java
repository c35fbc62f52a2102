// Stand-in for Glide 4's RequestBuilder: into(ImageView) shows the placeholder, decodes on a worker thread (a file,
// content or http path, a resource id, a bitmap; a video path gives a frame through MediaMetadataRetriever; a gif
// is decoded animated where the platform can) and sets the result on the main thread, unless a newer request for
// the same view came since. No caches.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageDecoder;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestBuilder {

    private static final ExecutorService DECODER = Executors.newFixedThreadPool(2, r -> {
        Thread thread = new Thread(r, "glide-decode");
        thread.setDaemon(true);
        return thread;
    });
    private static final Map<ImageView, RequestBuilder> LATEST = Collections.synchronizedMap(new WeakHashMap<>());

    private final Context context;
    private final boolean gif;
    private Object model;
    private RequestOptions options = new RequestOptions();
    private int crossFadeMillis;

    RequestBuilder(Context context, boolean gif) {
        this.context = context;
        this.gif = gif;
    }

    public RequestBuilder load(Object model) {
        this.model = model;
        return this;
    }

    public RequestBuilder apply(RequestOptions options) {
        // Replaces every option set before; Glide's apply merges the given options into those
        // already on the request.
        this.options = options;
        return this;
    }

    public RequestBuilder transition(DrawableTransitionOptions transition) {
        crossFadeMillis = transition.crossFadeMillis;
        return this;
    }

    /**
     * The strategy is ignored, as nothing is cached here; in Glide it decides what is written to
     * the disk cache.
     */
    public RequestBuilder diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }

    /**
     * Returns nothing, while Glide's into(ImageView) returns the target it loads into.
     */
    public void into(ImageView view) {
        LATEST.put(view, this);
        view.setImageDrawable(options.placeholder);
        // The size is read once, at call time, so before layout it is zero and the centre-crop in
        // decode is skipped; Glide waits until the view has been measured before it loads.
        int width = view.getWidth();
        int height = view.getHeight();
        DECODER.execute(() -> {
            Drawable result;
            try {
                result = decode(width, height);
            } catch (Throwable t) {
                result = null;
            }
            Drawable loaded = result;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (LATEST.get(view) == this) {
                    LATEST.remove(view);
                    show(view, loaded);
                }
            });
        });
    }

    private void show(ImageView view, Drawable result) {
        if (result == null) {
            if (options.error != null) {
                view.setImageDrawable(options.error);
            }
            return;
        }
        if (crossFadeMillis > 0) {
            Drawable from = view.getDrawable() != null ? view.getDrawable() : new ColorDrawable(0);
            TransitionDrawable fade = new TransitionDrawable(new Drawable[]{from, result});
            fade.setCrossFadeEnabled(true);
            view.setImageDrawable(fade);
            fade.startTransition(crossFadeMillis);
        } else {
            view.setImageDrawable(result);
        }
        if (result instanceof Animatable) {
            ((Animatable) result).start();
        }
    }

    private Drawable decode(int width, int height) throws Exception {
        Bitmap bitmap = null;
        if (model instanceof Bitmap) {
            bitmap = (Bitmap) model;
        } else if (model instanceof Integer) {
            if (gif) {
                Drawable animated = decodeAnimated(ImageDecoder.createSource(context.getResources(), (Integer) model));
                if (animated != null) {
                    return animated;
                }
            }
            Drawable drawable = context.getDrawable((Integer) model);
            if (!(drawable instanceof BitmapDrawable)) {
                return drawable;
            }
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (model != null) {
            String path = model.toString();
            if (path.startsWith("http://") || path.startsWith("https://")) {
                try (InputStream in = new URL(path).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } else {
                Uri uri = path.startsWith("/") ? Uri.fromFile(new File(path)) : Uri.parse(path);
                if (gif || path.toLowerCase().endsWith(".gif")) {
                    Drawable animated = decodeAnimated(ImageDecoder.createSource(context.getContentResolver(), uri));
                    if (animated != null) {
                        return animated;
                    }
                }
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                if (bitmap == null && "file".equals(uri.getScheme())) {
                    bitmap = videoFrame(uri.getPath());
                }
            }
        }
        if (bitmap == null) {
            return null;
        }
        if (options.centerCrop && width > 0 && height > 0) {
            bitmap = centerCrop(bitmap, width, height);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    private static Drawable decodeAnimated(ImageDecoder.Source source) {
        try {
            return ImageDecoder.decodeDrawable(source);
        } catch (Throwable t) {
            return null;
        }
    }

    private static Bitmap videoFrame(String path) throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            retriever.release();
        }
    }

    private static Bitmap centerCrop(Bitmap source, int width, int height) {
        float scale = Math.max(width / (float) source.getWidth(), height / (float) source.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - source.getWidth() * scale) / 2, (height - source.getHeight() * scale) / 2);
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }
}

// Stand-in for uCrop's UCrop builder: source and destination Uris plus options, started as UCropActivity (the
// stand-in crop screen) for a result.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public final class UCrop {

    public static final int RESULT_ERROR = 96;
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    static final String EXTRA_ASPECT_RATIO_X = "com.yalantis.ucrop.AspectRatioX";
    static final String EXTRA_ASPECT_RATIO_Y = "com.yalantis.ucrop.AspectRatioY";
    static final String EXTRA_MAX_SIZE_X = "com.yalantis.ucrop.MaxSizeX";
    static final String EXTRA_MAX_SIZE_Y = "com.yalantis.ucrop.MaxSizeY";

    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        extras.putAll(options.bundle);
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, UCropActivity.class).putExtras(extras), requestCode);
    }

    public static class Options {
        private final Bundle bundle = new Bundle();

        /** Gestures on the crop area; the stand-in screen has none. */
        public void setAllowedGestures(int tabScale, int tabRotate, int tabAspectRatio) {
        }

        /** The stand-in screen shows only its cancel and done buttons. */
        public void setHideBottomControls(boolean hide) {
        }

        /** The stand-in crop frame is fixed: the centred largest area of the aspect ratio. */
        public void setFreeStyleCropEnabled(boolean enabled) {
        }

        public void withMaxResultSize(int width, int height) {
            bundle.putInt(EXTRA_MAX_SIZE_X, width);
            bundle.putInt(EXTRA_MAX_SIZE_Y, height);
        }

        public void withAspectRatio(float x, float y) {
            bundle.putFloat(EXTRA_ASPECT_RATIO_X, x);
            bundle.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        }
    }
}

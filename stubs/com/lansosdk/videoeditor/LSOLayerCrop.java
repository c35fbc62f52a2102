// Stands in for the video SDK's crop view (com.lansosdk): a plain renderer stand-in written from its
// callers. It shows one layer and keeps the crop rectangle and time it is given.
package com.lansosdk.videoeditor;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.lansosdk.box.LSOFrameLayout;
import com.lansosdk.box.OnCreateListener;
import com.lansosdk.box.videoEditor.LSOLayer;

public class LSOLayerCrop extends LSOFrameLayout {
    private LSOLayer layer;
    private final float[] cropRectPercent = {0f, 0f, 1f, 1f};
    private long timeUs;
    private boolean started;

    public LSOLayerCrop(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    /** Shows the layer at its own size; onCreate follows on the main looper. */
    public void onCreateAsync(LSOLayer layer, OnCreateListener listener) {
        this.layer = layer;
        setPlayerSizeAsync((int) layer.getLayerWidth(), (int) layer.getLayerHeight(), listener);
    }

    public void start() {
        started = true;
    }

    public void seekToTimeUs(long timeUs) {
        this.timeUs = Math.max(0, timeUs);
    }

    public void setCropRectPercent(float x, float y, float width, float height) {
        cropRectPercent[0] = x;
        cropRectPercent[1] = y;
        cropRectPercent[2] = width;
        cropRectPercent[3] = height;
    }

    public void setCropRectToOriginal() {
        setCropRectPercent(0f, 0f, 1f, 1f);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        started = false;
        layer = null;
    }
}

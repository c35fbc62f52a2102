// Stands in for the video SDK (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.box.videoEditor;

import android.graphics.RectF;

/** A mosaic area of a layer: where it covers (player view pixels) and its strength (0 to 1). */
public class LSOMosaicRect {
    private final RectF rect = new RectF();
    private float strength = 1f;

    public void setRect(float x, float y, float width, float height) {
        rect.set(x, y, x + width, y + height);
    }

    public RectF getRect() {
        return rect;
    }

    public float getStrength() {
        return strength;
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }
}

package com.bridatix.common.view.timeview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What every strip of the timeline shares: the checked state, whether it may be trimmed, and its
 * key frames, kept as view x positions in ascending order (the order of the layer's key frames).
 * One key frame may be highlighted: the one the play head stands on.
 */
public class EditorBaseStrip {
    private boolean checked = false;
    private boolean clipEnable = true;
    private final List<Float> keyFrames = new ArrayList<>();
    /**
     * Index into keyFrames of the highlighted key frame, -1 for none.
     */
    private int keyFrameInIndex = -1;

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setClipEnable(boolean clipEnable) {
        this.clipEnable = clipEnable;
    }

    public boolean isClipEnable() {
        return clipEnable;
    }

    /**
     * Adds a key frame at view x; one already there is not added twice.
     */
    public void addKeyFrame(float x) {
        if (!keyFrames.contains(x)) {
            if (keyFrameInIndex != -1 && x < keyFrames.get(keyFrameInIndex)) keyFrameInIndex++;
            keyFrames.add(x);
            Collections.sort(keyFrames);
        }
    }

    /**
     * Highlights the key frame at keyFrameIndex; -1 (or any index out of range) highlights none.
     */
    public void showKeyFrameInStatus(int keyFrameIndex) {
        keyFrameInIndex = keyFrameIndex >= 0 && keyFrameIndex < keyFrames.size() ? keyFrameIndex : -1;
    }

    /**
     * Deletes the highlighted key frame, if any.
     */
    public void deleteKeyFrame() {
        if (keyFrameInIndex != -1) {
            keyFrames.remove(keyFrameInIndex);
            keyFrameInIndex = -1;
        }
    }

    public void deleteAllKeyFrame() {
        keyFrames.clear();
        keyFrameInIndex = -1;
    }

    /**
     * Moves every key frame by dx, as the strip's body moved.
     */
    public void updateKeyFrame(float dx) {
        for (int i = 0; i < keyFrames.size(); i++) {
            keyFrames.set(i, keyFrames.get(i) + dx);
        }
    }

    /**
     * Draws each key frame centred on (x, centerY): inIcon for the highlighted one, outIcon for
     * the others.
     */
    public void drawKeyFramesIcon(Canvas canvas, Paint paint, float centerY, Bitmap inIcon, Bitmap outIcon) {
        for (int i = 0; i < keyFrames.size(); i++) {
            Bitmap icon = i == keyFrameInIndex ? inIcon : outIcon;
            if (icon != null) {
                canvas.drawBitmap(icon, keyFrames.get(i) - icon.getWidth() / 2f, centerY - icon.getHeight() / 2f, paint);
            }
        }
    }
}

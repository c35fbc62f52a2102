package com.bridatix.common.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bridatix.common.bean.EditorMediaBean;

/**
 * The trim bar of one track in EditorAudioTimeView: a waveform over the whole view width (the
 * whole clip) with a left and a right handle. The handles' x positions map linearly onto
 * 0..duration (ms of the bean), and they keep at least two handle widths apart.
 */
public class EditorAudioTimeViewManager {
    private static final int BAR_COUNT = 60;

    private EditorMediaBean mediaBean;
    private OnWidthChangeListener onWidthChangeListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float width;
    private float height;
    private float handleWidth;
    /**
     * View x of the left and right trim positions.
     */
    private float left;
    private float right;
    private float[] bars = new float[0];

    public EditorAudioTimeViewManager(EditorMediaBean mediaBean) {
        this.mediaBean = mediaBean;
    }

    /**
     * Shows another track; its saved cut (if any) places the handles.
     */
    public void setMediaEntityBean(EditorMediaBean mediaBean) {
        this.mediaBean = mediaBean;
        placeHandles();
    }

    public void setOnWidthChangeListener(OnWidthChangeListener onWidthChangeListener) {
        this.onWidthChangeListener = onWidthChangeListener;
    }

    /**
     * Called with the view size: lays out the handles and the waveform bars. The bar heights are
     * a fixed pattern taken from the track's path, not decoded sound.
     */
    public void initWaveformData(int w, int h) {
        width = w;
        height = h;
        handleWidth = Math.max(4, h / 4f);
        int seed = mediaBean.path != null ? mediaBean.path.hashCode() : 0;
        bars = new float[BAR_COUNT];
        for (int i = 0; i < BAR_COUNT; i++) {
            seed = seed * 1103515245 + 12345;
            bars[i] = 0.3f + ((seed >>> 16) & 0x7FFF) / 32767f * 0.7f;
        }
        placeHandles();
    }

    private void placeHandles() {
        left = 0;
        right = width;
        if (mediaBean.hasCutDuration && mediaBean.duration > 0) {
            left = mediaBean.cutStartTime / mediaBean.duration * width;
            right = mediaBean.cutEndTime / mediaBean.duration * width;
        }
    }

    public void toDraw(Canvas canvas) {
        if (width <= 0) {
            return;
        }
        float step = width / BAR_COUNT;
        for (int i = 0; i < bars.length; i++) {
            float x = i * step + step / 2;
            paint.setColor(x >= left && x <= right ? Color.parseColor("#FFDB3253") : Color.GRAY);
            float half = bars[i] * height / 2;
            canvas.drawRect(x - step / 4, height / 2 - half, x + step / 4, height / 2 + half, paint);
        }
        paint.setColor(Color.WHITE);
        canvas.drawRect(getLeftRectF(), paint);
        canvas.drawRect(getRightRectF(), paint);
    }

    private RectF getLeftRectF() {
        return new RectF(left, 0, left + handleWidth, height);
    }

    private RectF getRightRectF() {
        return new RectF(right - handleWidth, 0, right, height);
    }

    public boolean whetherInLeftRectF(float x, float y) {
        return inHandle(getLeftRectF(), x, y);
    }

    public boolean whetherInRightRectF(float x, float y) {
        return inHandle(getRightRectF(), x, y);
    }

    private boolean inHandle(RectF handle, float x, float y) {
        handle.inset(-handleWidth, 0);
        return handle.contains(x, y);
    }

    /**
     * Moves the left handle by dx, within 0 and the right handle.
     */
    public void clipLeft(float dx) {
        left = Math.max(0, Math.min(left + dx, right - 2 * handleWidth));
        if (onWidthChangeListener != null) {
            onWidthChangeListener.onLeftChange(left);
        }
    }

    /**
     * Moves the right handle by dx, within the left handle and the view width.
     */
    public void clipRight(float dx) {
        right = Math.min(width, Math.max(right + dx, left + 2 * handleWidth));
        if (onWidthChangeListener != null) {
            onWidthChangeListener.onRightChange(right);
        }
    }

    /**
     * The end of a drag.
     */
    public void clipEnd() {
        if (onWidthChangeListener != null) {
            onWidthChangeListener.onChangeEnd(left, right);
        }
    }

    /**
     * Start of the cut in ms of the clip; 0 at the left edge.
     */
    public float getCutStartTime() {
        return width > 0 ? left / width * mediaBean.duration : 0;
    }

    /**
     * End of the cut in ms of the clip; the duration at the right edge.
     */
    public float getCutEndTime() {
        return width > 0 && right < width ? right / width * mediaBean.duration : mediaBean.duration;
    }

    public interface OnWidthChangeListener {
        void onLeftChange(float left);

        void onRightChange(float right);

        void onChangeEnd(float left, float right);
    }
}

/*
 * A spinner view. onDraw paints a 270-degree arc, whose start angle comes from the time elapsed
 * since startLoading, with the loading text below it. While turning, each draw schedules the next
 * redraw 50 ms later. Detaching from the window clears startTime, which ends that loop at the next
 * draw and leaves the arc at 0 degrees.
 */
package com.bridatix.common.view.progressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A turning arc with a line of text under it, as the export dialog shows.
 */
public class EditorLoadingView extends View {
    private static final long TURN_MS = 1000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String loadingText = "";
    /**
     * -1 while not turning; otherwise the wall-clock time from which the angle is measured.
     */
    private long startTime = -1;

    public EditorLoadingView(Context context) {
        this(context, null);
    }

    public EditorLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
        invalidate();
    }

    /**
     * Starts turning; it turns while it is attached.
     */
    public void startLoading() {
        startTime = System.currentTimeMillis();
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        startTime = -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float textSize = density * 14;
        // The arc is 80% of the room left after two text lines, capped at 48 dp.
        float size = Math.min(Math.min(getWidth(), getHeight() - textSize * 2) * 0.8f, density * 48);
        float stroke = density * 3;
        // The arc and the text block are centred together vertically.
        float top = (getHeight() - size - textSize * 2) / 2;
        RectF arc = new RectF((getWidth() - size) / 2, top, (getWidth() + size) / 2, top + size);
        // One full turn every TURN_MS; for example, 250 ms after the start the arc begins at 90
        // degrees.
        float angle = startTime < 0 ? 0 : (System.currentTimeMillis() - startTime) % TURN_MS * 360f / TURN_MS;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        canvas.drawArc(arc, angle, 270, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(loadingText, getWidth() / 2f, arc.bottom + stroke + textSize * 1.4f, paint);
        if (startTime >= 0) {
            // Each frame schedules the next one until startTime is cleared, which keeps the arc
            // turning without a separate animator.
            postInvalidateDelayed(50);
        }
    }
}

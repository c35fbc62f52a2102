/*
 * A Drawable for a floating frame: a thin white rectangle along its bounds plus thicker L-shaped
 * marks at the four corners. borderSize, 24 dp, sets the reported corner zone size, the mark
 * length and the line widths, so the marks scale with the zone the view uses for hit testing.
 */
package com.bridatix.common.view.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.bridatix.common.util.EditorMeasureUtil;

/**
 * The floating frame of EditorProtectedAreaView: a border with a mark in each corner. The corner
 * zones, getBorderWidth() x getBorderHeight(), are where the view takes corner touches.
 */
public class EditorFloatDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 24 dp in pixels. Width and height both return it, so each corner zone is square.
     */
    private final int borderSize;

    public EditorFloatDrawable(Context context) {
        borderSize = EditorMeasureUtil.dip2px(context, 24);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
    }

    public int getBorderWidth() {
        return borderSize;
    }

    public int getBorderHeight() {
        return borderSize;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // The outline is a twelfth of borderSize wide, but at least 2 px. For example, 72 px gives
        // 6, and the corner marks are drawn three times as thick.
        float line = Math.max(2, borderSize / 12f);
        paint.setStrokeWidth(line);
        canvas.drawRect(b, paint);
        float corner = borderSize / 2f;
        paint.setStrokeWidth(line * 3);
        // drawLines reads four floats per segment. Each corner gets two segments, each half of
        // borderSize long, running inward along the two edges that meet there.
        float[] pts = {
                b.left, b.top, b.left + corner, b.top, b.left, b.top, b.left, b.top + corner,
                b.right, b.top, b.right - corner, b.top, b.right, b.top, b.right, b.top + corner,
                b.left, b.bottom, b.left + corner, b.bottom, b.left, b.bottom, b.left, b.bottom - corner,
                b.right, b.bottom, b.right - corner, b.bottom, b.right, b.bottom, b.right, b.bottom - corner};
        canvas.drawLines(pts, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because only the strokes are painted and the rest of the bounds stays
        // see-through.
        return PixelFormat.TRANSLUCENT;
    }
}

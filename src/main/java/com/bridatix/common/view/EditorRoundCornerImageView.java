/*
 * An ImageView that clips its normal image drawing to a rounded rectangle with a 6 dp radius. When
 * checked, it then draws a coloured rounded border and a round badge with a white tick in the
 * top-right corner, on top of the clipped image.
 */
package com.bridatix.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image with rounded corners; when checked it gets a coloured border and a check mark.
 */
public class EditorRoundCornerImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private boolean check = false;

    public EditorRoundCornerImageView(Context context) {
        this(context, null);
    }

    public EditorRoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCheck(boolean check) {
        this.check = check;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is 6 dp; the border width and the badge inset are derived from it.
        float radius = getResources().getDisplayMetrics().density * 6;
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // save and restore keep the clip to the image only, so the border and badge drawn
        // afterwards are not cut off at the rounded corners.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        if (check) {
            float stroke = radius / 2;
            paint.setColor(Color.parseColor("#FFDB3253"));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            // The stroke straddles its path, so insetting by half the stroke keeps the whole
            // border inside the view.
            bounds.inset(stroke / 2, stroke / 2);
            canvas.drawRoundRect(bounds, radius, radius, paint);
            // The badge radius is a sixth of the shorter side, and the badge is placed one stroke
            // width in from the top and right edges.
            float r = Math.min(getWidth(), getHeight()) / 6f;
            float cx = getWidth() - r - stroke;
            float cy = r + stroke;
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx, cy, r, paint);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            // The tick's three points are scaled by r, so the tick grows with the badge; it reuses
            // the stroke width set for the border.
            Path mark = new Path();
            mark.moveTo(cx - r / 2, cy);
            mark.lineTo(cx - r / 8, cy + r / 2.5f);
            mark.lineTo(cx + r / 2, cy - r / 3);
            canvas.drawPath(mark, paint);
        }
    }
}

/*
 * A palette view that lays colors out in a grid of at most 12 columns, with square cells sized to
 * fit both the width and the height. It draws each colour as a filled circle and puts a white ring
 * around the selected one. onTouchEvent maps an ACTION_UP point back to a cell index using the
 * same cell() size, stores it in selected and reports the index and colour to the listener.
 * setColors clears the selection, because the old index may not exist in the new array.
 */
package com.bridatix.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A palette of round swatches, up to 12 a row; a tap picks one and reports its index and colour.
 */
public class EditorColorPickView extends View {
    private static final int COLUMNS = 12;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] colors = new int[0];
    private int selected = -1;
    private onClickColorListener onClickColorListener;

    public EditorColorPickView(Context context) {
        this(context, null);
    }

    public EditorColorPickView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        selected = -1;
        invalidate();
    }

    public void setOnClickColorListener(onClickColorListener onClickColorListener) {
        this.onClickColorListener = onClickColorListener;
    }

    private int columns() {
        // The result is at least 1, so cell() and onDraw never divide by zero on an empty array.
        // For example, 5 colours give 5 columns and 30 give 12.
        return Math.max(1, Math.min(COLUMNS, colors.length));
    }

    private float cell() {
        // This is ceiling division, so 30 colours in 12 columns need 3 rows.
        int rows = (colors.length + columns() - 1) / columns();
        // Taking the smaller of width/columns and height/rows keeps cells square and every row on
        // screen. With no colours the cell is 0, and onTouchEvent then ignores taps.
        return Math.min(getWidth() / (float) columns(), rows == 0 ? 0 : getHeight() / (float) rows);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The view claims the down event so that it is sent the up event of the same gesture.
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && cell() > 0) {
            // The index is row times columns plus column. For example, with a 30 px cell a tap at
            // (95, 40) is row 1, column 3, so index 1*12 + 3 = 15 in a full 12-column grid.
            int index = (int) (event.getY() / cell()) * columns() + (int) (event.getX() / cell());
            // Taps right of the last column are dropped, because integer division would otherwise
            // wrap them onto the next row. The index < length check drops the empty cells at the
            // end of the last row.
            if (event.getX() >= 0 && event.getY() >= 0
                    && event.getX() < cell() * columns() && index < colors.length) {
                selected = index;
                invalidate();
                if (onClickColorListener != null) {
                    onClickColorListener.onClickColor(index, colors[index]);
                }
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = cell();
        for (int i = 0; i < colors.length; i++) {
            float cx = (i % columns() + 0.5f) * cell;
            float cy = (i / columns() + 0.5f) * cell;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colors[i]);
            canvas.drawCircle(cx, cy, cell * 0.35f, paint);
            if (i == selected) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(cell * 0.06f);
                paint.setColor(Color.WHITE);
                canvas.drawCircle(cx, cy, cell * 0.45f, paint);
            }
        }
    }

    public interface onClickColorListener {
        void onClickColor(int index, int color);
    }
}

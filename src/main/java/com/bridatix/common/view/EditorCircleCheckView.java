/*
 * A round check view that draws everything itself in onDraw: unchecked it is a white ring, and
 * checked it is a disc filled with circleColor, with count printed in white when count is not -1.
 * The click listener set up in the constructor only forwards taps to OnCircleCheckListener. The
 * checked state changes only when the owner calls setCheck. Every setter that changes the look
 * calls invalidate, so the next frame shows the new state.
 */
package com.bridatix.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round check box that shows the pick order when checked. A tap does not change the state
 * itself: it tells the listener onCheck (when unchecked) or onUnCheck (when checked), and the
 * listener decides through setCheck.
 */
public class EditorCircleCheckView extends View {
    /**
     * One paint is shared by the ring, the disc and the number; onDraw sets the style and colour
     * each shape needs just before drawing it.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean check = false;
    private boolean checkEnable = true;
    /**
     * The order number shown when checked, -1 for none.
     */
    private int count = -1;
    private int circleColor = Color.RED;
    private OnCircleCheckListener onCircleCheckListener;

    public EditorCircleCheckView(Context context) {
        this(context, null);
    }

    public EditorCircleCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A disabled view, or one with no listener, swallows the tap and nothing changes.
                if (!checkEnable || onCircleCheckListener == null) {
                    return;
                }
                if (check) {
                    onCircleCheckListener.onUnCheck();
                } else {
                    onCircleCheckListener.onCheck();
                }
            }
        });
    }

    public void setCheck(boolean check) {
        this.check = check;
        invalidate();
    }

    public boolean isCheck() {
        return check;
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        invalidate();
    }

    /**
     * Whether taps reach the listener.
     */
    public void setCheckEnable(boolean checkEnable) {
        // There is no invalidate here because the flag changes only how taps are handled, not what
        // is drawn.
        this.checkEnable = checkEnable;
    }

    public void setOnCircleCheckListener(OnCircleCheckListener onCircleCheckListener) {
        this.onCircleCheckListener = onCircleCheckListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke is an eighth of the smaller half-size, but at least 2 px. For example, a
        // 48x48 view gives min(24, 24) / 8 = 3 and a radius of 24 - 3 = 21, so the ring stays
        // inside the view.
        float stroke = Math.max(2, Math.min(cx, cy) / 8);
        float radius = Math.min(cx, cy) - stroke;
        if (check) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(circleColor);
            canvas.drawCircle(cx, cy, radius, paint);
            // Only -1 leaves the disc plain; any other value, 0 included, is printed.
            if (count != -1) {
                paint.setColor(Color.WHITE);
                paint.setTextSize(radius);
                paint.setTextAlign(Paint.Align.CENTER);
                // Ascent is negative, so subtracting half of (descent + ascent) moves the baseline
                // down just enough to centre the glyphs vertically on cy.
                canvas.drawText(String.valueOf(count), cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
            }
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }

    public interface OnCircleCheckListener {
        void onCheck();

        void onUnCheck();
    }
}

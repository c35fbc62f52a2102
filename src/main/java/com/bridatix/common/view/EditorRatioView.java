/*
 * Draws one ratio choice. A stroked box in ratioW:ratioH proportion sits centred in the space
 * above a line of text, an optional icon is centred inside the box, and the label is centred below
 * it. Everything is drawn in the highlight colour when checked and in white otherwise. All sizes
 * are worked out from the view height in onDraw, so the drawing scales with whatever size the
 * layout gives the view.
 */
package com.bridatix.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * One choice of the canvas ratio dialog: a frame in w:h proportion holding an icon (if given)
 * and the label, drawn highlighted when checked.
 */
public class EditorRatioView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float ratioW = 1;
    private float ratioH = 1;
    private String content = "";
    private Bitmap checkedIcon;
    private Bitmap normalIcon;
    private boolean check = false;

    public EditorRatioView(Context context) {
        this(context, null);
    }

    public EditorRatioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Made clickable so the view takes taps and its click listeners fire.
        setClickable(true);
    }

    public void setRatioAndContent(float w, float h, String content) {
        this.ratioW = w;
        this.ratioH = h;
        this.content = content;
        invalidate();
    }

    /**
     * Icons for the checked and the normal state; null draws none.
     */
    public void setIcon(Bitmap checkedIcon, Bitmap normalIcon) {
        this.checkedIcon = checkedIcon;
        this.normalIcon = normalIcon;
        invalidate();
    }

    public void setCheck(boolean check) {
        this.check = check;
        invalidate();
    }

    public boolean isCheck() {
        return check;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int color = check ? Color.parseColor("#FFDB3253") : Color.WHITE;
        // The text is a fifth of the view height; the box gets the height that is left after 1.6
        // text heights.
        float textSize = getHeight() / 5f;
        float boxMax = getHeight() - textSize * 1.6f;
        // The scale fits the ratio into 80% of the width and into boxMax. For example, a 100x100
        // view has text 20 and boxMax 68, so 16:9 gives scale = min(80/16, 68/9) = 5 and an 80x45
        // box.
        float scale = Math.min(getWidth() * 0.8f / ratioW, boxMax / ratioH);
        float boxW = ratioW * scale;
        float boxH = ratioH * scale;
        // The box is centred horizontally in the view and vertically within the top boxMax band.
        RectF box = new RectF((getWidth() - boxW) / 2, (boxMax - boxH) / 2, (getWidth() + boxW) / 2, (boxMax + boxH) / 2);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(2, textSize / 8));
        canvas.drawRect(box, paint);
        Bitmap icon = check ? checkedIcon : normalIcon;
        if (icon != null) {
            // The icon is a square 60% of the box's shorter side; the null source rect scales the
            // whole bitmap into it.
            float size = Math.min(box.width(), box.height()) * 0.6f;
            RectF dst = new RectF(box.centerX() - size / 2, box.centerY() - size / 2, box.centerX() + size / 2, box.centerY() + size / 2);
            canvas.drawBitmap(icon, null, dst, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // The baseline sits 0.3 text heights above the bottom edge, in the band left free below
        // the box.
        canvas.drawText(content, getWidth() / 2f, getHeight() - textSize * 0.3f, paint);
    }
}

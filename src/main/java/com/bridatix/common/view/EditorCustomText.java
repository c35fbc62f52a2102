/*
 * Keeps the content, style and placement of one piece of editable text, and draws it either onto a
 * caller's canvas or into a separate bitmap. The rectangle textRectF is central: remeasure sizes
 * it from content and textSize at the origin, and reset, setCenter, scale and loadTextInfo place
 * it, while showText, the bitmap methods and getTextInfo read it. The default and center
 * constructors leave it null, so reset, remeasure, setContent or loadTextInfo must run before
 * showText, move, setCenter or scale. One TextPaint field is shared by measuring and drawing, so
 * each pass sets size, color, alpha and style again before it draws.
 */
package com.bridatix.common.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.bridatix.common.bean.EditorConstant;
import com.bridatix.common.bean.EditorTextInfo;

public class EditorCustomText {
    /**
     * 文本的内容
     */
    private String content;

    /**
     * 缩放的矩形
     */
    private RectF zoomRectF;

    /**
     * 文字的矩形对象
     */
    private RectF textRectF;

    /**
     * 画笔
     */
    private TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    /**
     * 画文字的boudns
     */
    private Rect rectText;

    /**
     * 背景色
     */
    private int backgroundColor = Color.TRANSPARENT;
    /**
     * 普通状态下的字体颜色
     */
    private int textColor = Color.WHITE;

    /**
     * 描边的颜色
     */
    private int borderColor = Color.WHITE;

    /**
     * 阴影的颜色
     */
    private int shadowColor = Color.TRANSPARENT;

    /**
     * 白色背景的边框的宽度
     */
    private float whiteBorderWidth = 5f;
    /**
     * 字体的大小
     */
    private float textSize = 100f;
    /**
     * 普通状态下的笔画宽度
     */
    private float normalStrokeWidth = 5;
    /**
     * 描边的宽度
     */
    private float borderStrokeWidth = 5;

    /**
     * 字体的透明度
     */
    private int textAlpha = EditorConstant.TEXT_ALPHA_CONSTANT;
    /**
     * 阴影半径
     */
    private float shadowRadius = 8f;
    /**
     * 阴影xy方向的偏移量
     */
    private float shadowDx = 5f;
    private float shadowDy = 5f;

    /**
     * 累计旋转的角度
     */
    private float totalAngle = 0;
    /**
     * 文字之间的行间距
     */
    private float spacingMult = 1f;
    /**
     * Passed with spacingMult to every StaticLayout in the bitmap methods, and nothing here
     * changes either value, so wrapped lines use plain line height with no extra gap.
     */
    private float spacingAdd = 0f;
    /**
     * 文字的中心点的x坐标
     */
    private float centerX;
    /**
     * 文字的中心点的y坐标
     */
    private float centerY;
    /**
     * 宽的转换比例
     */
    private float conversionWidthRatio;
    /**
     * 高的转换比例
     */
    private float conversionHeightRatio;
    private float totalLeft;
    private float totalRight;
    // 画文字的bitmap
    Bitmap bitmap;

    /**
     * Leaves textRectF null and the center at (0, 0); the first content is the default placeholder
     * string.
     */
    public EditorCustomText(){
        zoomRectF = new RectF();
        rectText = new Rect();
        content = "输入文字";
        totalAngle = 0;
    }

    /**
     * Only stores the center, and textRectF is still null; reset() is what builds the rectangle
     * around this point.
     */
    public EditorCustomText(float centerX, float centerY){
        this();
        this.centerX = centerX;
        this.centerY = centerY;
    }

    /**
     * The center is still (0, 0) here, so an info without a stored rectangle puts the text
     * centered on the origin: a 200x100 box lands at left -100, top -50.
     */
    public EditorCustomText(EditorTextInfo textInfo) {
        this();
        loadTextInfo(textInfo);
    }

    public String getContent() {
        return content;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public float getWhiteBorderWidth() {
        return whiteBorderWidth;
    }

    public void setWhiteBorderWidth(float whiteBorderWidth) {
        this.whiteBorderWidth = whiteBorderWidth;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getNormalStrokeWidth() {
        return normalStrokeWidth;
    }

    public void setNormalStrokeWidth(float normalStrokeWidth) {
        this.normalStrokeWidth = normalStrokeWidth;
    }

    public float getBorderStrokeWidth() {
        return borderStrokeWidth;
    }

    public void setBorderStrokeWidth(float borderStrokeWidth) {
        this.borderStrokeWidth = borderStrokeWidth;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public float getShadowDx() {
        return shadowDx;
    }

    public void setShadowDx(float shadowDx) {
        this.shadowDx = shadowDx;
    }

    public float getShadowDy() {
        return shadowDy;
    }

    public void setShadowDy(float shadowDy) {
        this.shadowDy = shadowDy;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public RectF getTextRectF() {
        return textRectF;
    }

    public RectF getZoomRectF() {
        return zoomRectF;
    }

    public float getTotalAngle() {
        return totalAngle;
    }

    /**
     * 将文字绘制到canvas上
     * @param canvas
     */
    public void showText(Canvas canvas) {
        // Builds the square resize handle of side 4*25 = 100 centered on the text box's
        // bottom-right corner; with right 300 and bottom 120 it spans 250..350 by 70..170.
        int paddingW = 25;
        int paddingH = 25;
        zoomRectF.left = textRectF.right - paddingW * 2;
        zoomRectF.top = textRectF.bottom - paddingH * 2;
        zoomRectF.right = zoomRectF.left + paddingW * 4;
        zoomRectF.bottom = zoomRectF.top + paddingH * 4;
        // These metrics come from the paint at textSize, the size the glyphs are drawn at.
        // The baseline below depends on the two matching.
        paint.setTextSize(textSize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Rotates around the box center, and the matching restore keeps the rotation from reaching
        // anything drawn on this canvas later.
        canvas.save();
        canvas.rotate(totalAngle, textRectF.centerX(), textRectF.centerY());

        // 画字的背景色
        paint.setStyle(Paint.Style.FILL);
        // The fill is skipped for a transparent background; alpha is set after color because
        // setColor replaces the paint's alpha.
        if (backgroundColor != Color.TRANSPARENT) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(backgroundColor);
            paint.setAlpha(textAlpha);
            canvas.drawRoundRect(textRectF, 0, 0, paint);
        }

        // 画白色的边框
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(whiteBorderWidth);
        canvas.drawRoundRect(textRectF, 0, 0, paint);

        // 画描边
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextSize(textSize);
        paint.setAlpha(textAlpha);
        paint.setColor(borderColor);
        paint.setStrokeWidth(borderStrokeWidth);
        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        paint.setAlpha(textAlpha);
        // The baseline sits fontMetrics.bottom above the box bottom, so descenders end at the box
        // edge; the text is drawn as one line from the left edge, with no wrapping.
        canvas.drawText(content, textRectF.left, textRectF.bottom - fontMetrics.bottom, paint);
        // 画字的内部
        paint.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setAlpha(textAlpha);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(normalStrokeWidth);
        // Drawn over the thickened outline at the same baseline, so borderColor shows only as a
        // rim around each glyph.
        canvas.drawText(content, textRectF.left, textRectF.bottom - fontMetrics.bottom, paint);

        canvas.restore();
    }

    /**
     * Shifts the box by whole-pixel deltas; the rotation angle and the size stay as they are.
     */
    public void move(int left, int top) {
        textRectF.offset(left, top);
    }

    /**
     * Adds degrees to the running total without wrapping, so the angle can grow past 360.
     */
    public void rotate(float tempAngle) {
        totalAngle += tempAngle;
    }

    /**
     * Multiplies textSize and the outline and shadow metrics, but not whiteBorderWidth or
     * normalStrokeWidth. It then re-centers the new box on the old center. Example: a 200x100 box
     * at (50, 50) that grows to 300x150 gives offsets -50 and -25, so it lands at (0, 25), and its
     * center stays at (150, 100).
     */
    public void scale(float tempScale) {
        // 缩放比例必须大于0
        if (tempScale <= 0.0f) {
            // A zero or negative factor is ignored, which keeps textSize positive.
            return;
        }
        textSize *= tempScale;
        if (borderStrokeWidth != 0) {
            borderStrokeWidth *= tempScale;
        }

        if (shadowRadius != 0) {
            shadowRadius *= tempScale;
        }
        if (shadowDx != 0) {
            shadowDx *= tempScale;
        }
        if (shadowDy != 0) {
            shadowDy *= tempScale;
        }

        // Read before remeasure, because remeasure moves the box to the origin and overwrites
        // these values.
        float oldW = textRectF.width();
        float oldH = textRectF.height();
        float oldLeft = textRectF.left;
        float oldTop = textRectF.top;
        remeasure();
        float offsetW = (oldW - textRectF.width()) / 2;
        float offsetH = (oldH - textRectF.height()) / 2;

        textRectF.offsetTo(oldLeft + offsetW, oldTop + offsetH);
    }

    /**
     * Scale and rotation change separate fields, so their order does not change the result.
     */
    public void zoom(float tempAngle, float tempScale) {
        scale(tempScale);
        rotate(tempAngle);
    }

    /**
     * remeasure moves the box back to (0, 0), so the caller must place it again, for example with
     * setCenter. A null content throws in remeasure.
     */
    public void setContent(String content) {
        this.content = content;
        remeasure();
    }

    public void setCenter(float centerX, float centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
        // Places the box so its center sits on the given point; textRectF must already exist.
        textRectF.offsetTo(this.centerX - textRectF.width() / 2, this.centerY - textRectF.height() / 2);
    }

    /**
     * Restores only the placeholder text and angle; colors, sizes and shadow keep their current
     * values. It builds a new rectangle at the current textSize, centered on the stored center.
     */
    public void reset() {
        content = "输入文字";
        totalAngle = 0f;
        paint.setColor(Color.RED);
        paint.setStrokeWidth(normalStrokeWidth);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);
        paint.getTextBounds(content, 0, content.length(), rectText);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();

        // The height comes from the font's top-to-bottom box, so it is the same for any content;
        // the width is the advance width rounded up.
        int heightText = (int) (fontMetrics.bottom - fontMetrics.top);
        int lengthText = (int) Math.ceil(paint.measureText(content));
        textRectF = new RectF(0, 0, lengthText, heightText);
        textRectF.offsetTo(this.centerX - textRectF.width() / 2, this.centerY - textRectF.height() / 2);
    }

    // 在此先计算出我们需要的矩形
    public void remeasure() {
        // Sizes the box for the current content and textSize at the origin (0, 0), creating it if
        // it is null; any position it had is dropped.
        paint.setTextSize(textSize);
        paint.getTextBounds(content, 0, content.length(), rectText);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        int heightText = (int) (fontMetrics.bottom - fontMetrics.top);
        int lengthText = (int) Math.ceil(paint.measureText(content));
        if (textRectF == null) {
            textRectF = new RectF();
        } else {
            textRectF.setEmpty();
        }
        textRectF.left = 0;
        textRectF.top = 0;
        textRectF.right = lengthText;
        textRectF.bottom = heightText;
    }

    /**
     * 加载TextInfo
     * @param textInfo
     */
    public void loadTextInfo(EditorTextInfo textInfo) {
        // A null info leaves every field unchanged.
        if (textInfo == null) {
            return;
        }
        content = textInfo.getContent();
        totalAngle = textInfo.getTotalAngle();
        this.backgroundColor = textInfo.getBackgroundColor();
        this.borderColor = textInfo.getBorderColor();
        this.borderStrokeWidth = textInfo.getBorderStrokeWidth();
        this.normalStrokeWidth = textInfo.getNormalStrokeWidth();
        this.shadowColor = textInfo.getShadowColor();
        this.shadowDx = textInfo.getShadowDx();
        this.shadowDy = textInfo.getShadowDy();
        this.shadowRadius = textInfo.getShadowRadius();
        this.textAlpha = textInfo.getTextAlpha();
        this.textColor = textInfo.getTextColor();
        this.textSize = textInfo.getTextSize();
        this.whiteBorderWidth = textInfo.getWhiteBorderWidth();
        // Measuring comes first because the offsetTo calls below need the new width and height.
        remeasure();

        // Without a stored rectangle the text is centered on the current center, and the result is
        // stored back on the info. With one, only its left and top are used, and the size always
        // comes from remeasure.
        if (textInfo.getTextRectf() == null) {
            // 将文字的位置拉到中间
            textRectF.offsetTo(this.centerX - textRectF.width() / 2, this.centerY - textRectF.height() / 2);
            textInfo.setTextRectf(textRectF);
        } else {
            // 文字的位置在这里设置
            textRectF.offsetTo(textInfo.getTextRectf().left, textInfo.getTextRectf().top);
        }
    }

    /**
     * 设置宽高的转化比例
     * @param conversionWidthRatio
     * @param conversionHeightRatio
     */
    public void setConversionRatio(float conversionWidthRatio, float conversionHeightRatio) {
        // Only stored; getTextInfo copies them out when both are nonzero.
        this.conversionWidthRatio = conversionWidthRatio;
        this.conversionHeightRatio = conversionHeightRatio;
    }

    public EditorTextInfo getTextInfo() {
        // Builds a new info from the current state. Line spacing and the center are not included,
        // and zero ratios are left at the info's own defaults.
        EditorTextInfo textInfo = new EditorTextInfo();
        textInfo.setContent(content);
        textInfo.setTextRectf(textRectF);
        textInfo.setTotalAngle(totalAngle);
        if (conversionWidthRatio != 0 && conversionHeightRatio != 0) {
            textInfo.setConversionWidthRatio(conversionWidthRatio);
            textInfo.setConversionHeightRatio(conversionHeightRatio);
        }

        textInfo.setBackgroundColor(this.backgroundColor);
        textInfo.setBorderColor(this.borderColor);
        textInfo.setBorderStrokeWidth(this.borderStrokeWidth);
        textInfo.setNormalStrokeWidth(this.normalStrokeWidth);
        textInfo.setShadowColor(this.shadowColor);
        textInfo.setShadowDx(this.shadowDx);
        textInfo.setShadowDy(this.shadowDy);
        textInfo.setShadowRadius(this.shadowRadius);
        textInfo.setTextAlpha(this.textAlpha);
        textInfo.setTextColor(this.textColor);
        textInfo.setTextSize(this.textSize);
        textInfo.setWhiteBorderWidth(this.whiteBorderWidth);
        return textInfo;
    }

    /**
     * 得到文字的Bitmap
     * @return
     */
    public Bitmap getTextBitmap(){
        // Null or empty content is replaced by the placeholder and kept in the field.
        if (content == null || content.isEmpty()) {
            content = "输入文字";
        }

        if (textRectF == null || textRectF.isEmpty()){
            remeasure();
        }

        // 用于显示文字的
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // 画描边
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setTextSize(textSize);
        textPaint.setColor(borderColor);
        textPaint.setStrokeWidth(borderStrokeWidth);
        textPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        textPaint.setAlpha(textAlpha);
        // Uses its own TextPaint so the outline's shadow never lands on the shared paint, which is
        // cleared on the next line before the fill pass. Lines wrap at the box width and are
        // centered.
        StaticLayout borderLayout = new StaticLayout(content, textPaint, (int) textRectF.width(), Layout.Alignment.ALIGN_CENTER, spacingMult, spacingAdd, true);

        paint.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);

        // The bitmap has the box size cut to whole pixels; Bitmap.createBitmap throws if either
        // side is zero. Rotation and the white frame are not part of it.
        bitmap = Bitmap.createBitmap((int)textRectF.width(),(int) textRectF.height(), Bitmap.Config.ARGB_8888);
        Canvas canvasTemp = new Canvas(bitmap);
        // 画背景
        if (backgroundColor != Color.TRANSPARENT) {
            // The background takes its alpha from textAlpha, not from backgroundColor's own alpha.
            canvasTemp.drawARGB(textAlpha,Color.red(backgroundColor),Color.green(backgroundColor),Color.blue(backgroundColor));
        }
        // The outline is drawn first so the fill layout below covers its inner part.
        borderLayout.draw(canvasTemp);


        // 画字的内部
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setAlpha(textAlpha);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(normalStrokeWidth);

        StaticLayout layout = new StaticLayout(content, paint, (int) textRectF.width(), Layout.Alignment.ALIGN_CENTER, spacingMult, spacingAdd, true);
        layout.draw(canvasTemp);

        // The same bitmap is also kept in the bitmap field, which each call replaces.
        return bitmap;
    }

    /**
     * 异步得到文字的Bitmap
     *
     * @param listener
     */
    public synchronized void getTextBitmapAsync(final OnCreateBitmapListener listener) {
        // Only this check runs on the calling thread, and synchronized covers only the enqueue.
        // Everything else runs later on AsyncTask's serial executor and reads the fields as they
        // are at that time.
        if (content == null || content.isEmpty()) {
            content = "输入文字";
        }
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {

                // Always remeasures, which also moves textRectF to (0, 0), so text shown with
                // showText must be placed again afterwards.
                remeasure();

                // 用于显示文字的
                TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                // 画描边
                textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                textPaint.setTextSize(textSize);
                textPaint.setColor(borderColor);
                textPaint.setStrokeWidth(borderStrokeWidth);
                textPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
                textPaint.setAlpha(textAlpha);
                StaticLayout borderLayout = new StaticLayout(content, textPaint, (int) textRectF.width(), Layout.Alignment.ALIGN_CENTER, spacingMult, spacingAdd, true);

                paint.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);

                // After remeasure the box is empty only if the content measures zero width.
                if (textRectF.isEmpty()){
                    remeasure();
                }
                bitmap = Bitmap.createBitmap((int)textRectF.width(),(int) textRectF.height(), Bitmap.Config.ARGB_8888);
                Canvas canvasTemp = new Canvas(bitmap);
                // 画背景
                if (backgroundColor != Color.TRANSPARENT) {
                    canvasTemp.drawARGB(textAlpha,Color.red(backgroundColor),Color.green(backgroundColor),Color.blue(backgroundColor));
                }
                borderLayout.draw(canvasTemp);

                // 画字的内部
                paint.setTextSize(textSize);
                paint.setColor(textColor);
                paint.setAlpha(textAlpha);
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(normalStrokeWidth);

                StaticLayout layout = new StaticLayout(content, paint, (int) textRectF.width(), Layout.Alignment.ALIGN_CENTER, spacingMult, spacingAdd, true);
                layout.draw(canvasTemp);

                // The listener is called on the executor's background thread, not the UI thread; a
                // null, zero-byte or recycled bitmap is reported through onError.
                if (listener != null) {
                    if (bitmap == null || bitmap.getByteCount() == 0 || bitmap.isRecycled()) {
                        listener.onError();
                    } else {
                        listener.onSuccess(bitmap);
                    }
                }
            }
        });
    }

    /**
     * Receives the result of getTextBitmapAsync, on the background thread that rendered it.
     */
    public interface OnCreateBitmapListener {
        void onSuccess(Bitmap textBitmap);

        void onError();
    }

}

/*
 * Holds the editable text shared by all text effects, together with its styling: colours, stroke
 * and border widths, size, alpha and shadow settings, plus the text's rectangle, angle and
 * width/height conversion ratios. It is a plain mutable bean with get/set pairs, and no setter
 * validates or derives anything. A freshly built object therefore reports exactly the defaults in
 * the field initializers until a setter overrides them. Only setTextRectf differs: it stores its
 * own copy of the rectangle.
 */
package com.bridatix.common.bean;

import android.graphics.Color;
import android.graphics.RectF;

/**
 * 编辑源text对象，所有文字特效共用
 */
public class EditorTextInfo {

    /**
     *  当前文字所处的矩形框区域
     */
    private RectF textRectf;
    /**
     * Stored exactly as given, with no unit conversion or range check, and 0 until set.
     */
    private float totalAngle;
    /**
     * 宽高的转换比例
     */
    private float conversionWidthRatio = 1;
    /**
     * Both conversion ratios start at 1, so a caller that never sets them gets an unscaled 1:1
     * conversion.
     */
    private float conversionHeightRatio = 1;

    //所有文字特效均使用以下变量
    private String content;
    /**
     * Background and shadow default to fully transparent, so neither shows until a colour is set;
     * text and border default to opaque white.
     */
    private int backgroundColor = Color.TRANSPARENT;
    private int textColor = Color.WHITE;
    private int borderColor = Color.WHITE;
    private int shadowColor = Color.TRANSPARENT;
    private float whiteBorderWidth = 5;
    private float textSize = 100;
    private float normalStrokeWidth = 5;
    private float borderStrokeWidth = 5;
    /**
     * The starting alpha comes from EditorConstant rather than a literal, so it follows whatever
     * value that constant holds.
     */
    private int textAlpha = EditorConstant.TEXT_ALPHA_CONSTANT;
    private float shadowRadius = 8;
    private float shadowDx = 5;
    private float shadowDy = 5;

    /**
     * Leaves content null; callers must call setContent before reading it as text.
     */
    public EditorTextInfo() {}

    public EditorTextInfo(String content) {
        this.content = content;
    }

    /**
     * Returns the stored instance itself, so changes made by the caller alter this object's
     * rectangle; it is null until setTextRectf is called.
     */
    public RectF getTextRectf() {
        return textRectf;
    }

    public void setTextRectf(RectF textRectf) {
        // Copies the incoming rectangle, so later changes to the caller's RectF do not move this
        // text's stored area.
        this.textRectf = new RectF(textRectf);
    }

    public float getTotalAngle() {
        return totalAngle;
    }

    public void setTotalAngle(float totalAngle) {
        this.totalAngle = totalAngle;
    }

    public float getConversionWidthRatio() {
        return conversionWidthRatio;
    }

    public void setConversionWidthRatio(float conversionWidthRatio) {
        this.conversionWidthRatio = conversionWidthRatio;
    }

    public float getConversionHeightRatio() {
        return conversionHeightRatio;
    }

    public void setConversionHeightRatio(float conversionHeightRatio) {
        this.conversionHeightRatio = conversionHeightRatio;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

}

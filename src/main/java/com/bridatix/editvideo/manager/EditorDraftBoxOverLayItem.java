/*
 * Holds the settings of one overlay element in a draft: an id, element type, effect path, color
 * and mask paths for an MV effect, and text sticker styling. The layer attributes come from
 * EditorLayerAttribute. Most fields here are public yet also have getters and setters, while the
 * six text styling fields are package-private. toString prints the element type and id together
 * with inherited fields such as order, filter percentages, animations, size, flips, crop and cut
 * times.
 */
package com.bridatix.editvideo.manager;

import android.graphics.Color;

import com.bridatix.common.bean.EditorLayerAttribute;

/**
 * 记录叠加元素的参数
 */
public class EditorDraftBoxOverLayItem extends EditorLayerAttribute {
    /**
     * Stays at -1 until setId is called. Nothing here checks for duplicate ids between elements.
     */
    public int  id=-1;
    /**
     * Like the other string fields here, this has no initializer and stays null until set.
     */
    public String effectPath;
    public String elementType;

    public String mvEffectColorPath;
    public String mvEffectMaskPath;
    // 设置字贴的参数..
    public String textContent;
    /**
     * Text style defaults are transparency 0, white (Android's Color.WHITE) for the text, border,
     * background and shader colors, and a border size of 0. Colors are stored as packed ARGB ints.
     */
    int textTransparency=0;
    int textColor=Color.WHITE;
    int textBorderColor=Color.WHITE;
    float textBorderSize=0;
    int textBackgroundColor=Color.WHITE;
    int textShaderColor=Color.WHITE;

    public String getElementType() {
        return elementType;
    }

    public void setElementType(String type) {
        this.elementType = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMvEffectColorPath() {
        return mvEffectColorPath;
    }

    public void setMvEffectColorPath(String mvEffectColorPath) {
        this.mvEffectColorPath = mvEffectColorPath;
    }

    public String getMvEffectMaskPath() {
        return mvEffectMaskPath;
    }

    public void setMvEffectMaskPath(String mvEffectMaskPath) {
        this.mvEffectMaskPath = mvEffectMaskPath;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public int getTextTransparency() {
        return textTransparency;
    }

    public void setTextTransparency(int textTransparency) {
        this.textTransparency = textTransparency;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextBorderColor() {
        return textBorderColor;
    }

    public void setTextBorderColor(int textBorderColor) {
        this.textBorderColor = textBorderColor;
    }

    public float getTextBorderSize() {
        return textBorderSize;
    }

    public void setTextBorderSize(float textBorderSize) {
        this.textBorderSize = textBorderSize;
    }

    public int getTextBackgroundColor() {
        return textBackgroundColor;
    }

    public void setTextBackgroundColor(int textBackgroundColor) {
        this.textBackgroundColor = textBackgroundColor;
    }

    public int getTextShaderColor() {
        return textShaderColor;
    }

    public void setTextShaderColor(int textShaderColor) {
        this.textShaderColor = textShaderColor;
    }

    public String getEffectPath() {
        return effectPath;
    }

    public void setEffectPath(String effectPath) {
        this.effectPath = effectPath;
    }

    /**
     * Prints the element type and id plus inherited attributes. effectPath, the MV effect paths
     * and all text fields are left out. The labels animationInPath and animationOutPath print the
     * inherited animationIn and animationOut values.
     */
    @Override
    public String toString() {
        return "ElementLayer{" +
                "\nelementType='" + elementType + '\'' +
                "\n, id=" + id +
                "\n, order=" + order +
                "\n, path='" + path + '\'' +
                "\n, filterPosition=" + filterPosition +
                "\n, brightnessPercent2X=" + brightnessPercent2X +
                "\n, contrastFilterPercent2X=" + contrastFilterPercent2X +
                "\n, saturationFilterPercent2X=" + saturationFilterPercent2X +
                "\n, sharpFilterPercent2X=" + sharpFilterPercent2X +
                "\n, whiteBalanceFilterPercent2X=" + whiteBalanceFilterPercent2X +
                "\n, hueFilterPercent2X=" + hueFilterPercent2X +
                "\n, exposurePercent2X=" + exposurePercent2X +
                "\n, opacityPercent=" + opacityPercent +
                "\n, beauty=" + beauty +
                "\n, volume=" + volume +
                "\n, animationInPath='" + animationIn + '\'' +
                "\n, animationOutPath='" + animationOut + '\'' +
                "\n, animationGroups=" + animationGroups +
                "\n, rotate=" + rotate +
                "\n, width=" + width +
                "\n, height=" + height +
                "\n, centerPosition=" + centerPosition +
                "\n, hasHorizontalFlip=" + hasHorizontalFlip +
                "\n, hasVerticalFlip=" + hasVerticalFlip +
                "\n, hasCropped=" + hasCropped +
                "\n, cropLeft=" + cropLeft +
                "\n, cropTop=" + cropTop +
                "\n, cropWidth=" + cropWidth +
                "\n, cropHeight=" + cropHeight +
                "\n, cutStartTimeUs=" + cutStartTimeUs +
                "\n, cutEndTimeUs=" + cutEndTimeUs +
                "\n" +
                '}';
    }
}

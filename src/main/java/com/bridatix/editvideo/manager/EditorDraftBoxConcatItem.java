/*
 * Carries the per-clip settings of a draft on top of the attributes inherited from
 * EditorLayerAttribute. These are a list of key-frame operations, speed, reverse and green-matting
 * flags, a background image or color, transition settings and a mosaic rectangle. Each field has a
 * plain getter and setter with no checks, so any value passes through unchanged. Flags such as
 * hasTransition and hasMosaic are stored apart from the values they describe. No setter updates a
 * flag when its related values change, or the other way round. The nested SpecialEffect holds a
 * path with a start time and a duration.
 */
package com.bridatix.editvideo.manager;

import com.bridatix.common.bean.EditorLayerAttribute;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EditorDraftBoxConcatItem extends EditorLayerAttribute {
    /**
     * Starts as an empty list rather than null, so callers can iterate it without a null check
     * unless setKeyFrameOperations stores null.
     */
    List<EditorRecordKeyFrameOperation> keyFrameOperations = new ArrayList<>();


    boolean firstDurationClip = false;
    boolean hasDurationClip = false;

    /**
     * Starts at 1. The setter accepts any float, including zero or negative values, and passes it
     * on unchanged.
     */
    float variableSpeed = 1;

    boolean hasReverseOrder = false;
    boolean hasGreenMatting = false;

    /**
     * Background defaults are an empty image path, black written as a #RRGGBB string, and a
     * backgroundVirtual of 0.
     */
    String backgroundBitmapPath = "";
    String backgroundColor = "#000000";
    float backgroundVirtual = 0;

    /**
     * Transitions start disabled with zero duration and an empty path. Each setter changes only
     * its own field, so a path or duration can be stored while hasTransition is still false.
     */
    boolean hasTransition = false;
    long transitionDuration = 0;
    String transitionPath = "";



    /**
     * These floats have no initializer, so each starts at 0 until its setter runs. hasMosaic is
     * set on its own and is not derived from them.
     */
    float mosaicX;
    float mosaicY;
    float mosaicWidth;
    float mosaicHeight;

    boolean hasMosaic=false;

    /**
     * Starts at 0 and is kept apart from hasTransition, transitionPath and transitionDuration.
     */
    int  transitionIndex=0;

    public List<EditorRecordKeyFrameOperation> getKeyFrameOperations() {
        return keyFrameOperations;
    }

    public void setKeyFrameOperations(List<EditorRecordKeyFrameOperation> keyFrameOperations) {
        this.keyFrameOperations = keyFrameOperations;
    }

    public boolean isHasGreenMatting() {
        return hasGreenMatting;
    }

    public void setHasGreenMatting(boolean hasGreenMatting) {
        this.hasGreenMatting = hasGreenMatting;
    }

    public float getVariableSpeed() {
        return variableSpeed;
    }

    public void setVariableSpeed(float variableSpeed) {
        this.variableSpeed = variableSpeed;
    }

    public boolean isFirstDurationClip() {
        return firstDurationClip;
    }

    public void setFirstDurationClip(boolean firstDurationClip) {
        this.firstDurationClip = firstDurationClip;
    }

    public boolean isHasDurationClip() {
        return hasDurationClip;
    }

    public void setHasDurationClip(boolean hasDurationClip) {
        this.hasDurationClip = hasDurationClip;
    }

    public boolean isHasReverseOrder() {
        return hasReverseOrder;
    }

    public void setHasReverseOrder(boolean hasReverseOrder) {
        this.hasReverseOrder = hasReverseOrder;
    }

    public String getBackgroundBitmapPath() {
        return backgroundBitmapPath;
    }

    public void setBackgroundBitmapPath(String backgroundBitmapPath) {
        this.backgroundBitmapPath = backgroundBitmapPath;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public float getBackgroundVirtual() {
        return backgroundVirtual;
    }

    public void setBackgroundVirtual(float backgroundVirtual) {
        this.backgroundVirtual = backgroundVirtual;
    }

    public boolean isHasTransition() {
        return hasTransition;
    }

    public void setHasTransition(boolean hasTransition) {
        this.hasTransition = hasTransition;
    }

    public long getTransitionDuration() {
        return transitionDuration;
    }

    public void setTransitionDuration(long transitionDuration) {
        this.transitionDuration = transitionDuration;
    }

    public String getTransitionPath() {
        return transitionPath;
    }

    public void setTransitionPath(String transitionPath) {
        this.transitionPath = transitionPath;
    }
    public int getTransitionIndex() {
        return transitionIndex;
    }

    public void setTransitionIndex(int transitionIndex) {
        this.transitionIndex = transitionIndex;
    }

    public float getMosaicX() {
        return mosaicX;
    }

    public void setMosaicX(float mosaicX) {
        this.mosaicX = mosaicX;
    }

    public float getMosaicY() {
        return mosaicY;
    }

    public void setMosaicY(float mosaicY) {
        this.mosaicY = mosaicY;
    }

    public float getMosaicWidth() {
        return mosaicWidth;
    }

    public void setMosaicWidth(float mosaicWidth) {
        this.mosaicWidth = mosaicWidth;
    }

    public float getMosaicHeight() {
        return mosaicHeight;
    }

    public void setMosaicHeight(float mosaicHeight) {
        this.mosaicHeight = mosaicHeight;
    }

    public boolean isHasMosaic() {
        return hasMosaic;
    }

    public void setHasMosaic(boolean hasMosaic) {
        this.hasMosaic = hasMosaic;
    }

    /**
     * Because it is an inner (non-static) class, a SpecialEffect can only be created through an
     * EditorDraftBoxConcatItem instance and keeps a reference to it. Its fields are public as well
     * as having accessors.
     */
    public class SpecialEffect implements Serializable {
        public String path;
        public long startTimeOfUs;
        public long durationUs;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public long getStartTimeOfUs() {
            return startTimeOfUs;
        }

        public void setStartTimeOfUs(long startTimeOfUs) {
            this.startTimeOfUs = startTimeOfUs;
        }

        public long getDurationUs() {
            return durationUs;
        }

        public void setDurationUs(long durationUs) {
            this.durationUs = durationUs;
        }

        /**
         * Prints the path in single quotes, followed by the two long values.
         */
        @Override
        public String toString() {
            return "SpecialEffect{" +
                    "path='" + path + '\'' +
                    ", startTimeOfUs=" + startTimeOfUs +
                    ", durationUs=" + durationUs +
                    '}';
        }
    }


}

package com.bridatix.common.bean;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * The attributes a draft keeps for every layer (a concat clip or an overlay), written and read
 * with fastjson. The defaults are what draft loading applies when a draft lacks a value: the
 * "Percent2X" adjustments, opacity and volume are neutral at 1, the crop covers the whole frame,
 * path is "" (no file), and the animations and the centre are present but empty.
 */
public class EditorLayerAttribute {
    protected int order = 0;
    protected String path = "";
    protected int filterPosition = 0;
    protected float brightnessPercent2X = 1;
    protected float contrastFilterPercent2X = 1;
    protected float saturationFilterPercent2X = 1;
    protected float sharpFilterPercent2X = 1;
    protected float whiteBalanceFilterPercent2X = 1;
    protected float hueFilterPercent2X = 1;
    protected float exposurePercent2X = 1;
    protected float opacityPercent = 1;
    protected float beauty = 0;
    protected float volume = 1;
    protected Animation animationIn = new Animation();
    protected Animation animationOut = new Animation();
    protected List<Animation> animationGroups = new ArrayList<>();
    protected float rotate = 0;
    protected float width = 0;
    protected float height = 0;
    protected PointF centerPosition = new PointF();
    protected boolean hasHorizontalFlip = false;
    protected boolean hasVerticalFlip = false;
    protected boolean hasCropped = false;
    protected float cropLeft = 0;
    protected float cropTop = 0;
    protected float cropWidth = 1;
    protected float cropHeight = 1;
    protected long cutStartTimeUs = 0;
    protected long cutEndTimeUs = 0;
    protected long startTimeUs = 0;
    protected long durationUs = 0;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getFilterPosition() {
        return filterPosition;
    }

    public void setFilterPosition(int filterPosition) {
        this.filterPosition = filterPosition;
    }

    public float getBrightnessPercent2X() {
        return brightnessPercent2X;
    }

    public void setBrightnessPercent2X(float brightnessPercent2X) {
        this.brightnessPercent2X = brightnessPercent2X;
    }

    public float getContrastFilterPercent2X() {
        return contrastFilterPercent2X;
    }

    public void setContrastFilterPercent2X(float contrastFilterPercent2X) {
        this.contrastFilterPercent2X = contrastFilterPercent2X;
    }

    public float getSaturationFilterPercent2X() {
        return saturationFilterPercent2X;
    }

    public void setSaturationFilterPercent2X(float saturationFilterPercent2X) {
        this.saturationFilterPercent2X = saturationFilterPercent2X;
    }

    public float getSharpFilterPercent2X() {
        return sharpFilterPercent2X;
    }

    public void setSharpFilterPercent2X(float sharpFilterPercent2X) {
        this.sharpFilterPercent2X = sharpFilterPercent2X;
    }

    public float getWhiteBalanceFilterPercent2X() {
        return whiteBalanceFilterPercent2X;
    }

    public void setWhiteBalanceFilterPercent2X(float whiteBalanceFilterPercent2X) {
        this.whiteBalanceFilterPercent2X = whiteBalanceFilterPercent2X;
    }

    public float getHueFilterPercent2X() {
        return hueFilterPercent2X;
    }

    public void setHueFilterPercent2X(float hueFilterPercent2X) {
        this.hueFilterPercent2X = hueFilterPercent2X;
    }

    public float getExposurePercent2X() {
        return exposurePercent2X;
    }

    public void setExposurePercent2X(float exposurePercent2X) {
        this.exposurePercent2X = exposurePercent2X;
    }

    public float getOpacityPercent() {
        return opacityPercent;
    }

    public void setOpacityPercent(float opacityPercent) {
        this.opacityPercent = opacityPercent;
    }

    public float getBeauty() {
        return beauty;
    }

    public void setBeauty(float beauty) {
        this.beauty = beauty;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public Animation getAnimationIn() {
        return animationIn;
    }

    public void setAnimationIn(Animation animationIn) {
        this.animationIn = animationIn;
    }

    public Animation getAnimationOut() {
        return animationOut;
    }

    public void setAnimationOut(Animation animationOut) {
        this.animationOut = animationOut;
    }

    public List<Animation> getAnimationGroups() {
        return animationGroups;
    }

    public void setAnimationGroups(List<Animation> animationGroups) {
        this.animationGroups = animationGroups;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public PointF getCenterPosition() {
        return centerPosition;
    }

    public void setCenterPosition(PointF centerPosition) {
        this.centerPosition = centerPosition;
    }

    public boolean isHasHorizontalFlip() {
        return hasHorizontalFlip;
    }

    public void setHasHorizontalFlip(boolean hasHorizontalFlip) {
        this.hasHorizontalFlip = hasHorizontalFlip;
    }

    public boolean isHasVerticalFlip() {
        return hasVerticalFlip;
    }

    public void setHasVerticalFlip(boolean hasVerticalFlip) {
        this.hasVerticalFlip = hasVerticalFlip;
    }

    public boolean isHasCropped() {
        return hasCropped;
    }

    public void setHasCropped(boolean hasCropped) {
        this.hasCropped = hasCropped;
    }

    public float getCropLeft() {
        return cropLeft;
    }

    public void setCropLeft(float cropLeft) {
        this.cropLeft = cropLeft;
    }

    public float getCropTop() {
        return cropTop;
    }

    public void setCropTop(float cropTop) {
        this.cropTop = cropTop;
    }

    public float getCropWidth() {
        return cropWidth;
    }

    public void setCropWidth(float cropWidth) {
        this.cropWidth = cropWidth;
    }

    public float getCropHeight() {
        return cropHeight;
    }

    public void setCropHeight(float cropHeight) {
        this.cropHeight = cropHeight;
    }

    public long getCutStartTimeUs() {
        return cutStartTimeUs;
    }

    public void setCutStartTimeUs(long cutStartTimeUs) {
        this.cutStartTimeUs = cutStartTimeUs;
    }

    public long getCutEndTimeUs() {
        return cutEndTimeUs;
    }

    public void setCutEndTimeUs(long cutEndTimeUs) {
        this.cutEndTimeUs = cutEndTimeUs;
    }

    public long getStartTimeUs() {
        return startTimeUs;
    }

    public void setStartTimeUs(long startTimeUs) {
        this.startTimeUs = startTimeUs;
    }

    public long getDurationUs() {
        return durationUs;
    }

    public void setDurationUs(long durationUs) {
        this.durationUs = durationUs;
    }

    /**
     * An in, out or group animation of a layer: the index of its file, where it starts in the
     * composition (group animations; 0 for in and out) and how long it runs. pathIndex 0 means
     * none.
     */
    public static class Animation {
        public long duration;
        public long startTimeOfUs;
        public int pathIndex;

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public long getStartTimeOfUs() {
            return startTimeOfUs;
        }

        public void setStartTimeOfUs(long startTimeOfUs) {
            this.startTimeOfUs = startTimeOfUs;
        }

        public int getPathIndex() {
            return pathIndex;
        }

        public void setPathIndex(int pathIndex) {
            this.pathIndex = pathIndex;
        }

        @Override
        public String toString() {
            return "Animation{pathIndex=" + pathIndex + ", startTimeOfUs=" + startTimeOfUs + ", duration=" + duration + '}';
        }
    }
}

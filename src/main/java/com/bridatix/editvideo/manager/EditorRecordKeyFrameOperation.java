package com.bridatix.editvideo.manager;

/**
 * One key frame of a concat clip as a draft keeps it: where it sits (clip time and composition
 * time) and the position, opacity, rotation and scale the layer has there.
 */
public class EditorRecordKeyFrameOperation {
    long atTimeUs;
    long atCompUs;
    float x;
    float y;
    float opacity;
    float rotation;
    float scaleWidth;
    float scaleHeight;

    public long getAtTimeUs() {
        return atTimeUs;
    }

    public void setAtTimeUs(long atTimeUs) {
        this.atTimeUs = atTimeUs;
    }

    public long getAtCompUs() {
        return atCompUs;
    }

    public void setAtCompUs(long atCompUs) {
        this.atCompUs = atCompUs;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getScaleWidth() {
        return scaleWidth;
    }

    public void setScaleWidth(float scaleWidth) {
        this.scaleWidth = scaleWidth;
    }

    public float getScaleHeight() {
        return scaleHeight;
    }

    public void setScaleHeight(float scaleHeight) {
        this.scaleHeight = scaleHeight;
    }
}

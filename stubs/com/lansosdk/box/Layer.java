// Stands in for the video SDK (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.box;

import com.lansosdk.LanSongFilter.LanSongFilter;

import java.util.ArrayList;
import java.util.List;

/** A layer of the offline compositor; it keeps every value set on it. */
public class Layer {
    private final String path;
    private final long startTimeOfComp;
    private final long endTimeOfComp;
    private float rgbaPercent = 1f;
    private boolean mirrorX, mirrorY;
    private float scaledWidth, scaledHeight;
    private LSOScaleType scaleType;
    private LSOLayerPosition position;
    private float positionX, positionY;
    private final List<LanSongFilter> filters = new ArrayList<>();

    public Layer(String path, long startTimeOfComp, long endTimeOfComp) {
        this.path = path;
        this.startTimeOfComp = startTimeOfComp;
        this.endTimeOfComp = endTimeOfComp;
    }

    public void setRGBAPercent(float percent) {
        this.rgbaPercent = percent;
    }

    public void setLayerMirror(boolean mirrorX, boolean mirrorY) {
        this.mirrorX = mirrorX;
        this.mirrorY = mirrorY;
    }

    public void setScaledValue(float width, float height) {
        this.scaledWidth = width;
        this.scaledHeight = height;
    }

    public void setScaleType(LSOScaleType type) {
        this.scaleType = type;
    }

    public void setPosition(LSOLayerPosition position) {
        this.position = position;
    }

    public void setPosition(float x, float y) {
        this.position = null;
        this.positionX = x;
        this.positionY = y;
    }

    public void switchFilterList(List<LanSongFilter> list) {
        filters.clear();
        filters.addAll(list);
    }

    public void switchFilterTo(LanSongFilter filter) {
        filters.clear();
        filters.add(filter);
    }
}

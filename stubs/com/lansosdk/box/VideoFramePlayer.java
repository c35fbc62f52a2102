// Stands in for the video SDK (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.box;

/** Frame player of a video layer in an Ae composition; plain: it keeps every value set on it. */
public class VideoFramePlayer {
    private final MediaReader reader;
    private final String path;
    private boolean prepared;
    private boolean enabled = true;
    private long cutStartUs, cutEndUs, frameIntervalUs;
    private int imageWidth, imageHeight, offsetX, offsetY, positionX, positionY, rotation, scaleType, volume;
    private int seekMs;

    public VideoFramePlayer(MediaReader reader, String path) {
        this.reader = reader;
        this.path = path;
    }

    public void prepare() {
        prepared = true;
    }

    public void release() {
        prepared = false;
    }

    public void seekTo(int ms) {
        seekMs = ms;
    }

    public void setCutRange(long startUs, long endUs) {
        cutStartUs = startUs;
        cutEndUs = endUs;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFrameIntervalUs(long us) {
        frameIntervalUs = us;
    }

    public void setImageSize(int w, int h) {
        imageWidth = w;
        imageHeight = h;
    }

    public void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    public void setPosition(int x, int y) {
        positionX = x;
        positionY = y;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setScaleType(int type) {
        scaleType = type;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}

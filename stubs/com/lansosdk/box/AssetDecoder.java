// Stands in for the video SDK (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.box;

/** Decoder of an MV asset (colour + mask video); plain: it is ready once started and yields no frames. */
public class AssetDecoder {
    private final String colorPath;
    private final String maskPath;
    private final int width, height;
    private final long durationUs;
    private volatile boolean ready;

    public AssetDecoder(String colorPath, String maskPath, int width, int height, long durationUs) {
        this.colorPath = colorPath;
        this.maskPath = maskPath;
        this.width = width;
        this.height = height;
        this.durationUs = durationUs;
    }

    public void start() {
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean decodeFrame(long timeUs, byte[] out) {
        return false;
    }

    public void release() {
        ready = false;
    }
}

// Stands in for the video SDK (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.box;

/** Offscreen frame buffer of the renderer; plain (no GL work, texture 0). */
public class OffscreenBuffer {
    private final int width, height;

    public OffscreenBuffer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void bind() {
    }

    public int getTexture() {
        return 0;
    }

    public void release() {
    }
}

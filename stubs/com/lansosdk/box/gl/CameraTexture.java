// Stands in for the video SDK (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.box.gl;

/** Camera external texture drawer of the renderer; plain (no GL work). */
public class CameraTexture {
    private final int textureId;
    private final boolean flipVertical;

    public CameraTexture(int textureId, boolean flipVertical) {
        this.textureId = textureId;
        this.flipVertical = flipVertical;
    }

    public void init() {
    }

    public void bind() {
    }

    public void release() {
    }
}

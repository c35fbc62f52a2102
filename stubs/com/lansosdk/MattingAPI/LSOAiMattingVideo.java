// Stands in for the video SDK (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.MattingAPI;

/** AI matting on GPU textures; plain: no model, so each call returns its input texture. */
public class LSOAiMattingVideo {
    public void init() {
    }

    public void changeCameraOnGPU() {
    }

    public int mattingTextureOnGPU(boolean yuvFlip, int yuvMaskTid, float[] mtx, boolean bgFlip, int bgTid, int outTid) {
        return yuvMaskTid;
    }

    public int mattingVideoTextureOnGPU(int yuvFlip, float[] mtx, int oesTid, int outTid) {
        return oesTid;
    }

    public int mattingSample2DTextureOnGPU(int yuvMaskTid, int inTid, int outTid) {
        return inTid;
    }

    public void releaseOnGPU() {
    }
}

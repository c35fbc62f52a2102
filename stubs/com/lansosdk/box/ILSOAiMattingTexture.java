// Stands in for the video SDK (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.box;

public interface ILSOAiMattingTexture {
    void init();

    void changeCameraOnGPU();

    int segmentTextureOnGPU(boolean yuvFlip, int yuvMaskTid, float[] mtx, boolean bgFlip, int bgTid, int outTid) throws Exception;

    boolean isLoadModelFinish();

    int mattingVideoTextureOnGPU(int yuvFlip, float[] yuvMaxid, int oesTid, int outTid) throws Exception;

    int mattingSample2DTextureOnGPU(int yuvMaskTid, int inTid, int outTid) throws Exception;

    void releaseOnGPU();
}

/*
 * Adapts an LSOAiMattingVideo to ILSOAiMattingTexture so GPU matting runs through the interface,
 * with each method forwarding to the wrapped object. The one exception is isLoadModelFinish, which
 * queries LSOMattingAuth statically, so it reports model loading regardless of which wrapper is
 * asked.
 */
package com.lansosdk.videoeditor;

import com.lansosdk.MattingAPI.LSOAiMattingVideo;
import com.lansosdk.MattingAPI.LSOMattingAuth;
import com.lansosdk.box.ILSOAiMattingTexture;

public class LSOAiMattingTextureImpl implements ILSOAiMattingTexture {

    public LSOAiMattingVideo segmentWrapper=null;
    public LSOAiMattingTextureImpl(LSOAiMattingVideo segment) {
        this.segmentWrapper = segment;
    }

    @Override
    public void init() {
        segmentWrapper.init();
    }

    @Override
    public void changeCameraOnGPU() {
        segmentWrapper.changeCameraOnGPU();
    }

    /**
     * The interface's segmentTextureOnGPU maps onto mattingTextureOnGPU; arguments keep their
     * order, and the returned int and any exception come straight from the wrapped call.
     */
    @Override
    public int segmentTextureOnGPU(boolean yuvFlip, int yuvMaskTid, float[] mtx, boolean bgFlip, int bgTid, int outTid) throws Exception {
        return segmentWrapper.mattingTextureOnGPU(yuvFlip,yuvMaskTid,mtx,bgFlip,bgTid,outTid);
    }

    @Override
    public boolean isLoadModelFinish() {
        return LSOMattingAuth.isLoadFinish();
    }

    @Override
    public int mattingVideoTextureOnGPU(int yuvFlip, float[] yuvMaxid, int oesTid, int outTid) throws Exception {
        return segmentWrapper.mattingVideoTextureOnGPU(yuvFlip,yuvMaxid,oesTid,outTid);
    }

    @Override
    public int mattingSample2DTextureOnGPU(int yuvMaskTid, int inTid, int outTid) throws Exception {
        return segmentWrapper.mattingSample2DTextureOnGPU(yuvMaskTid,inTid,outTid);
    }

    @Override
    public void releaseOnGPU() {
        segmentWrapper.releaseOnGPU();
    }
}

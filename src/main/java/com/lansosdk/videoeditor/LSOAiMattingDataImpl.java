/*
 * Adapts a LSOAiMattingData to the ILSOAiMattingData interface by forwarding each call to the
 * object given to the constructor. Callers pass RGBA bytes to segmentLittleMask and get a mask
 * back; init, size getters and release go straight through.
 */
package com.lansosdk.videoeditor;

import com.lansosdk.MattingAPI.LSOAiMattingData;
import com.lansosdk.box.ILSOAiMattingData;

public class LSOAiMattingDataImpl implements ILSOAiMattingData {

    /**
     * The constructor assigns this, so a null argument makes every forwarded call throw
     * NullPointerException.
     */
    public LSOAiMattingData segmentWrapper=null;
    public LSOAiMattingDataImpl(LSOAiMattingData segment) {
        this.segmentWrapper = segment;
    }

    @Override
    public void init(int type) {
        this.segmentWrapper.init(type);
    }

    @Override
    public int getWidth() {
        return segmentWrapper.getWidth();
    }

    @Override
    public int getHeight() {
        return segmentWrapper.getHeight();
    }

    @Override
    public byte[] segmentLittleMask(byte[] rgba) {
        return segmentWrapper.segmentLittleMask(rgba);
    }

    @Override
    public void release() {
        segmentWrapper.release();
    }
}

// Stands in for the video SDK (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.MattingAPI;

/** AI matting on frame data; plain: no model, so the mask is empty (all background). */
public class LSOAiMattingData {
    private int type;

    public void init(int type) {
        this.type = type;
    }

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }

    public byte[] segmentLittleMask(byte[] rgba) {
        return new byte[0];
    }

    public void release() {
    }
}

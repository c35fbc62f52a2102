// Stands in for the video SDK (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.box;

public interface ILSOAiMattingData {
    void init(int type);

    int getWidth();

    int getHeight();

    byte[] segmentLittleMask(byte[] rgba);

    void release();
}

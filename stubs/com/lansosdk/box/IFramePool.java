// Stands in for the video SDK (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.box;

/** A source of frames drawn by a layer (the SVGA decoder implements it). */
public interface IFramePool {
    int getWidth();

    int getHeight();

    long getDurationUs();

    boolean getFrameAtTimeUs(byte[] out, long needPtsUs, long frameStartUs);

    void release();

    boolean isForceUpdate();
}

// Stands in for the video SDK (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.BridaTixAe;

/** An image layer of an Ae composition. */
public class LSOAeImageLayer {
    public String imgId;
    public int imageWidth;
    public int imageHeight;
    private long durationUs;

    public long getDurationUs() {
        return durationUs;
    }
}

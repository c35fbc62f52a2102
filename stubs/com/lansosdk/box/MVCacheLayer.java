// Stands in for the video SDK (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.box;

/** An MV (colour + mask video) layer of the offline compositor. */
public class MVCacheLayer extends Layer {
    private final String maskPath;
    private boolean looping;

    public MVCacheLayer(String colorPath, String maskPath) {
        super(colorPath, 0, Long.MAX_VALUE);
        this.maskPath = maskPath;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }
}

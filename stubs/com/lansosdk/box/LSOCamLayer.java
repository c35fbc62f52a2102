// Stands in for the video SDK (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.box;

/** A layer of the live layer renderer; plain: it keeps its source. */
public class LSOCamLayer implements ILayerInterface {
    private final String source;

    public LSOCamLayer(String source) {
        this.source = source;
    }
}

// Stands in for the video SDK (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.BridaTixAe;

import java.util.ArrayList;
import java.util.List;

/** An Ae composition: frame rate and image layers. */
public class AeComposition {
    private float frameRate;
    private final List<LSOAeImageLayer> imageLayers = new ArrayList<>();

    public float getFrameRate() {
        return frameRate;
    }

    public List<LSOAeImageLayer> getImageLayers() {
        return imageLayers;
    }
}

// Stands in for the video SDK (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.box;

public enum LSOScaleType {
    ORIGINAL, FILL_COMPOSITION, CROP_FILL_COMPOSITION, VIDEO_SCALE_TYPE
}

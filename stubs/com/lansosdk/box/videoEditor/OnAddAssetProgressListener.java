// Stands in for the video SDK (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.box.videoEditor;

import java.util.List;

public interface OnAddAssetProgressListener {
    /** percent of the whole add, the 1-based index of the asset being added, and the asset count. */
    void onAddAssetProgress(int percent, int current, int total);

    void onAddAssetCompleted(List<LSOLayer> layers, boolean isSuccess);
}

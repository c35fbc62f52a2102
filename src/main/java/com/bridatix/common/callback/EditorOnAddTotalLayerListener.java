/*
 * Callback that receives an EditorTotalLayer once adding it has completed.
 */
package com.bridatix.common.callback;

import com.bridatix.common.bean.EditorTotalLayer;

public interface EditorOnAddTotalLayerListener {

    void onAddLayerCompleted(EditorTotalLayer layer);
}

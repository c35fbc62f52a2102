// Stands in for the video SDK (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.box;

/** Called when the editing player reaches the end of the composition without looping. */
public interface OnBridaTixSDKPlayCompletedListener {
    void onBridaTixSDKPlayCompleted();
}

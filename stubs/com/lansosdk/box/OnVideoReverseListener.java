// Stands in for the video SDK (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.box;

public interface OnVideoReverseListener {
    void reverseProgress(int percent);

    void onCompleted(boolean isSuccess);
}

/*
 * View-level download callbacks report a failure without a cause, or the downloaded result.
 */
package com.bridatix.common.net.netview;

public interface EditorOnNetViewDownloadListener<T> {
    void onFailure();

    void onSuccess(T urlToFile);

}

/*
 * Downloader callbacks report the start of work, a failure with its cause, or the result.
 */
package com.bridatix.common.net.netview;

public interface EditorOnLSODownloaderListener<T> {
    void onPrepare();

    void onFailure(Throwable e);

    void onSuccess(T urlToFile);

}

/*
 * Asset-loading callback: a prepare hook, a typed result, or a Throwable.
 */
package com.bridatix.common.callback;

public interface EditorOnLoadAssetListener<T> {
    void onPrepare();

    void onLoadComplete(T obj);

    void onLoadFail(Throwable throwable);
}

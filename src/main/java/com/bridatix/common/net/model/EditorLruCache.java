package com.bridatix.common.net.model;

import android.util.LruCache;

/**
 * Memory cache of the asset lists, keyed by request url; the least recently used entries go
 * once maxSize is passed.
 */
public class EditorLruCache<K, V> extends LruCache<K, V> {

    public EditorLruCache(int maxSize) {
        super(maxSize);
    }
}

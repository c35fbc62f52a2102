// Stands in for the video SDK (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.BridaTixAe;

import java.util.HashMap;
import java.util.Map;

/** Registry of cached Ae video sizes, by image id. */
public class AeResourceManager {
    private static final AeResourceManager INSTANCE = new AeResourceManager();
    private final Map<String, Integer> sizes = new HashMap<>();

    public static AeResourceManager getInstance() {
        return INSTANCE;
    }

    public synchronized long getTotalCompressSize() {
        long total = 0;
        for (int size : sizes.values()) {
            total += size;
        }
        return total;
    }

    public synchronized void addCompressSize(String id, int size) {
        sizes.put(id, size);
    }

    public synchronized void remove(String id) {
        sizes.remove(id);
    }
}

/*
 * Runs background work on one shared pool of ten threads, handed out through a lazily created
 * singleton. deleteCacheFile uses that pool to remove a file away from the calling thread.
 */
package com.bridatix.common;

import com.bridatix.common.util.EditorFileUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class EditorThreadPoolExecutor {

    private static EditorThreadPoolExecutor mInstance;
    /**
     * Core and maximum size are both 10, so the pool never grows past ten threads. The unbounded
     * LinkedBlockingQueue holds any extra tasks until a thread is free.
     */
    private final ExecutorService executorService =
        new ThreadPoolExecutor(10, 10, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    public static EditorThreadPoolExecutor getInstance() {
        if (mInstance == null) {
            mInstance = new EditorThreadPoolExecutor();
        }
        return mInstance;
    }

    public void pushRunnable(Runnable runnable) {
        executorService.submit(runnable);
    }

    /**
     * 删除指定文件
     */
    public void deleteCacheFile(final String path) {
        // A null path is ignored. The delete runs later on a pool thread, so the caller never
        // learns whether it succeeded.
        if (path != null) {
            EditorThreadPoolExecutor.getInstance().pushRunnable(new Runnable() {
                @Override
                public void run() {
                    EditorFileUtil.deleteFile(path);
                }
            });
        }
    }

}

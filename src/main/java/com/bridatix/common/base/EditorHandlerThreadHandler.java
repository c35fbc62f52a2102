/*
 * Builds Handlers whose messages run on a newly started background HandlerThread rather than on
 * the caller's thread. Each factory call starts its own thread, takes that thread's Looper and
 * wraps it, and the private constructors make the factories the only way in. The overloads without
 * a name use TAG as the thread name, and the Callback overloads pass the callback to Handler so it
 * sees each message before handleMessage.
 */
package com.bridatix.common.base;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class EditorHandlerThreadHandler extends  Handler {
    private static final String TAG = "HandlerThreadHandler";
    
    public static final EditorHandlerThreadHandler createHandler(){
        return createHandler(TAG);
    }
    
    
    /**
     * use HandlerThread to create a handler on its looper.
     * @param name : name for thread.
     * @return handler bound to the new thread's looper
     */
    public static final EditorHandlerThreadHandler createHandler(String name) {
        HandlerThread ht = new HandlerThread(name);
        // The thread must be started before getLooper, which waits until the running thread has
        // created its Looper and returns null for a thread that is not alive.
        ht.start();
        return new EditorHandlerThreadHandler(ht.getLooper());
    }

    public static final EditorHandlerThreadHandler createHandler(Callback callback){
        return createHandler(TAG, callback);
    }
    
    public static final EditorHandlerThreadHandler createHandler(String name, Callback callback){
        HandlerThread ht = new HandlerThread(name);
        ht.start();
        return new EditorHandlerThreadHandler(ht.getLooper(),callback);
    }
    
    private EditorHandlerThreadHandler(Looper looper) {
        super(looper);
    }
    
    private EditorHandlerThreadHandler(Looper looper ,Callback callback) {
        super(looper, callback);
    }
}

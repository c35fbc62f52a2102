/*
 * Static logger that writes to logcat under one tag. Once init() has created a handler, it also
 * posts each message as message 604, with the level in arg1 and the text in obj. The level
 * constants match the android.util.Log priorities. setAllLogDisable silences every method, while
 * setDebugEnable gates only d().
 */
package com.lansosdk.box;

import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class LSOLog {

    /**
     * 打印日志内容进行记录.
     */
    public static final int VERBOSE = 2;
    /**
     * 打印日志内容进行记录.过滤DEBUG
     */
    public static final int DEBUG = 3;
    /**
     * 打印日志内容进行记录.过滤INFO
     */
    public static final int INFO = 4;
    /**
     * 打印日志内容进行记录,过滤WARN
     */
    public static final int WARN = 5;
    /**
     * 打印日志内容进行记录,过滤ERROR
     */
    public static final int ERROR = 6;

    static OnBridaTixLogOutListener logOutListener=null;
    private static boolean allLogDisabled=false;
    private static boolean debugEnabled = true;
    /**
     * Null until init(); every log method checks it, so logging before init reaches logcat only.
     */
    private static LogHandler handler;

    private static String tag="MediaBoxSDK";

    public LSOLog() {
    }

    /**
     * Messages are delivered on the looper chosen in init, so they are handled on that looper's
     * thread.
     */
    private static void sendLogMessage(int type ,String msg){
        if(handler!=null){
            Message message = handler.obtainMessage(604);
            message.arg1=type;
            message.obj=msg;
            handler.sendMessage(message);
        }
    }

    public static void d(String msg) {
        // Debug output needs both flags: all logging not disabled and debug enabled.
        if (!allLogDisabled && debugEnabled) {
            Log.d(tag, msg);
            if (handler != null) {
                sendLogMessage(DEBUG, msg);
            }
        }
    }
    public static void e(String msg, Throwable th) {
        if(!allLogDisabled){
            Log.e(tag, msg, th);
            if (handler != null) {
                // The forwarded text has the stack trace appended after a newline, while logcat
                // receives the throwable itself.
                sendLogMessage(ERROR, msg +"\n"+Log.getStackTraceString(th));
            }
        }
    }

    public static void e(String msg) {
        if(!allLogDisabled){
            Log.e(tag, msg);
            if (handler != null) {
                sendLogMessage(ERROR, msg);
            }
        }
    }

    public static void exception(String msg){
        if(!allLogDisabled){
            Log.e(tag, msg);
            if (handler != null) {
                sendLogMessage(ERROR, msg);
            }
        }
    }

    public static void i(String msg) {
        if(!allLogDisabled){
            Log.i(tag, msg);
            if (handler != null) {
                sendLogMessage(INFO, msg);
            }
        }
    }

    public static void init(){
        // Prefers the calling thread's looper and falls back to the main looper; calling init
        // again replaces the handler.
        Looper looper = Looper.myLooper();
        if(looper!=null){
            handler=new LogHandler(looper);
       }else{
            looper = Looper.getMainLooper();
            if(looper!=null){
                handler=new LogHandler(looper);
            }else{
                e("Unable to obtain the thread Looper, may not be able to send listener;");
                handler=null;
            }
       }
    }

    public static void setAllLogDisable(boolean disable){
        allLogDisabled=disable;
    }
    public static void setDebugEnable(boolean enabled) {
        debugEnabled = enabled;
    }
    /**
     * 设置日志回调函数.
     * @param listener
     */
    public static void setLogOutListener(OnBridaTixLogOutListener listener) {
        logOutListener=listener;
    }

    public static void w(String msg) {
        if(!allLogDisabled){
            Log.w(tag, msg);
            if (handler != null) {
                sendLogMessage(WARN, msg);
            }
        }
    }
}

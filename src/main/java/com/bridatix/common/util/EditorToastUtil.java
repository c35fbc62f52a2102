/*
 * Shows centered toast messages in two ways. An instance keeps one Toast and cancels it before
 * each new message, so a fresh message replaces the visible one instead of queuing behind it. The
 * static methods create a standalone Toast and cancel it with a one-shot Timer. Empty or null text
 * is ignored by all four show methods.
 */
package com.bridatix.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

/**
 * toast工具类
 * 初始化时调用或使用static方法
 */

public class EditorToastUtil {
    Context context;
    Toast toast;

    public EditorToastUtil(Context context) {
        this.context = context;
    }

    /**
     * 短时显示
     *
     * @param text 文本
     */
    public void toastShortShow(String text) {

        if (!TextUtils.isEmpty(text)) {
            // Cancelling the held toast first keeps at most one toast from this instance on
            // screen.
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

    }

    /**
     * 长时显示
     *
     * @param text 文本
     */
    public void toastLongShow(String text) {
        if (!TextUtils.isEmpty(text)) {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * The context is released only when a toast is held; if none was ever shown, the instance
     * keeps its context.
     */
    public void clean() {
        if (toast != null) {
            toast.cancel();
            toast = null;
            this.context = null;
        }
    }

    /**
     * 持续0.5秒
     *
     * @param context
     * @param text    文本
     */
    public static void toastShortShow(Context context, String text) {
        if (!TextUtils.isEmpty(text)) {
            Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // A new Timer is made per call. Its task cancels the toast after 500 ms, cutting the
            // short duration, then cancels the Timer so its background thread ends.
            Timer t = new Timer();
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    toast.cancel();
                    t.cancel();
                }
            }, 500);

        }

    }

    /**
     * 持续2秒
     *
     * @param context
     * @param text    文本
     */
    public static void toastLongShow(Context context, String text) {
        if (!TextUtils.isEmpty(text)) {
            Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // Same as the short variant, with a 2,000 ms delay.
            Timer t = new Timer();
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    toast.cancel();
                    t.cancel();
                }
            }, 2000);

        }

    }
}

// Stands in for the video SDK's view base (com.lansosdk): a plain FrameLayout that takes the aspect of
// the player size it is given, inside the space it is laid out in, and answers create/resume on the
// main looper.
package com.lansosdk.box;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class LSOFrameLayout extends FrameLayout {
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnCreateListener createListener;
    private OnResumeListener resumeListener;
    private int playerWidth;
    private int playerHeight;

    public LSOFrameLayout(Context context) {
        super(context);
    }

    public LSOFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LSOFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LSOFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (playerWidth > 0 && playerHeight > 0 && width > 0 && height > 0) {
            if (width * playerHeight > height * playerWidth) {
                width = height * playerWidth / playerHeight;
            } else {
                height = width * playerHeight / playerWidth;
            }
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected void setPlayerSizeAsync(int width, int height, OnCreateListener listener) {
        playerWidth = width;
        playerHeight = height;
        requestLayout();
        createListener = listener;
        mainHandler.post(this::sendOnCreateListener);
    }

    protected void sendOnCreateListener() {
        if (createListener != null) {
            createListener.onCreate();
        }
    }

    public void sendOnResumeListener() {
        if (resumeListener != null) {
            resumeListener.onResume();
        }
    }

    public void onPause() {
    }

    public void onResumeAsync(OnResumeListener listener) {
        resumeListener = listener;
        mainHandler.post(this::sendOnResumeListener);
    }

    public void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        createListener = null;
        resumeListener = null;
    }
}

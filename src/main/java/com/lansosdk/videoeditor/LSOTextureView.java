/*
 * A layout view that exposes the LSOFrameLayout lifecycle to app code. onCreateAsync hands the
 * requested width and height to setPlayerSizeAsync with the caller's listener, while the pause,
 * resume, destroy and listener-sending overrides only call the superclass; sendOnCreateListener
 * stays protected while sendOnResumeListener is widened to public.
 */
package com.lansosdk.videoeditor;

import android.content.Context;
import android.util.AttributeSet;

import com.lansosdk.box.LSOFrameLayout;
import com.lansosdk.box.OnCreateListener;
import com.lansosdk.box.OnResumeListener;

public class LSOTextureView extends LSOFrameLayout {

    public LSOTextureView(Context context) {
        super(context);
    }
    public LSOTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public LSOTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LSOTextureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void sendOnCreateListener() {
        super.sendOnCreateListener();
    }

    @Override
    public void sendOnResumeListener()
    {
        super.sendOnResumeListener();
    }

    /**
     * Passes the size unchanged to setPlayerSizeAsync, and any result reaches the caller through
     * outListerner rather than a return value.
     */
    public void onCreateAsync(int w, int h, OnCreateListener outListerner) {
        setPlayerSizeAsync(w,h,outListerner);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResumeAsync(OnResumeListener listener) {
        super.onResumeAsync(listener);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

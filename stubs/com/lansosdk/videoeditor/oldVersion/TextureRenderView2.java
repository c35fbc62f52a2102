// Stands in for the video SDK (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.videoeditor.oldVersion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/** A TextureView that measures itself to the video size and display ratio it is given. */
public class TextureRenderView2 extends TextureView {
    private int videoWidth;
    private int videoHeight;
    private int displayRatio;

    public TextureRenderView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    /** 0 fits the video inside the view keeping its aspect ratio; other values fill the view. */
    public void setDisplayRatio(int ratio) {
        displayRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize(videoWidth, widthMeasureSpec);
        int h = getDefaultSize(videoHeight, heightMeasureSpec);
        if (displayRatio == 0 && videoWidth > 0 && videoHeight > 0 && w > 0 && h > 0) {
            if ((long) videoWidth * h > (long) w * videoHeight) {
                h = (int) ((long) w * videoHeight / videoWidth);
            } else {
                w = (int) ((long) h * videoWidth / videoHeight);
            }
        }
        setMeasuredDimension(w, h);
    }
}

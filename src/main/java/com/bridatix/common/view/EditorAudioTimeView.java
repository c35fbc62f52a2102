/*
 * Hosts a trimming view whose sizing, drawing and clip logic live in an
 * EditorAudioTimeViewManager. The view passes its size to initWaveformData and forwards onDraw to
 * toDraw. On a press it chooses the left or right handle through the manager's hit tests, each
 * move sends the horizontal distance since the previous event to clipLeft or clipRight, and
 * release or cancel calls clipEnd. Without a manager it draws nothing extra and leaves touches to
 * the default View handling.
 */
package com.bridatix.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class EditorAudioTimeView extends View {
    public EditorAudioTimeView(Context context) {
        super(context);
    }

    public EditorAudioTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditorAudioTimeView(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private EditorAudioTimeViewManager audioTimeViewManager;

    public void setAudioTimeViewManager(EditorAudioTimeViewManager audioTimeViewManager) {
        this.audioTimeViewManager = audioTimeViewManager;
        // initWaveformData runs here when the view already has a size, and from onSizeChanged
        // otherwise.
        if (audioTimeViewManager != null && getWidth() > 0 && getHeight() > 0) {
            audioTimeViewManager.initWaveformData(getWidth(), getHeight());
        }
        requestLayout();
        invalidate();

    }

    public EditorAudioTimeViewManager getAudioTimeViewManager() {
        return audioTimeViewManager;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (audioTimeViewManager != null) {
            audioTimeViewManager.initWaveformData(w, h);

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (audioTimeViewManager != null) {
            audioTimeViewManager.toDraw(canvas);
        }

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
      if(audioTimeViewManager==null){
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                firstX = event.getX();
                firstY = event.getY();
                lastX = firstX;
                lastY = firstY;
                lastTime = System.currentTimeMillis();

                // A handle is chosen only when none is held, and the left one is tested first, so
                // a press inside both rectangles picks the left one.
                if (!leftChecked && !rightChecked) {
                    leftChecked = audioTimeViewManager.whetherInLeftRectF(firstX, firstY);
                    if (leftChecked) {
                        rightChecked = false;
                        // Stops the parent from intercepting the drag, for example to scroll,
                        // until the handle is released.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        rightChecked = audioTimeViewManager.whetherInRightRectF(firstX, firstY);
                        if (rightChecked) {
                            leftChecked = false;
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the previous event, not from the press, so clipLeft and clipRight
                // receive small steps: a drag from x 100 to 130 in three even events sends 10
                // three times.
                float dis = event.getX() - lastX;
                if (leftChecked) {
                    audioTimeViewManager.clipLeft(dis);
                    invalidate();
                }
                if (rightChecked) {
                    audioTimeViewManager.clipRight(dis);
                    invalidate();
                }

                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // clipEnd runs and parent interception is restored only when a handle was held, so
                // presses outside both handles never trigger clipEnd.
                if (rightChecked || leftChecked) {
                    leftChecked = false;
                    rightChecked = false;
                    audioTimeViewManager.clipEnd();
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        // Returns true even when no handle was hit, so this view keeps receiving the rest of each
        // gesture it is sent.
        return true;
    }

    /**
     * Press and previous touch positions plus the press time. The handle flags persist across the
     * events of one gesture and are cleared on release or cancel.
     */
    float firstX, firstY;
    float lastX, lastY;
    boolean leftChecked = false;
    boolean rightChecked = false;
    long lastTime;

}

/*
 * Wraps a RelativeLayout so it detects double taps anywhere over it, including over its children,
 * while touch is enabled. Each event is given to a GestureDetector and to the listener's onTouch
 * before normal dispatch. Children still receive events through the normal dispatch, and the
 * detector reports a double tap through onDoubleClick.
 */
package com.bridatix.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class EditorDoubleClickViewGroup extends RelativeLayout implements
        GestureDetector.OnGestureListener
        , GestureDetector.OnDoubleTapListener{

    private OnDoubleClickListener onDoubleClickListener;
    GestureDetector gestureDetector;
    private boolean touchEnable = true;

    public EditorDoubleClickViewGroup(Context context) {
        super(context);
        init();
    }

    public EditorDoubleClickViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditorDoubleClickViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        gestureDetector = new GestureDetector(getContext(), this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Feeding the detector here, ahead of the children, lets a double tap be seen even when a
        // child consumes the events.
        if (touchEnable) {
            gestureDetector.onTouchEvent(ev);
            if (onDoubleClickListener != null) {
                onDoubleClickListener.onTouch(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Claiming the events while enabled keeps the gesture stream coming to this layout when no
        // child takes it; when disabled, returning false passes them up to the parent.
        if (touchEnable) {
            gestureDetector.onTouchEvent(event);
            return true;
        }
        return false;
    }

    /**
     * When false, neither the detector nor onTouch sees events, but children still get them
     * through the normal dispatch.
     */
    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Called by the detector on the second tap of a double tap; returning true marks the double
     * tap as handled.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (onDoubleClickListener != null) {
            onDoubleClickListener.onDoubleClick();
        }
        return true;
    }

    public void setOnDoubleClickListener(OnDoubleClickListener onDoubleClickListener) {
        this.onDoubleClickListener = onDoubleClickListener;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }


    /**
     * onTouch receives every raw event while touch is enabled, not only the events of a double
     * tap.
     */
    public interface OnDoubleClickListener {
        void onDoubleClick();
        void onTouch(MotionEvent event);
    }
}

/*
 * Draws the timeline's thumbnail strips and turns touches into taps and handle drags, delegating
 * drawing, hit tests and edits to an EditorThumbnailsManager. Nothing is measured, drawn or
 * handled until a manager is set. A press is sorted into a handle drag of the selected strip, a
 * transition tap or a strip tap. Moves feed incremental x deltas to the drag and cancel a strip
 * tap once past touchSlop, and a release fires a tap only for the same index within 200 ms. Parent
 * interception is disabled while a drag or strip tap is possible, and re-enabled on release or
 * cancel.
 */
package com.bridatix.common.view.timeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class EditorThumbnailsView extends View {

    private float lastX, lastY, firstX, firstY;
    private long lastTime;
    private EditorThumbnailsManager thumbnailsManager;
    private Paint paint = new Paint();

    /**
     * 屏幕宽度
     */
    private int screenWidth = 0;

    private int touchSlop;

    private boolean click = false;
    private boolean checkEnable = true;

    /**
     * Index of the strip pressed on ACTION_DOWN, or -1. It is looked up only when no transition
     * and no handle was hit.
     */
    private int calculatePosition = -1;
    /**
     * Index of the transition pressed, or -1. It is cleared when a strip index is also found, so a
     * strip tap wins.
     */
    private int transitionPosition = -1;

    private boolean showTransitionIcon = true;
    private boolean leftChecked = false;
    private boolean rightChecked = false;

    public EditorThumbnailsView(Context context) {
        super(context);
    }

    public EditorThumbnailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditorThumbnailsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setThumbnailsManager(EditorThumbnailsManager thumbnailsManager) {
        this.thumbnailsManager = thumbnailsManager;
        // requestLayout is needed because the measured size comes from the manager's totals.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (thumbnailsManager == null) {
            return;
        }
        // touchSlop and screenWidth are read once, on the first measure that has a manager, and
        // then cached.
        if (touchSlop == 0) {
            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }
        if (screenWidth == 0) {
            screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        }
        // Width is the content width plus one display width: a total of 3000 on a 1080-pixel
        // display measures 4080.
        setMeasuredDimension(thumbnailsManager.getTotalWidth() + screenWidth, thumbnailsManager.getTotalHeight());
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        System.currentTimeMillis();
        if (thumbnailsManager != null) {
            paint.setAntiAlias(false);
            // Call order sets the layering: strips first, then the selection frame, transition
            // icons and key frames on top.
            thumbnailsManager.drawThumbnailStrip(canvas, paint);
            thumbnailsManager.drawThumbnailChecked(canvas, paint);
            if (showTransitionIcon) {
                thumbnailsManager.drawTransitionIcon(canvas, paint);
            }
            thumbnailsManager.drawKeyFrame(canvas, paint);
        }
    }


    public void setShowTransitionIcon(boolean showTransitionIcon) {
        this.showTransitionIcon = showTransitionIcon;
        invalidate();
    }

    public void setCheckEnable(boolean checkEnable) {
        this.checkEnable = checkEnable;
    }

    private boolean clickAddCoverIcon = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (thumbnailsManager == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                firstX = event.getX();
                firstY = event.getY();
                lastX = firstX;
                lastY = firstY;
                lastTime = System.currentTimeMillis();
                calculatePosition = -1;
                // The transition is tested first; a strip hit found further down overrides it.
                transitionPosition = thumbnailsManager.whetherThumbnailTransition(firstX, firstY);
                if ((thumbnailsManager.isHasOneCheck())) {
                    // 点中左边按钮
                    leftChecked = thumbnailsManager.whetherCheckedThumbnailLeftBtn(
                            event.getX(), event.getY());
                    // 点中右边按钮
                    rightChecked = thumbnailsManager.whetherCheckedThumbnailRightBtn(
                            event.getX(), event.getY());

                    // A handle hit takes over the gesture: the parent may not intercept, and the
                    // manager readies clipping before the first move.
                    if (leftChecked || rightChecked) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        thumbnailsManager.prepareClip();
                    }
                }
                //没点中过渡特效块
                if (transitionPosition == -1) {
                    // click is set even when no strip is under the finger; the ACTION_UP tap still
                    // needs calculatePosition to be set.
                    if (checkEnable && !(leftChecked || rightChecked)) {
                        // 点中了缩略图
                        calculatePosition = thumbnailsManager.whetherInThumbnailStrip(firstX, firstY);
                        click = true;
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }

                if (calculatePosition != -1) {
                    transitionPosition = -1;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (calculatePosition != -1) {
                    //重新定位一下触点的位置信息
                    int position = thumbnailsManager.whetherInThumbnailStrip(event.getX(), event.getY());
                    //若为同一位置并且在规定时间内视作点击事件
                    if (calculatePosition == position && System.currentTimeMillis() - lastTime < 200 && click) {
                        //缩略图点击事件
                        thumbnailsManager.checkThumbnailsStrip(calculatePosition);
                        click = false;
                        calculatePosition = -1;
                        lastTime = 0;
                    }
                }
                if (transitionPosition != -1) {
                    //重新定位一下过渡特效触点位置信息
                    int transition = thumbnailsManager.whetherThumbnailTransition(event.getX(), event.getY());
                    // No click flag is checked here, so movement past touchSlop does not stop a
                    // transition tap; only the index and the 200 ms limit do.
                    if (transitionPosition == transition && System.currentTimeMillis() - lastTime < 200) {
                        //过渡特效点击事件
                        thumbnailsManager.clickTransition(transitionPosition);
                        invalidate();
                        transitionPosition = -1;
                        lastTime = 0;
                    }

                }
                // stopClipLeft and stopClipRight end a drag whether or not it moved.
                if (leftChecked) {
                    thumbnailsManager.stopClipLeft(true);
                    leftChecked = false;
                }
                if (rightChecked) {
                    thumbnailsManager.stopClipRight(true);
                    rightChecked = false;
                }
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (Math.abs(firstX - event.getX()) > touchSlop
                        || Math.abs(firstY - event.getY()) > touchSlop && !leftChecked && !rightChecked) {
                    // Once a strip tap is ruled out, the parent is allowed to intercept again.
                    if (click) {
                        click = false;
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    if (clickAddCoverIcon) {
                        clickAddCoverIcon = false;
                    }
                }
                // 剪切左
                float disX = event.getX() - lastX;

                if (leftChecked) {
                    thumbnailsManager.clipLeft(disX);
                    invalidate();
                }

                // 剪切右
                if (rightChecked) {
                    thumbnailsManager.clipRight(disX);
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            }
            // Clears the tap state and ends a handle drag as UP does.
            case MotionEvent.ACTION_CANCEL: {
                click = false;
                calculatePosition = -1;
                lastTime = 0;
                firstX = 0;
                firstY = 0;
                if (leftChecked) {
                    thumbnailsManager.stopClipLeft(true);
                    leftChecked = false;
                }
                if (rightChecked) {
                    thumbnailsManager.stopClipRight(true);
                    rightChecked = false;
                }
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            }
        }
        // Every event is consumed, so MOVE and UP keep arriving after any DOWN.
        return true;
    }
}

/*
 * Custom View that draws the timeline items held by an EditorTimeLinesManager and turns touches
 * into trims, drags and selection changes. Until a manager is set, measuring keeps the default
 * size and drawing and touches do nothing. onMeasure derives row and handle sizes from the view
 * height and makes the view one screen width wider than the items. onTouchEvent works through
 * flags: a down on a checked item's handle starts a trim, and a down on an item schedules
 * mLongPressRunnable, which turns on drag mode when it fires. Moves go to the matching manager
 * call, a short still tap toggles selection, and up or cancel clear every flag.
 */
package com.bridatix.common.view.timeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.bridatix.common.util.EditorMeasureUtil;

public class EditorTimeLineView extends View {
    /**
     * Pixel bound for telling a tap from a drag on up. Cancelling the long press uses the system
     * touch slop instead.
     */
    private static final int TOUCH_SLOP = 20;
    private EditorTimeLinesManager timeLinesManager;

    private Paint paint;

    /**
     * Index of the item under the down point, or -1 if none; the long-press runnable reads it
     * later.
     */
    int calculatePosition = -1;

    //是否是左侧选中的状态
    private boolean leftCheck;
    //是否是右侧选择的状态
    private boolean rightCheck;

    long downTime;


    /**
     * firstDownY is moved forward after each row jump so the next jump needs another full row of
     * travel. lastX follows every move so each horizontal step is incremental.
     */
    float firstDownX = 0;
    float firstDownY = 0;
    float lastX = 0;

    //长按编辑，该类是否满足了长按条件
    public static boolean longPressCheck = false;

    /**
     * Cleared once the finger leaves the slop box, so a long press cannot start until the next up
     * or cancel.
     */
    boolean canLongPress = true;

    public EditorTimeLineView(Context context) {
        super(context);
        paint = new Paint();
    }

    public EditorTimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
    }


    public EditorTimeLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
    }


    public void setTimeLinesManager(EditorTimeLinesManager timeLinesManager) {
        this.timeLinesManager = timeLinesManager;
        requestLayout();
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.timeLinesManager == null) {
            return;
        }

        //视图的高度，知道view整体的高度

        int viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        int viewWidth = MeasureSpec.getSize(widthMeasureSpec);

        //条目的高度,除去间距占据的高度
        int itemPieceHeight = (int) ((viewHeight - 4 * (this.timeLinesManager.spaceY)) * 1f / 4);

        //条目的总宽度
        int itemTotalWidth = this.timeLinesManager.getTotalWidth();

        //屏幕的宽度
        int screenWidth = EditorMeasureUtil.getScreenWidth(getContext());

        // Four rows share the height left after four spaceY gaps. For example, height 440 with
        // spaceY 10 gives (440-40)/4 = 100 per row, handles 90 wide and a 5 px border.
        this.timeLinesManager.setBodyHeight(itemPieceHeight);
        this.timeLinesManager.setControlSize(itemPieceHeight - 10, 5);

        //条目的总高度小于视图的高度
        if (this.timeLinesManager.getTotalHeight() < viewHeight) {
            // Stretches the manager's total height to fill the view when the rows are shorter than
            // it.
            this.timeLinesManager.setTotalHeight(viewHeight);
            // The extra screen width lets the ends of the items scroll past the visible area.
            setMeasuredDimension(itemTotalWidth + screenWidth, viewHeight);
        } else {
            setMeasuredDimension(itemTotalWidth + screenWidth, this.timeLinesManager.getTotalHeight());
        }
        //设置整体的左侧限制，未设置时取屏幕宽度的一半
        if (itemTotalWidth != 0) {
            // An unset overall left limit defaults to half the screen width, for example 540 on a
            // 1080 px screen; a non-zero limit is applied again as it is.
            if (this.timeLinesManager.getEntiretyLeftLimit() == 0) {
                this.timeLinesManager.setEntiretyLeftLimit(screenWidth / 2, false);
            } else {
                this.timeLinesManager.setEntiretyLeftLimit(this.timeLinesManager.getEntiretyLeftLimit(), false);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.timeLinesManager == null) {
            return;
        }
        this.timeLinesManager.drawTimeLines(canvas, paint);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.timeLinesManager == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float firstDownTouchX = (int) event.getX();
                float firstDownTouchY = (int) event.getY();

                downTime = System.currentTimeMillis();
                firstDownX = firstDownTouchX;
                firstDownY = firstDownTouchY;

                //判断是否按在已选中条目的左右控制块上，是则进入拉伸状态
                if (this.timeLinesManager.isHasOneRectFCheck()) {
                    EditorTimeLine checkTimeLine = this.timeLinesManager.getCheckTimeLineByPosition();
                    //判断是否已经选中状态
                    if (checkTimeLine != null && checkTimeLine.isChecked()) {
                        if (this.timeLinesManager.whetherInLeftControlByIndex(firstDownTouchX,
                                firstDownTouchY,
                                this.timeLinesManager.getCheckRectFPosition())) {
                            leftCheck = true;
                            rightCheck = false;
                            removeCallbacks(mLongPressRunnable);
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        // If the point is inside both handles, this second test runs last and the
                        // right handle wins.
                        if (this.timeLinesManager.whetherInRightControlByIndex(firstDownTouchX,
                                firstDownTouchY,
                                this.timeLinesManager.getCheckRectFPosition())) {
                            rightCheck = true;
                            leftCheck = false;
                            removeCallbacks(mLongPressRunnable);
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }

                calculatePosition = this.timeLinesManager.whetherInTimeLines(firstDownTouchX, firstDownTouchY);
                // A long press is scheduled only for a down on an item that missed both handles.
                if (calculatePosition != -1 && !leftCheck && !rightCheck) {
                    postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                lastX = firstDownTouchX;
                break;

            case MotionEvent.ACTION_MOVE:

                if (leftCheck) {
                    // The step is measured from the last move and cut to an int before it reaches
                    // the manager.
                    int leftOffsetX = (int) (event.getX() - lastX);
                    this.timeLinesManager.offsetLeft(leftOffsetX);
                    lastX = (int) event.getX();
                    invalidate();
                } else if (rightCheck) {
                    int rightOffsetX = (int) (event.getX() - lastX);
                    this.timeLinesManager.offsetRight(rightOffsetX);
                    lastX = (int) event.getX();
                    invalidate();
                } else {
                    //长按编辑未满足
                    if (canLongPress && (Math.abs(firstDownX - event.getX()) >= ViewConfiguration.getTouchSlop()
                            || Math.abs(firstDownY - event.getY()) >= ViewConfiguration.getTouchSlop())
                            || calculatePosition == -1) {
                        // Runs while a long press is still possible and the finger has left the
                        // slop box, or whenever the down missed every item. It cancels the long
                        // press and hands scrolling back to the parent.
                        getParent().requestDisallowInterceptTouchEvent(false);
                        canLongPress = false;
                        removeCallbacks(mLongPressRunnable);
                    }

                    //长按编辑已满足，对该条目做长按编辑滑动
                    if (longPressCheck) {
                        // Horizontal motion is incremental, while vertical motion is measured from
                        // firstDownY until the manager reports a row jump.
                        float offsetX = event.getX() - lastX;
                        float offsetY = event.getY() - firstDownY;
                        if (calculatePosition != -1) {
                            if (this.timeLinesManager.offsetAll(offsetX, offsetY)) {
                               firstDownY = event.getY();
                            }
                            invalidate();
                        } else {
                            longPressCheck = false;
                        }

                        lastX = (int) event.getX();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                float upY = event.getY();
                float offsetX = Math.abs(upX - firstDownX);
                float offsetY = Math.abs(upY - firstDownY);

                // A trim ends with changeStop and a drag with onLongClickStop. Limits are then
                // recomputed for the checked item, or for the pressed item if none is checked.
                if (rightCheck || leftCheck || longPressCheck) {
                    if (rightCheck || leftCheck) {
                        this.timeLinesManager.changeStop();
                    }
                    if (longPressCheck) {
                        this.timeLinesManager.onLongClickStop();
                    }

                    if (this.timeLinesManager.getCheckRectFPosition() != -1) {
                        this.timeLinesManager.updateLimit(this.timeLinesManager.getCheckRectFPosition());
                    } else if (calculatePosition != -1) {
                        this.timeLinesManager.updateLimit(calculatePosition);
                    }
                }

                //点击事件
                long clickTime = System.currentTimeMillis() - downTime;
                // A tap lasts under 200 ms, moves under TOUCH_SLOP on each axis and is not a trim.
                // It checks an unchecked item, unchecks a checked one, and clears the selection
                // when it lands off the pressed item.
                if (clickTime < 200 && offsetX < TOUCH_SLOP && offsetY < TOUCH_SLOP
                        //满足视频左右滑动的条件，则不做是否点中的操作
                        && !leftCheck && !rightCheck) {
                    if (calculatePosition != -1 && this.timeLinesManager.whetherInTimeLinesByIndex(upX, upY, calculatePosition)) {
                        //该条目未选中
                        if (!this.timeLinesManager.getTimeLine(calculatePosition).isChecked()) {
                            this.timeLinesManager.setCheckBodyByIndex(calculatePosition, true);
                            this.timeLinesManager.onClickTimeLine(calculatePosition);
                        } else {
                            this.timeLinesManager.onCancelChecked(calculatePosition);
                            this.timeLinesManager.clearCheck();
                        }
                    } else {
                        //点击到空白处
                        this.timeLinesManager.onCancelChecked(this.timeLinesManager.getCheckTimeLineByPosition());
                        this.timeLinesManager.clearCheck();
                    }
                }
                // Up and cancel share this reset so no flag or pending long press carries into the
                // next gesture.
                removeCallbacks(mLongPressRunnable);
                this.timeLinesManager.cleanLongPress();
                canLongPress = true;
                longPressCheck = false;
                leftCheck = false;
                rightCheck = false;
                invalidate();
                getParent().requestDisallowInterceptTouchEvent(false);
                break;

            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mLongPressRunnable);
                this.timeLinesManager.cleanLongPress();
                canLongPress = true;
                longPressCheck = false;
                leftCheck = false;
                rightCheck = false;
                invalidate();
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return true;
    }

    /**
     * Fires on the UI thread after the system long-press timeout unless a move, handle hit or up
     * removes it. It marks the pressed item, clears any selection and switches moves into drag
     * mode.
     */
    private Runnable mLongPressRunnable = new Runnable() {
        @Override
        public void run() {
            timeLinesManager.longpressStatus(calculatePosition);
            getParent().requestDisallowInterceptTouchEvent(true);
            invalidate();
            leftCheck = false;
            rightCheck = false;
            if (timeLinesManager.isHasOneRectFCheck()) {
                timeLinesManager.onCancelChecked(timeLinesManager.getCheckTimeLineByPosition());
                timeLinesManager.clearCheck();
            }
            longPressCheck = true;
            canLongPress = false;
        }
    };


}

/*
 * Scrolls its content horizontally while keeping scrollX between a lower and an upper bound that
 * can be moved, lays its content children below a top strip, and paints second labels with dots
 * into that strip. Drags arrive through onInterceptTouchEvent and onTouchEvent. Small moves scroll
 * directly. Larger moves and flings run on an OverScroller, and computeScroll passes each of its
 * frame steps to dispatchScroll, which clamps them to the bounds. A cover child sits left of the
 * lower bound, moves with that bound, and gets a click when a short tap lands on it. Setting a
 * total width or a bound changes measurement and notifies the limit listener.
 */
package com.bridatix.common.view.timeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.OverScroller;

import com.bumptech.glide.Glide;
import com.bridatix.common.bean.EditorConstant;
import com.bridatix.common.util.EditorMeasureUtil;
import com.bridatix.common.util.EditorTimeUtil;
import com.bridatix.editvideo.R;

import java.util.ArrayList;
import java.util.List;

public class EditorCustomHorizontalScrollView extends ViewGroup {
    private float lastX;
    private float lastY;
    /**
     * Scroller X at the previous animation frame. computeScroll turns its difference from the
     * current scroller X into a scroll step. Scroller X is a separate running value, not the
     * view's scrollX.
     */
    private int lastScrollX = 0;

    /**
     * Lower and upper limits for scrollX in pixels. The setters refuse any value that would make
     * min reach or pass max.
     */
    private float minScrollDistance = 0;//最小滑动边界距离
    private float maxScrollDistance = 0;//最大滑动边界距离


    /**
     * Set by setTotalWidth so the next onMeasure uses totalWidth plus one screen width. onMeasure
     * and onLayout clear it.
     */
    private boolean noMeasureWidth = false;
    private int totalWidth = 0;//总共宽度
    private int maxWidth = 0;
    private View addCoverView;
    private OnTouchScrollListener onTouchScrollListener;

    /**
     * Pointer position at the previous intercepted event, used to decide whether a move is mostly
     * horizontal.
     */
    private float lastInterceptX;
    private float lastInterceptY;


    private OnLimitChangeListener onLimitChangeListener;
    private VelocityTracker velocityTracker;
    private OverScroller scroller;
    private int mMinimumVelocity;
    private int mMaximumVelocity;
    private int touchSlop;



    private long durationSecond;
    private int baseSecondWidth;
    /**
     * Pixel width of one second on the timeline. It stays 0, and no labels are drawn, until
     * setDuration runs.
     */
    private int widthPercentSecond;
    /**
     * Per-second width above which a dot is drawn between labels.
     */
    private int minShowPoint;
    /**
     * Height of the top strip holding the time labels: 5% of the measured height, set in
     * onMeasure. Children are laid out below it.
     */
    private int marginTop;
    private boolean showTextTime=true;

    /**
     * Tap tracking for the cover view: position and time of the down, and whether it can still
     * count as a click.
     */
    private float downX;
    private float downY;
    private boolean isClick=false;
    private long lastTime;

    private Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Only whether this list is empty is read: an empty list suppresses the time labels.
     */
    private List<Integer> startTimes=new ArrayList<>();
    private OnThumbSizeChangeListener onThumbSizeChangeListener;
    /**
     * X of the first label (half the screen width plus minScrollDistance), recorded on each draw
     * that has labels.
     */
    private int mStartTimeX;

    public EditorCustomHorizontalScrollView(Context context) {
        super(context);
        init();
    }


    public EditorCustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }



    public EditorCustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    public void setShowTextTime(boolean showTextTime) {
        this.showTextTime = showTextTime;
        invalidate();
    }

    /**
     * duration is divided by EditorConstant.ONE_SECONDS_US with integer division, so any remainder
     * is dropped. The per-second widths are set only on the first call, while baseSecondWidth is
     * still 0.
     */
    public void setDuration(long duration){
        this.durationSecond = duration / EditorConstant.ONE_SECONDS_US;
        if(baseSecondWidth==0){
            baseSecondWidth=EditorConstant.PERBITMAP_SIZE;
            widthPercentSecond=EditorConstant.PERBITMAP_SIZE;
            minShowPoint= (int) (EditorConstant.PERBITMAP_SIZE*0.7);
        }
     }

    /**
     * Values of 0 or less are ignored. When the width shrinks below the current scroll position,
     * scrollX is first pulled back to the new width. The upper bound is reset to the width, and
     * the flagged relayout measures totalWidth plus one screen width.
     */
    public void setTotalWidth(int totalWidth) {
        if (totalWidth > 0) {
            if (totalWidth < this.totalWidth) {
                if (getScrollX() > totalWidth) {
                    setScrollX(totalWidth);
                }
            }
            this.totalWidth = totalWidth;
            maxScrollDistance = totalWidth;
            noMeasureWidth = true;
            requestLayout();
        }
    }

    public int getTotalWidth() {
        return totalWidth;
    }

    /**
     * 获得滑动控件的最小偏移量
     *
     * @return
     */
    public float getMinScrollDistance() {
        return minScrollDistance;
    }

    /**
     * 获得滑动控件的最大偏移量
     *
     * @return
     */
    public float getMaxScrollDistance() {
        return maxScrollDistance;
    }

    /**
     * 设置最小边界值
     *
     * @param minScrollDistance
     */
    public void setMinScrollDistance(int minScrollDistance) {
        // A value at or above the max bound is ignored. The listener is told only on an actual
        // change, with false as its flag, but the cover view is repositioned and scrollX raised to
        // the bound either way.
        if (minScrollDistance >= maxScrollDistance) {
            return;
        }
        if (this.minScrollDistance != minScrollDistance) {
            this.minScrollDistance = minScrollDistance;
            if (onLimitChangeListener != null)
                onLimitChangeListener.onMinLimitChange(minScrollDistance, false);
        }
        addCoverViewOnLayout();//更新per cover view
        if (getScrollX() < minScrollDistance) {
            setScrollX(minScrollDistance);
        }

    }


    public int getStartTimeX(){
        return mStartTimeX;
    }



    /**
     * 设置最大边界值
     *
     * @param maxScrollDistance
     */
    public void setMaxScrollDistance(int maxScrollDistance) {
        // Values at or below the min bound are logged and ignored. The listener is notified only
        // on a change, and scrollX is pulled back if it now lies past the bound. The cover view is
        // not moved, because its position depends only on the min bound.
        if (maxScrollDistance <= minScrollDistance) {
            Log.e(" setMaxScroll  Error  ", "setMaxScrollDistance :  最大边界值必须大于最小边界值");
            return;
        }
        if (this.maxScrollDistance != maxScrollDistance) {
            this.maxScrollDistance = maxScrollDistance;
            if (onLimitChangeListener != null)
                onLimitChangeListener.onMaxLimitChange(maxScrollDistance);
        }

        if (getScrollX() > maxScrollDistance) {
            setScrollX(maxScrollDistance);
        }
    }


    public void scrollToMinScrollDistance() {
        setScrollX((int) minScrollDistance);
    }


    public void scrollToMaxScrollDistance() {
        setScrollX((int) maxScrollDistance);
    }


    /**
     * Shifts the lower bound by a delta instead of setting it. Example: min 100, max 800 and
     * offset 50 give min 150, while an offset that would bring min to 800 or above is logged and
     * dropped. Zero does nothing and notifies no one. Otherwise the listener gets the new min with
     * the caller's isStart flag.
     */
    public void setMinScrollOffsetDistance(float offsetMinDistance,boolean isStart) {

        if (minScrollDistance + offsetMinDistance >= maxScrollDistance) {

            Log.e("MinScrollOffset Error", "MinScrollDistance:  最小边界值必须小于最大边界值");
                return;
        }

        if (offsetMinDistance == 0) return;
        minScrollDistance += offsetMinDistance;
        if (getScrollX() < minScrollDistance) {
            scrollToMinScrollDistance();
        }
        addCoverViewOnLayout();//更新per cover view

        if (onLimitChangeListener != null) {
            onLimitChangeListener.onMinLimitChange(minScrollDistance,isStart);
        }
     }

    /**
     * Mirrors the min variant for the upper bound: it is rejected if it would reach min, zero is
     * ignored, and scrollX is pulled back when past the new max. A registered listener is told of
     * each change.
     */
    public void setMaxScrollOffsetDistance(float offsetMaxDistance) {
        if (maxScrollDistance + offsetMaxDistance <= minScrollDistance) {
            Log.e("MaxScrollOffset Error", "MaxScrollDistance :  最大边界值必须大于最小边界值");
            return;
        }
        if (offsetMaxDistance == 0) {
            return;
        }
        maxScrollDistance += offsetMaxDistance;
        if (getScrollX() > maxScrollDistance) {
            scrollToMaxScrollDistance();
        }

        if(onLimitChangeListener!=null){
            onLimitChangeListener.onMaxLimitChange(maxScrollDistance);
        }

    }


    /**
     * Detaches the cover view, but the field keeps its reference, so getAddCoverView still returns
     * it.
     */
    public void hideAddCoverView() {
        if (addCoverView != null) {
            removeView(addCoverView);
        }
        requestLayout();
    }

    /**
     * Moves scrollX by one pixel and reposts itself every 32 ms, about 31 px per second. It stops
     * once scrollX reaches the width of the min–max span, e.g. 700 for min 100 and max 800. Since
     * it goes through setScrollX, each step also ends any scroller animation. Each startAutoScroll
     * call starts one more such chain.
     */
    Runnable autoScroll=new Runnable() {
        @Override
        public void run() {
            if(getScrollX()>= Math.abs(maxScrollDistance-minScrollDistance)){
                 return;
            }
            setScrollX(getScrollX()+1);
            postDelayed(autoScroll,32);
            invalidate();
        }
    };

    /**
     * Called by all three constructors. Fling thresholds and touch slop come from
     * ViewConfiguration. The cover view is inflated against this parent so it gets layout params,
     * then sized to a PERBITMAP_SIZE square and added as a child.
     */
    private void init() {
        if (scroller == null) {
            scroller = new OverScroller(getContext());
            velocityTracker = VelocityTracker.obtain();
        }
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        touchSlop= configuration.getScaledTouchSlop();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        addCoverView = inflater.inflate(R.layout.editor_layout_text_shade_image, this, false);
        LayoutParams params = addCoverView.getLayoutParams();
        params.height = EditorConstant.PERBITMAP_SIZE;
        params.width = EditorConstant.PERBITMAP_SIZE;
        addCoverView.setLayoutParams(params);
        addView(addCoverView);
     }


    /**
     * Places the cover view in content coordinates so its right edge is half a cell left of the
     * first time label, which sits at half the screen width plus min. Example with screen width
     * 1080, min 0 and PERBITMAP_SIZE 100: left = 540 - 50 - 100 = 390, right = 490.
     */
    private void addCoverViewOnLayout() {
        int left = (int) (EditorMeasureUtil.getScreenWidth(getContext()) / 2 + minScrollDistance - EditorConstant.PERBITMAP_SIZE / 2 - EditorConstant.PERBITMAP_SIZE);
        int top = marginTop;
        addCoverView.layout(left, top, left + EditorConstant.PERBITMAP_SIZE, top + EditorConstant.PERBITMAP_SIZE);
    }

     /**
      * Loads the image through Glide into the ImageView inside the cover view.
      */
     public void setAddCoverViewIcon(String url) {
        if (addCoverView != null) {
            ImageView coverView = addCoverView.findViewById(R.id.text_shade_image_iv);
            Glide.with(getContext()).load(url).into(coverView);
        }
    }

    public void setAddCoverViewIcon(Bitmap url) {
        if (addCoverView != null) {
            ImageView coverView = addCoverView.findViewById(R.id.text_shade_image_iv);
            // Any Throwable from the Glide load is caught and ignored.
            try {
                Glide.with(getContext()).load(url).into(coverView);
            } catch (Throwable t) {

            }
        }
    }


    public View getAddCoverView() {
        return addCoverView;
    }

    /**
     * Builds the cover view's rectangle in screen coordinates from getLocationOnScreen and its
     * size, then tests the event's raw position truncated to whole pixels. Both sides are in
     * screen space, so the scroll offset does not matter.
     */
    public boolean isClickAddCoverView(MotionEvent event) {
        if (addCoverView != null) {
            RectF rectF = new RectF();
            int[] location = new int[2];
            addCoverView.getLocationOnScreen(location);
            rectF.left += location[0];
            rectF.top += location[1];
            rectF.right += (location[0] + addCoverView.getWidth());
            rectF.bottom += (location[1] + addCoverView.getHeight());
            if (rectF.contains((int) event.getRawX(), (int) event.getRawY())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Obtains a tracker only when none exists. ACTION_UP and detaching recycle it and null the
     * field, so a new one is obtained on the next touch.
     */
    private void initOrResetVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Checks for a tap on the cover view before normal dispatch, which runs afterwards in all
        // cases. A tap needs a down on the cover, no move past touchSlop on either axis, and an up
        // on the cover within 250 ms. Only then is callOnClick invoked.
        int action =event.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                downX=event.getX();
                downY=event.getY();
                isClick= isClickAddCoverView(event);
                lastTime=System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                if(isClick&&(System.currentTimeMillis()-lastTime)<250){
                    if (isClickAddCoverView(event)) {
                        addCoverView.callOnClick();
                        isClick=false;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_MOVE:
                    if(Math.abs(downX-event.getX())>touchSlop||Math.abs(downY-event.getY())>touchSlop){
                        isClick=false;
                    }
                break;
            default:break;
        }
        return super.dispatchTouchEvent(event) ;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A down during a running animation stops it. abortAnimation leaves the scroller
                // finished, so this returns false and the down still reaches the children, and
                // lastInterceptX/Y are not updated for this event.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    return !scroller.isFinished();
                }
                initOrResetVelocityTracker();
                velocityTracker.addMovement(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Intercepts once horizontal movement since the previous event exceeds vertical
                // movement. lastX is set here so onTouchEvent measures its next offset from this
                // point.
                float deltaX = x -lastInterceptX;
                float deltaY = y -lastInterceptY;
                if(Math.abs(deltaX)>Math.abs(deltaY)){
                    lastX = x;
                    //控制滑动
                    if(onTouchScrollListener!=null){
                        onTouchScrollListener.onTouchScroll();
                    }
                    return  true;
                }
                break;

            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }
        lastInterceptX = x;
        lastInterceptY = y;
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event feeds the tracker so ACTION_UP can compute the release velocity.
        initOrResetVelocityTracker();
        velocityTracker.addMovement(event);
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive offsetX means the finger moved right, which lowers scrollX. At a
                // bound, with the finger pushing outward, nothing scrolls and lastX is kept, so
                // the offset keeps counting from the last applied point.
                int offsetX = (int) (x - lastX);
                if (getScrollX() == minScrollDistance && offsetX > 0) {
                    break;
                }
                if (getScrollX() == maxScrollDistance && offsetX < 0) {
                    break;
                }
                // Moves that would overshoot snap scrollX to the bound instead, and setScrollX
                // also ends any scroller animation. Example: min 0, scrollX 10 and offsetX 25 give
                // 10 - 25 < 0, so scrollX becomes 0.
                if (offsetX > 0) {
                    if (getScrollX() - offsetX < minScrollDistance) {
                        setScrollX((int) minScrollDistance);
                        return super.onTouchEvent(event);
                    }
                }
                if (offsetX < 0) {
                    if (getScrollX() - offsetX > maxScrollDistance) {
                        setScrollX((int) maxScrollDistance);
                        return super.onTouchEvent(event);
                    }
                }

                if (offsetX != 0) {
                    // Moves under touchSlop scroll at once, and the checks above keep them inside
                    // the bounds. For larger moves the scroller's X advances by offsetX, and
                    // computeScroll sends lastScrollX minus currX, so the view scrolls by -offsetX
                    // in steps.
                    if(Math.abs(offsetX)<touchSlop){
                        scrollBy(-offsetX, 0);
                    }else{
                        // Any part of the previous move not yet applied is carried into this one.
                        int pending = scroller.isFinished() ? 0 : scroller.getFinalX() - scroller.getCurrX();
                        scroller.startScroll(scroller.getCurrX(), 0, offsetX + pending, 0);
                        lastScrollX = scroller.getStartX();
                        invalidate();
                    }
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Velocity is in pixels per second, capped at the maximum fling velocity. The
                // tracker is then recycled and obtained again on the next event.
                velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                float velocityX = velocityTracker.getXVelocity();
                recycleVelocityTracker();
                fling(velocityX);


                break;
            case MotionEvent.ACTION_CANCEL:
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Flings at or below the minimum velocity are dropped. The scroller runs with unbounded limits
     * in its own X space, and dispatchScroll enforces min and max on each frame. A positive
     * velocity (finger moving right) raises scroller X and so lowers scrollX, the same direction
     * as a drag.
     */
    private void fling(float velocityX) {
        if (Math.abs(velocityX) > mMinimumVelocity) {
            lastScrollX = scroller.getCurrX();
            scroller.fling(scroller.getCurrX(), scroller.getCurrY(),
                    (int) velocityX, 0,
                    Integer.MIN_VALUE, Integer.MAX_VALUE,
                    0, 0);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Feeds the step between the last recorded scroller position and the current one
            // through dispatchScroll, so every animated frame is clamped to the min/max bounds.
            // After startScroll, lastScrollX holds the start position, so each frame sends only
            // the step since the previous frame.
            int offsetX = lastScrollX - scroller.getCurrX();
            lastScrollX = scroller.getCurrX();
            dispatchScroll(offsetX);
            // Requests another frame so computeScroll runs again until computeScrollOffset reports
            // the scroller done.
            invalidate();
        }
    }


    /**
     * A direct position change stops the scroller, so a drag animation or fling does not go on
     * from the old position. View.scrollBy goes through scrollTo rather than this method, so
     * in-range scrollBy steps leave animations running.
     */
    @Override
    public void setScrollX(int value) {
        super.setScrollX(value);
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
    }

    /**
     * Applies a step with scrollX clamped to [min, max]. Example: min 0, max 500, scrollX 480 and
     * offset +40 give 520, so scrollX is set to 500, which also ends the animation. Offset -30
     * from 480 just scrolls to 450. At min, a zero or negative step returns early.
     */
    private void dispatchScroll(int offsetX) {
        if (getScrollX() == minScrollDistance && offsetX <= 0) {
            return;
        }
        if (getScrollX() == maxScrollDistance && offsetX > 0) {
            return;
        }

        if (getScrollX() + offsetX >= minScrollDistance && getScrollX() + offsetX <= maxScrollDistance) {
            scrollBy(offsetX, 0);
        } else {
            if (getScrollX() + offsetX > maxScrollDistance) {
                setScrollX((int) maxScrollDistance);
            } else if (getScrollX() + offsetX < minScrollDistance) {
                setScrollX((int) minScrollDistance);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // The top 5% of the height becomes the label strip, e.g. a height of 200 gives marginTop
        // 10 and children measured exactly 190 tall. Width is unspecified, so each child reports
        // its own full width.
        marginTop= (int) (heightSize*0.05f);
        int childrenWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        int childrenVideoHeight=heightSize-marginTop;
        int childrenHeightSpec = MeasureSpec.makeMeasureSpec(childrenVideoHeight, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            measureChild(childView, childrenWidthSpec, childrenHeightSpec);
        }

        int maxChildWidth = 0;
        // Plain assignment, not a maximum: the loop ends with the measured width of the last
        // non-cover child.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != addCoverView) {
                maxChildWidth = getChildAt(i).getMeasuredWidth();
                int height = getChildAt(i).getMeasuredHeight();
            }
        }

        // Both of the next branches measure totalWidth plus one screen width, while the labels and
        // the cover view start half a screen in from the left. The flag is cleared so it affects
        // one pass only.
        if(noMeasureWidth){
            int width=totalWidth+EditorMeasureUtil.getScreenWidth(getContext());
            setMeasuredDimension(width, heightSize);
            noMeasureWidth=false;
            return;
        }
        if(totalWidth!=0){
            setMeasuredDimension(totalWidth + EditorMeasureUtil.getScreenWidth(getContext()), heightSize);
            return;
        }
        // Reached only while totalWidth is 0. The scrollable width is the child's overflow past
        // the given width, e.g. a child of 3000 in a widthSize of 1080 gives 1920.
        // maxScrollDistance and maxWidth are set from it if they are still 0, and no screen width
        // is added here.
        totalWidth=Math.max(totalWidth, maxChildWidth - widthSize);
        if (maxScrollDistance == 0) {
            maxScrollDistance = totalWidth;
        }
        if (maxWidth == 0 && totalWidth > 0) {
            maxWidth = totalWidth;
        }
        setMeasuredDimension(totalWidth, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Content children span the full view width and sit below the label strip. Their height,
        // the view height minus marginTop, matches the height given in onMeasure.
        noMeasureWidth = false;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) == addCoverView) {
                addCoverViewOnLayout();
            } else {
                getChildAt(i).layout(0, marginTop, r - l, b - t);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Labels are drawn after the children so they lie on top, inside the marginTop strip.
        super.dispatchDraw(canvas);
        if(!showTextTime||startTimes.size()==0){
            return;
        }
        if(widthPercentSecond>0){
            // The 0 s label sits at half the screen width plus the min bound in content
            // coordinates, so it scrolls with the children. With widthPercentSecond 100 and
            // durationSecond 3, labels go at x0, x0+100, x0+200 and x0+300, and dots at x0+50,
            // x0+150 and x0+250.
            int drawStartX=(int) (EditorMeasureUtil.getScreenWidth(getContext()) / 2 + minScrollDistance);

            mStartTimeX=drawStartX;

            // 每秒宽度足够时在两个时间之间画圆点
            boolean showPoint = widthPercentSecond > minShowPoint;
            // The loop is inclusive, giving durationSecond + 1 labels. Dots are drawn only before
            // labels after the first, so drawTimeText has already set the paint to white when any
            // circle uses it.
            for(int i=0;i<=durationSecond;i++){
                if(i>0&&showPoint){
                    drawTime(canvas, 0, drawStartX - widthPercentSecond / 2, true);
                }
                drawTime(canvas, i, drawStartX, false);
                 drawStartX+=widthPercentSecond;
            }
        }

    }

    /**
     * The dot is centred at marginTop / 1.8, the same height the text is centred on, with radius
     * marginTop / 9 in integer division, e.g. marginTop 10 gives radius 1.
     */
    private void drawTime(Canvas canvas, int drawSecond, float x, boolean isCircle) {
        if (!isCircle) {
            drawTimeText(canvas, drawSecond, x);
        } else {
            canvas.drawCircle(x, marginTop / 1.8f, marginTop / 9, paint);
        }
    }

    /**
     * Text size is half the strip height and the label is centred on startX. The baseline is the
     * centre line minus (top + bottom) / 2 of the font metrics, which centres the glyph box on
     * marginTop / 1.8.
     */
    private void drawTimeText(final  Canvas canvas, final int drawSecond, float startX){
        paint.setColor(Color.WHITE);
        String text= EditorTimeUtil.formatSecond(drawSecond);
        paint.setTextSize(marginTop*0.5f);
        float textWidth=paint.measureText(text);
        Paint.FontMetrics fontMetrics=paint.getFontMetrics();
        float fontHeight=fontMetrics.bottom-fontMetrics.top;//字体高度
        float x=startX-textWidth/2;//x轴方向开始位置
        float y=marginTop/1.8f+fontHeight/2-fontMetrics.bottom;//y轴方向开始位置
        canvas.drawText(text, x, y, paint);
    }


    /**
     * A null list clears the labels without invalidating, so they stay visible until the next
     * redraw. Otherwise the elements are copied into the field's list and a redraw is requested.
     */
    public void drawTimeText(List<Integer> startTimes){
        if(startTimes==null){
            this.startTimes.clear();
            return;
        }
        if(this.startTimes!=null){
            this.startTimes.clear();
        }
        this.startTimes.addAll(startTimes);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The tracker is recycled here, and the next touch obtains a new one through
        // initOrResetVelocityTracker.
        recycleVelocityTracker();
        super.onDetachedFromWindow();
    }

    public void startAutoScroll(){
        post(autoScroll);
    }

    public void setOnTouchScrollListener(OnTouchScrollListener onTouchScrollListener) {
        this.onTouchScrollListener = onTouchScrollListener;
    }

    public void setOnLimitChangeListener(OnLimitChangeListener onLimitChangeListener) {
        this.onLimitChangeListener = onLimitChangeListener;
    }

    public void setOnThumbSizeChangeListener(OnThumbSizeChangeListener onThumbSizeChangeListener) {
        this.onThumbSizeChangeListener = onThumbSizeChangeListener;
    }

    public interface OnTouchScrollListener {
        void onTouchScroll();
    }

    public interface OnLimitChangeListener {
        /**
         * The flag is false from setMinScrollDistance, and the caller's isStart from
         * setMinScrollOffsetDistance.
         */
        void onMinLimitChange(float minLimit,boolean isMove);
        void onMaxLimitChange(float maxLimit);
    }

    public interface OnThumbSizeChangeListener{
        void onSizeChange(int margin,int width);
    }
}

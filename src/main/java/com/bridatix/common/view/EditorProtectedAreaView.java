/*
 * A software-rendered overlay that shows one movable, resizable rectangle, mDrawableFloat, drawn
 * by an EditorFloatDrawable, with a delete icon at its top-left corner and a zoom icon at its
 * bottom-right. setDrawable sets the starting rectangle. The next onDraw copies it in through
 * configureBounds and keeps the drawable's bounds equal to the rectangle, so getTouch hit-tests
 * what is shown. On press, getTouch classifies the touch point. The top-left corner deletes and
 * hides the view, the bottom-right corner resizes, the other corners and the inside move, and a
 * touch outside hides the view. On release checkBounds shifts the rectangle back inside the view,
 * and every draw reports the rectangle to the listener.
 */
package com.bridatix.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bridatix.common.view.drawable.EditorFloatDrawable;
import com.bridatix.editvideo.R;
import com.lansosdk.box.LSOLog;

/**
 * 遮盖层，禁用硬件加速
 */
public class EditorProtectedAreaView extends View {


    /**
     * Tracks finger count: the first multi-pointer event sets STATUS_MULTI_START and the next sets
     * STATUS_MULTI_TOUCHING. Moves change the rectangle only in STATUS_SINGLE.
     */
    private final int STATUS_SINGLE = 1;
    private final int STATUS_MULTI_START = 2;
    private final int STATUS_MULTI_TOUCHING = 3;
    private int mStatus = STATUS_SINGLE;

    private int cropWidth = 100;
    private int cropHeight = 100;
    /**
     * Smallest width or height, in pixels, that a bottom-right drag may shrink the rectangle to.
     */
    private int minNumber = 300;


    private final int EDGE_LT = 1; // 左上角
    private final int EDGE_RT = 2; // 右上角
    private final int EDGE_LB = 3; // 左下角
    private final int EDGE_RB = 4; // 右下角
    private final int EDGE_MOVE_IN = 5; // 中间
    private final int EDGE_MOVE_OUT = 6; // 边框外
    private final int EDGE_NONE = 7; // 什么都没有
    /**
     * Set on ACTION_DOWN from getTouch and used by later moves to decide between move, resize or
     * hide.
     */
    public int currentEdge = EDGE_NONE;


    private float mLastX = 0;
    private float mLastY = 0;

    //this is ori Drawable's W:H
    protected float oriRationWH = 0;

    protected final float maxZoomOut = 5.000f;
    protected final float minZoomIn = 0.333333f;

    protected Drawable mDrawable;
    protected EditorFloatDrawable mFloatDrawable;

    private OnBoundsChangeListener mBoundChangeLi;

    //当前覆盖层矩形
    protected Rect mDrawableFloat = new Rect();

    /**
     * While true, the next configureBounds copies left, top, right and bottom into mDrawableFloat;
     * setDrawable sets it again.
     */
    protected boolean isFrist = true;

    // 是否在区域内按下
    private boolean isTouchInSquare = true;

    public EditorProtectedAreaView(Context context) {
        super(context);

        init(context);
    }

    public EditorProtectedAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public EditorProtectedAreaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        try {
            // Exceptions are printed and ignored so that construction still finishes and the
            // drawables are loaded.
            if (Build.VERSION.SDK_INT >= 11)
                setLayerType(View.LAYER_TYPE_SOFTWARE, null); // 关闭硬件加速
        } catch (Exception e) {
            e.printStackTrace();
        }


        mFloatDrawable = new EditorFloatDrawable(context);

        mDrawable = getResources().getDrawable(R.color.ucrop_color_active_controls_color);
        // Bitmaps drawn as handles at the rectangle's top-left and bottom-right corners in onDraw.
        mZoomBitmap = ((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.icon_zoom)).getBitmap();
        mDeleteBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.icon_delete)).getBitmap();

        mBitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBitPaint.setFilterBitmap(true);
        mBitPaint.setDither(true);
        mBitPaint.setAntiAlias(true);
    }

    //设置覆盖层矩形的初始位置和大小
    public void setDrawable(int left, int top, int right, int bottom) {
        // mInitFloat keeps the starting rectangle, which the delete corner restores on
        // ACTION_DOWN.
        isFrist = true;
        mInitFloat.set(left, top, right, bottom);
        mDrawableFloat.set(left, top, right, bottom);

        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;

        mFloatDrawable.setBounds(mDrawableFloat);

        invalidate();
    }

    //覆盖层矩形大小发生改变的接口
    public void setOnBoundsChangeLi(OnBoundsChangeListener li) {
        this.mBoundChangeLi = li;
    }

    protected Context mContext;

    protected Rect mInitFloat = new Rect();


    private Bitmap mZoomBitmap, mDeleteBitmap;
    private Paint mBitPaint;

    /**
     * Copy of the rectangle last given to setDrawable; configureBounds reads these on the first
     * draw after each call.
     */
    public int top;
    public int left;
    public int bottom;
    public int right;


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        //多指
        if (event.getPointerCount() > 1) {
            if (mStatus == STATUS_SINGLE) {
                mStatus = STATUS_MULTI_START;
            } else if (mStatus == STATUS_MULTI_START) {
                mStatus = STATUS_MULTI_TOUCHING;
            }
        } else {
            // Returning to one finger resets the last point, so the next move's delta is measured
            // from where the remaining finger is, not from an older position.
            if (mStatus == STATUS_MULTI_START || mStatus == STATUS_MULTI_TOUCHING) {
                mLastX = event.getX();
                mLastY = event.getY();
            }
            mStatus = STATUS_SINGLE;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {

                mLastX = event.getX();
                mLastY = event.getY();

                //按下的时候判断触摸的位置
                currentEdge = getTouch((int) mLastX, (int) mLastY);
                isTouchInSquare = mDrawableFloat.contains((int) event.getX(), (int) event.getY());

                // The top-left corner acts as delete: the listener is told first, then the
                // rectangle is reset to its starting bounds and the view is hidden.
                if (currentEdge == EDGE_LT) {

                    if (mBoundChangeLi != null) {
                        mBoundChangeLi.onDeleteRect();
                    }

                    mDrawableFloat.set(mInitFloat);
                    setVisibility(GONE);
                }
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // Neither multi-touch status changes the rectangle, so moves during and right
                // after a second finger are ignored.
                if (mStatus == STATUS_MULTI_TOUCHING) {

                } else if (mStatus == STATUS_SINGLE) {
                    float dx = event.getX() - mLastX;
                    float dy = event.getY() - mLastY;
                    // Deltas are truncated toward zero while the last point still advances. For
                    // example, a move of dx 0.6 and dy 0.4 gives offsets 0 and 0 and returns early
                    // without a redraw.
                    int offsetX = (int) dx;
                    int offsetY = (int) dy;
                    mLastX = event.getX();
                    mLastY = event.getY();
                    if (offsetX == 0 && offsetY == 0) {
                        return true;
                    }
                    switch (currentEdge) {
                        // Nothing to do on move, because the press itself already handled
                        // deletion.
                        case EDGE_LT:
                            break;
                        case EDGE_RT:
                            if (isTouchInSquare) {
                                mDrawableFloat.offset(offsetX, offsetY);
                            }
                            break;
                        case EDGE_LB:
                            if (isTouchInSquare) {
                                mDrawableFloat.offset(offsetX, offsetY);
                            }
                            break;
                        case EDGE_RB:
                            // The resize is rejected entirely if a side that shrinks would drop
                            // below minNumber. For example, a 400x350 rectangle with offsetY -60 would
                            // become 290 high, so nothing changes.
                            if ((offsetY < 0 && Math.abs(mDrawableFloat.top - (mDrawableFloat.bottom + offsetY)) < minNumber)
                                    || (offsetX < 0 && Math.abs(mDrawableFloat.left - (mDrawableFloat.right + offsetX)) < minNumber)) {
                                break;
                            }
                            // Left and top stay fixed while right and bottom follow the finger.
                            // Growth is not limited here, and checkBounds on release only shifts
                            // the rectangle.
                            mDrawableFloat.set(mDrawableFloat.left,
                                    mDrawableFloat.top,
                                    mDrawableFloat.right + offsetX,
                                    mDrawableFloat.bottom + offsetY);
                            break;
                        case EDGE_MOVE_IN:
                            if (isTouchInSquare) {
                                mDrawableFloat.offset(offsetX, offsetY);
                            }

                            break;
                        // A drag that starts outside the rectangle hides the overlay on its first
                        // move.
                        case EDGE_MOVE_OUT:
                            setVisibility(GONE);
                            break;
                    }
                    mDrawableFloat.sort();
                    invalidate();
                }
            }
            break;
            case MotionEvent.ACTION_POINTER_UP:
                // No move case matches EDGE_NONE, so later moves leave the rectangle in place
                // until the next press sets a new edge.
                currentEdge = EDGE_NONE;
                break;
            case MotionEvent.ACTION_UP: {

                checkBounds();

                // The last touch point is checked again after clamping. If the rectangle now lies
                // away from the finger, the result is EDGE_MOVE_OUT and the view is hidden.
                currentEdge = getTouch((int) mLastX, (int) mLastY);
                if (currentEdge == EDGE_MOVE_OUT) {
                    setVisibility(GONE);
                }

            }
            break;
        }
        // Returning true for every event keeps the move and up events coming to this view after a
        // press.
        return true;
    }

    /**
     * Corner zones are borderWidth by borderHeight squares inside the bounds, tested in the order
     * LT, RT, LB, RB with half-open ranges. For example, with left 100 and borderWidth 40, x from
     * 100 to 139 falls in the left column. If the rectangle is smaller than two borders, the zones
     * overlap and the earlier test wins.
     */
    public int getTouch(int x, int y) {
        //判断是否在左上角
        if (mFloatDrawable.getBounds().left <= x && x < mFloatDrawable.getBounds().left + mFloatDrawable.getBorderWidth()
                && mFloatDrawable.getBounds().top <= y && y < mFloatDrawable.getBounds().top + mFloatDrawable.getBorderHeight()) {
            return EDGE_LT;
        }
        //判断是否在右上角
        if (mFloatDrawable.getBounds().right - mFloatDrawable.getBorderWidth() <= x && x < mFloatDrawable.getBounds().right
                && mFloatDrawable.getBounds().top <= y && y < mFloatDrawable.getBounds().top + mFloatDrawable.getBorderHeight()) {
            return EDGE_RT;
        }
        //判断是否在左下角
        if (mFloatDrawable.getBounds().left <= x && x < mFloatDrawable.getBounds().left + mFloatDrawable.getBorderWidth()
                && mFloatDrawable.getBounds().bottom - mFloatDrawable.getBorderHeight() <= y && y < mFloatDrawable.getBounds().bottom) {
            return EDGE_LB;
        }
        //判断是否在右下角
        if (mFloatDrawable.getBounds().right - mFloatDrawable.getBorderWidth() <= x && x < mFloatDrawable.getBounds().right
                && mFloatDrawable.getBounds().bottom - mFloatDrawable.getBorderHeight() <= y && y < mFloatDrawable.getBounds().bottom) {
            return EDGE_RB;
        }
        //判断是否在四边框内
        if (mFloatDrawable.getBounds().contains(x, y)) {
            return EDGE_MOVE_IN;
        }
        return EDGE_MOVE_OUT;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (mDrawable == null)
            return;

        if (mDrawable.getIntrinsicWidth() == 0
                || mDrawable.getIntrinsicHeight() == 0)
            return; // nothing to draw (empty bounds)

        // Runs before drawing, so the float drawable and the hit-test bounds match mDrawableFloat
        // for this frame.
        configureBounds();

        // 绘制背景
        mDrawable.draw(canvas);

        canvas.save();
        // Paints only outside the rectangle; restore removes the clip before the frame and icons
        // are drawn.
        canvas.clipRect(mDrawableFloat, Region.Op.DIFFERENCE);
        canvas.drawColor(Color.parseColor("#00110000"));
        canvas.restore();

        mFloatDrawable.draw(canvas);

        // Each icon's top-left is placed 12dp up and left of its corner, so the icon overlaps that
        // corner.
        int margin = dipTopx(mContext, 12);

        canvas.drawBitmap(mDeleteBitmap, mDrawableFloat.left - margin, mDrawableFloat.top - margin, mBitPaint);
        canvas.drawBitmap(mZoomBitmap, mDrawableFloat.right - margin, mDrawableFloat.bottom - margin, mBitPaint);


        if (mBoundChangeLi != null) {
            // Called on every draw, not only on change, and passes the view's own Rect rather than
            // a copy.
            mBoundChangeLi.onSetRect(mDrawableFloat);
        }
    }

    protected void configureBounds() {
        //只在第一次进入后才执行,之后使用最新的mDrawableFloat
        if (isFrist) {
            oriRationWH = (float) mDrawable.getIntrinsicWidth() / (float) mDrawable.getIntrinsicHeight();
            LSOLog.e("left =" + left);
            LSOLog.e("top =" + top);
            LSOLog.e("right =" + right);
            LSOLog.e("bottom =" + bottom);

            mDrawableFloat.set(left, top, right, bottom);
            isFrist = false;
        }
        //这时候mFloatDrawable的大小都是mDrawableFloat的大小
        mFloatDrawable.setBounds(mDrawableFloat);
    }

    //检查边界,不能越出父布局
    protected void checkBounds() {
        // Moves the rectangle without resizing it. The right and bottom checks run after left and
        // top and override them. For example, in a 1080-wide view a rectangle from 900 to 1200
        // gets left 780.
        int left = mDrawableFloat.left;
        int top = mDrawableFloat.top;

        boolean changed = false;
        if (mDrawableFloat.left < 0) {
            left = 0;
            changed = true;
        }
        if (mDrawableFloat.top < 0) {
            top = 0;
            changed = true;
        }
        if (mDrawableFloat.right > this.getWidth()) {
            left = (int) (this.getWidth() - mDrawableFloat
                    .width());
            changed = true;
        }
        if (mDrawableFloat.bottom > this.getHeight()) {
            top = this.getHeight() - mDrawableFloat.height();
            changed = true;
        }
        // The offset is always applied, but a redraw is requested only if some side was out of
        // range.
        mDrawableFloat.offsetTo(left, top);
        if (changed)
            invalidate();
    }


    public interface OnBoundsChangeListener {
        void onSetRect(Rect rect);

        /**
         * Called from the delete corner before the rectangle is reset and the view hidden.
         */
        void onDeleteRect();
    }


    public int dipTopx(Context context, float dpVal) {
        // Adding 0.5 before truncation rounds to the nearest pixel. For example, 12dp at density
        // 2.625 gives 31.5 + 0.5, which becomes 32.
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

/*
 * An on-screen editor for one axis-aligned rectangle inside a limiting area, drawn as a red
 * outline with a delete icon on its top-left corner and a zoom icon on its bottom-right. The four
 * corners live in a RectPoint, and every touch path moves them in x/y pairs so they always form a
 * rectangle. On each press, onTouchEvent checks the edge bands first, then the corner boxes, then
 * the interior. Moves are clamped to mLimitRectF and reported through Listener.onRectUpdate. A
 * short tap on the top-left corner clears the rectangle and calls Listener.onDelete.
 */
package com.bridatix.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.content.ContextCompat;

import com.bridatix.common.util.EditorToastUtil;
import com.bridatix.editvideo.R;
import com.lansosdk.box.LSOLog;

public class EditorMosaicView extends View {
    /**
     * 上下文
     */
    private Context mContext;

    /**
     * Filled from the view's real size in onSizeChanged; used there as the default limit area.
     */
    private float mViewWidth;
    private float mViewHeight;
    /**
     * Screen density factor; every length below is a dp value multiplied by it, so at density 3
     * the corner length of 30 becomes 90 px.
     */
    private float mDensity;
    /**
     * 画笔
     */
    private Paint mRectPaint;
    /**
     * Configured in initPaint but not used by any drawing call in this class.
     */
    private Paint mCornerPaint;
    private Paint mTextPaint;
    private Paint mMappingLinePaint;
    /**
     * 角线的长度
     */
    private float mCornerLength;
    /**
     * 角线的偏移
     */
    private float mCornerOffset;
    /**
     * Set to 10 dp but read nowhere here; the edge touch bands use their own inline 10 dp.
     */
    private float mRectLength;
    /**
     * 操作状态 0 无操作 1 整体移动 2 拖动角点 3 拖动边框线
     */
    private int mOperatingStatus;


    /**
     * 边框线 -1为不操作 0 左 1 上 2 右 3 下
     */
    private int mBorderlineStatus;

    /**
     * 四个点 -1为不操作 0 左上 1 左下 2 右上 3 右下
     */
    private int mCornerStatus;
    /**
     * The current rectangle; all-zero coordinates mean there is no rectangle, so onDraw draws
     * nothing.
     */
    private RectPoint mRectPoint;
    /**
     * When true, onDraw labels each corner with its coordinates through toolDrawPoint.
     */
    private boolean mIsDrawPoint;
    /**
     * When true, onDraw adds the rule-of-thirds grid through toolDrawMapLine.
     */
    private boolean mISDrawMapLine;
    /**
     * 按下时的X Y
     */
    float mDownX;
    /**
     * Kept for the whole gesture so ACTION_UP can measure total travel for the delete tap.
     */
    float mDownY;

    /**
     * 上一次触摸的X Y
     */
    float mLastMoveX;
    /**
     * Updated after each handled move, so offsets in ACTION_MOVE are deltas since the last
     * processed event, not since the press.
     */
    float mLastMoveY;

    /**
     * Area the rectangle may not leave; every move and resize is clamped to its edges.
     */
    private RectF mLimitRectF;


    /**
     * Decoded once per view from drawable resources and drawn centred on the top-left and
     * bottom-right corners.
     */
    private Bitmap bmpDelete;
    private Bitmap bmpZoom;
    /**
     * Optional; each call site checks for null before notifying.
     */
    private Listener mListener;

    /**
     * Callback for changes made through this view.
     */
    public interface Listener {

        /**
         * Receives the top-left corner plus width and height, in this view's pixel coordinates.
         */
        void onRectUpdate(float x, float y, float width, float height);

        /**
         * Called only after a tap on the top-left corner has already reset the rectangle.
         */
        void onDelete();
    }

    public EditorMosaicView(Context context) {
        super(context);
        // Both constructors run the same setup; the corner length, offset and rect length are dp
        // sizes turned into pixels here.
        mDensity = getContext().getResources().getDisplayMetrics().density;
        mCornerLength = 30 * mDensity;
        mCornerOffset = 5 * mDensity;
        mRectLength = 10 * mDensity;
        mRectPoint = new RectPoint();
        mOperatingStatus = 0;
        mBorderlineStatus = -1;
        mCornerStatus = -1;
        mIsDrawPoint = false;
        mISDrawMapLine = false;
        mLimitRectF = new RectF();
        bmpDelete = BitmapFactory.decodeResource(getResources(), R.drawable.editor_ic_mosaic_delete);
        bmpZoom = BitmapFactory.decodeResource(getResources(), R.drawable.editor_ic_mosaic_zoom);
        mContext = context;
        initPaint();
    }

    /**
     * Does the same setup as the one-argument constructor, and also makes the view focusable,
     * including in touch mode.
     */
    public EditorMosaicView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mDensity = getContext().getResources().getDisplayMetrics().density;
        mCornerLength = 30 * mDensity;
        mCornerOffset = 5 * mDensity;
        mRectLength = 10 * mDensity;
        mRectPoint = new RectPoint();
        mOperatingStatus = 0;
        mBorderlineStatus = -1;
        mCornerStatus = -1;
        mIsDrawPoint = false;
        mISDrawMapLine = false;
        mLimitRectF = new RectF();
        bmpDelete = BitmapFactory.decodeResource(getResources(), R.drawable.editor_ic_mosaic_delete);
        bmpZoom = BitmapFactory.decodeResource(getResources(), R.drawable.editor_ic_mosaic_zoom);

        mContext = context;
        setFocusable(true);
        setFocusableInTouchMode(true);
        initPaint();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Keeps the caller's RectF object itself, not a copy, so onSizeChanged may write into that
     * same object if it is empty.
     */
    public void setLimitRectF(final RectF limitRectF) {
        mLimitRectF = limitRectF;//限制的矩形区域（大的矩形区域）
        // 等待onSizeChanged中要用到的尺寸
        post(new Runnable() {
            // Runs on the view's message queue after the current pass. It places a square whose
            // side is half the limit height, centred in the limit. For example, a limit of
            // (0,0,1080,600) gives a side of 300, a centre of (540,300), top-left (390,150) and
            // bottom-right (690,450).
            @Override
            public void run() {
                //用限制区域高度的1/2来设置区域的大小
                float minWidth = (float) limitRectF.height() / 2f;

                float mid_x = limitRectF.centerX();
                float mid_y = limitRectF.centerY();

                float lt_x = mid_x - (minWidth / 2);
                float lt_y = mid_y - (minWidth / 2);
                float rb_x = mid_x + (minWidth / 2);
                float rb_y = mid_y + (minWidth / 2);

                setRectFourPoint(lt_x, lt_y, rb_x, rb_y);
                // The initial placement is reported like any user change, as (390,150,300,300) in
                // the example above.
                if (null != mListener) {
                    mListener.onRectUpdate(lt_x, lt_y, rb_x - lt_x, rb_y - lt_y);
                }
                invalidate();
            }
        });
    }

    /**
     * Records the view size and, when no limit has been set or the limit has zero area, uses the
     * whole view as the limit.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = this.getWidth();
        mViewHeight = this.getHeight();
        LSOLog.i("onSizeChanged limitRectF: "+mLimitRectF.toString());
        // RectF.isEmpty is true when left >= right or top >= bottom, which includes a fresh
        // all-zero RectF.
        if (mLimitRectF.isEmpty()) {
            mLimitRectF.left = 0f;
            mLimitRectF.top = 0f;
            mLimitRectF.right = mViewWidth;
            mLimitRectF.bottom = mViewHeight;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mRectPoint.isNull()) {
            //绘制矩形边框
            canvas.drawRect(mRectPoint.lt.x, mRectPoint.lt.y, mRectPoint.rb.x, mRectPoint.rb.y, mRectPaint);
            // getWidth()/2 is integer division, so an odd-width icon sits half a pixel off the
            // corner.
            canvas.drawBitmap(bmpZoom,
                    mRectPoint.rb.x - bmpZoom.getWidth() / 2,
                    mRectPoint.rb.y - bmpZoom.getHeight() / 2,
                    mRectPaint);
            canvas.drawBitmap(bmpDelete,
                    mRectPoint.lt.x - bmpDelete.getWidth() / 2,
                    mRectPoint.lt.y - bmpDelete.getHeight() / 2,
                    mRectPaint);
            if (mIsDrawPoint) {
                toolDrawPoint(canvas);
            }
            //绘制辅助线
            if (mISDrawMapLine) {
                toolDrawMapLine(canvas);
            }
        }
    }

    /**
     * Sets up four paints, with stroke widths scaled by density. The text size of 30 is in raw
     * pixels, not dp.
     */
    private void initPaint() {

        mRectPaint = new Paint();
        mRectPaint.setColor(Color.RED);
        mRectPaint.setStyle(Paint.Style.STROKE);
        mRectPaint.setStrokeWidth(1 * mDensity);
        mRectPaint.setAntiAlias(true);/**防止边缘的锯齿*/
        mRectPaint.setDither(true);/**防抖动*/
        mRectPaint.setStrokeCap(Paint.Cap.ROUND);//让线两端有圆角
        mRectPaint.setStrokeJoin(Paint.Join.ROUND);/**设置画笔的连接处为圆角*/

        mCornerPaint = new Paint();
        mCornerPaint.setColor(ContextCompat.getColor(getContext(),R.color.white));
        mCornerPaint.setStyle(Paint.Style.FILL);
        mCornerPaint.setStrokeWidth(3 * mDensity);
        mCornerPaint.setAntiAlias(true);/**防止边缘的锯齿*/
        mCornerPaint.setDither(true);/**防抖动*/
        // These cap and join calls act on mRectPaint again, not on the paint configured just
        // above.
        mRectPaint.setStrokeCap(Paint.Cap.ROUND);//让线两端有圆角
        mRectPaint.setStrokeJoin(Paint.Join.ROUND);/**设置画笔的连接处为圆角*/

        mTextPaint = new Paint();
        mTextPaint.setColor(ContextCompat.getColor(getContext(),R.color.white));
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setStrokeWidth(5 * mDensity);
        mTextPaint.setAntiAlias(true);/**防止边缘的锯齿*/
        mTextPaint.setDither(true);/**防抖动*/
        mTextPaint.setTextSize(30);
        mRectPaint.setStrokeCap(Paint.Cap.ROUND);//让线两端有圆角
        mRectPaint.setStrokeJoin(Paint.Join.ROUND);/**设置画笔的连接处为圆角*/

        mMappingLinePaint = new Paint();
        mMappingLinePaint.setColor(ContextCompat.getColor(getContext(),R.color.white));
        mMappingLinePaint.setStyle(Paint.Style.FILL);
        mMappingLinePaint.setStrokeWidth(1 * mDensity);
        mMappingLinePaint.setAntiAlias(true);/**防止边缘的锯齿*/
        mMappingLinePaint.setDither(true);/**防抖动*/
        mMappingLinePaint.setStrokeCap(Paint.Cap.ROUND);//让线两端有圆角
        mMappingLinePaint.setStrokeJoin(Paint.Join.ROUND);/**设置画笔的连接处为圆角*/
    }

    /**
     * Returns true for every event, so this view consumes the whole gesture once it receives the
     * press.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float st_x = event.getX();
                float st_y = event.getY();

                // The order matters for overlapping zones: edge bands win over corners, and
                // corners over the interior. A press outside all three leaves mOperatingStatus at
                // 0 from the previous release, so moves change nothing.
                if (toolPointIsInBorderline(st_x, st_y)) {
                    // toolPointIsInBorderline has already stored which edge in mBorderlineStatus;
                    // likewise toolPointIsInCorner sets mCornerStatus.
                    mOperatingStatus = 3;
                } else if (toolPointIsInCorner(st_x, st_y)) {
                    mOperatingStatus = 2;
                } else if (toolPointIsInRect(st_x, st_y)) {
                    mOperatingStatus = 1;
                }
                mLastMoveX = st_x;
                mLastMoveY = st_y;

                mDownX = st_x;
                mDownY = st_y;
                break;
            case MotionEvent.ACTION_MOVE:
                float move_x = event.getX();
                float move_y = event.getY();
                float offsetX = move_x - mLastMoveX;
                float offsetY = move_y - mLastMoveY;
                //整块区域移动
                if (mOperatingStatus == 1) {
                    if (mRectPoint.lt.x + offsetX <= mLimitRectF.left) {
                        offsetX = mLimitRectF.left - mRectPoint.lt.x;
                    }
                    if (mRectPoint.lt.y + offsetY <= mLimitRectF.top) {
                        offsetY = mLimitRectF.top - mRectPoint.lt.y;
                    }
                    if (mRectPoint.rb.x + offsetX >= mLimitRectF.right) {
                        offsetX = mLimitRectF.right - mRectPoint.rb.x;
                    }
                    if (mRectPoint.rb.y + offsetY >= mLimitRectF.bottom) {
                        offsetY = mLimitRectF.bottom - mRectPoint.rb.y;
                    }

                    mRectPoint.lt.x += offsetX;
                    mRectPoint.lt.y += offsetY;
                    mRectPoint.lb.x += offsetX;
                    mRectPoint.lb.y += offsetY;
                    mRectPoint.rt.x += offsetX;
                    mRectPoint.rt.y += offsetY;
                    mRectPoint.rb.x += offsetX;
                    mRectPoint.rb.y += offsetY;

                    invalidate();
                }
                //角点区域移动，左上角为删除按钮，不参与移动
                else if (mOperatingStatus == 2) {
                    // Returning early skips updating mLastMoveX/Y and the listener. The next
                    // event's offset is then measured from the older position.
                    if (toolCornerIsTouch(event.getX(), event.getY(), mLastMoveX, mLastMoveY)) {
                        return true;
                    }
                    // Corner 1 is bottom-left. It moves the left edge (lt.x, lb.x) and the bottom
                    // edge (lb.y, rb.y), clamped to the limit's left and bottom. Corner 0 has no
                    // branch here, so dragging from it changes nothing.
                    if (mCornerStatus == 1) {
                        if (mRectPoint.lt.x + offsetX <= mLimitRectF.left) {
                            offsetX = mLimitRectF.left - mRectPoint.lt.x;
                        }
                        if (mRectPoint.rb.y + offsetY >= mLimitRectF.bottom) {
                            offsetY = mLimitRectF.bottom - mRectPoint.rb.y;
                        }
                        mRectPoint.lb.x += offsetX;
                        mRectPoint.lb.y += offsetY;
                        mRectPoint.lt.x += offsetX;
                        mRectPoint.rb.y += offsetY;
                    } else if (mCornerStatus == 2) {
                        if (mRectPoint.lt.y + offsetY <= mLimitRectF.top) {
                            offsetY = mLimitRectF.top - mRectPoint.lt.y;
                        }
                        if (mRectPoint.rb.x + offsetX >= mLimitRectF.right) {
                            offsetX = mLimitRectF.right - mRectPoint.rb.x;
                        }
                        mRectPoint.rt.x += offsetX;
                        mRectPoint.rt.y += offsetY;
                        mRectPoint.lt.y += offsetY;
                        mRectPoint.rb.x += offsetX;
                    } else if (mCornerStatus == 3) {
                        if (mRectPoint.rb.x + offsetX >= mLimitRectF.right) {
                            offsetX = mLimitRectF.right - mRectPoint.rb.x;
                        }
                        if (mRectPoint.rb.y + offsetY >= mLimitRectF.bottom) {
                            offsetY = mLimitRectF.bottom - mRectPoint.rb.y;
                        }
                        mRectPoint.rb.x += offsetX;
                        mRectPoint.rb.y += offsetY;
                        mRectPoint.rt.x += offsetX;
                        mRectPoint.lb.y += offsetY;
                    }
                    invalidate();
                }
                //边框线移动
                else if (mOperatingStatus == 3) {
                    if (toolCornerIsTouch(event.getX(), event.getY(), mLastMoveX, mLastMoveY)) {
                        return true;
                    }
                    // Each edge moves its two corners along one axis only, clamped to the matching
                    // side of the limit.
                    if (mBorderlineStatus == 0) {
                        Log.e("自定义", "边框线-左");
                        if (mRectPoint.lt.x + offsetX <= mLimitRectF.left) {
                            offsetX = mLimitRectF.left - mRectPoint.lt.x;
                        }
                        mRectPoint.lt.x += offsetX;
                        mRectPoint.lb.x += offsetX;
                    } else if (mBorderlineStatus == 1) {
                        Log.e("自定义", "边框线-上");
                        if (mRectPoint.lt.y + offsetY <= mLimitRectF.top) {
                            offsetY = mLimitRectF.top - mRectPoint.lt.y;
                        }
                        mRectPoint.lt.y += offsetY;
                        mRectPoint.rt.y += offsetY;
                    } else if (mBorderlineStatus == 2) {
                        Log.e("自定义", "边框线-右");
                        if (mRectPoint.rb.x + offsetX >= mLimitRectF.right) {
                            offsetX = mLimitRectF.right - mRectPoint.rb.x;
                        }
                        mRectPoint.rt.x += offsetX;
                        mRectPoint.rb.x += offsetX;
                    } else if (mBorderlineStatus == 3) {
                        Log.e("自定义", "边框线-下");
                        if (mRectPoint.rb.y + offsetY >= mLimitRectF.bottom) {
                            offsetY = mLimitRectF.bottom - mRectPoint.rb.y;
                        }
                        mRectPoint.lb.y += offsetY;
                        mRectPoint.rb.y += offsetY;
                    }
                    invalidate();
                }
                // These run for every move, even when nothing was dragged, so the listener may
                // receive an unchanged rectangle.
                mLastMoveX = event.getX();
                mLastMoveY = event.getY();
                if (null != mListener) {
                    float x = mRectPoint.lt.x;
                    float y = mRectPoint.lt.y;
                    // Width and height come from the right and bottom corners, which stay paired
                    // with lt by the updates above.
                    float width = mRectPoint.rt.x - x;
                    float height = mRectPoint.lb.y - mRectPoint.lt.y;
                    mListener.onRectUpdate(x, y, width, height);
                }
                break;
            // Clears the drag state for the next gesture; mCornerStatus is still read first for
            // the delete check.
            case MotionEvent.ACTION_UP:
                mOperatingStatus = 0;
                mBorderlineStatus = -1;
                //判断是否点击了左上角的删除按钮
                if (mCornerStatus == 0) {
                    int scaledTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
                    float x = event.getX() - mDownX;
                    float y = event.getY() - mDownY;
                    //满足触发条件
                    if (Math.abs(x) < scaledTouchSlop && Math.abs(y) < scaledTouchSlop) {
                        EditorToastUtil.toastShortShow(mContext, "删除");
                        mRectPoint.reset();
                        if (null != mListener) {
                            mListener.onDelete();
                        }
                        invalidate();
                    }
                }
                mCornerStatus = -1;
                break;
        }
        return true;
    }

    /**
     * @param pointX 按下时点的X坐标
     * @param pointY 按下时点的Y坐标
     * @return
     * @content 工具区区域：判断该点是否在大矩形框内
     */
    private boolean toolPointIsInRect(float pointX, float pointY) {
        if (pointX > mRectPoint.lt.x + 2 * mDensity && pointX < mRectPoint.rt.x - 2 * mDensity) {
            if (pointY > mRectPoint.lt.y + 2 * mDensity && pointY < mRectPoint.lb.y - 2 * mDensity) {
                return true;
            }
        }
        return false;
    }

    /**
     * 功能：绘制辅助线
     */
    private void toolDrawMapLine(Canvas canvas) {
        //画出两条横线
        canvas.drawLine(mRectPoint.lt.x, mRectPoint.lt.y + (mRectPoint.lb.y - mRectPoint.lt.y) / 3, mRectPoint.rt.x, mRectPoint.lt.y + (mRectPoint.lb.y - mRectPoint.lt.y) / 3, mMappingLinePaint);
        canvas.drawLine(mRectPoint.lt.x, mRectPoint.lt.y + (mRectPoint.lb.y - mRectPoint.lt.y) / 3 * 2, mRectPoint.rt.x, mRectPoint.lt.y + (mRectPoint.lb.y - mRectPoint.lt.y) / 3 * 2, mMappingLinePaint);
        //画出两条竖线
        canvas.drawLine(mRectPoint.lt.x + (mRectPoint.rt.x - mRectPoint.lt.x) / 3, mRectPoint.lt.y, mRectPoint.lt.x + (mRectPoint.rt.x - mRectPoint.lt.x) / 3, mRectPoint.lb.y, mMappingLinePaint);
        canvas.drawLine(mRectPoint.lt.x + (mRectPoint.rt.x - mRectPoint.lt.x) / 3 * 2, mRectPoint.lt.y, mRectPoint.lt.x + (mRectPoint.rt.x - mRectPoint.lt.x) / 3 * 2, mRectPoint.lb.y, mMappingLinePaint);
    }

    /**
     * 功能：绘制四个点的数据
     */
    private void toolDrawPoint(Canvas canvas) {
        //左上角
        canvas.save();
        canvas.rotate(-45, mRectPoint.lt.x, mRectPoint.lt.y);
        canvas.drawText("x:" + mRectPoint.lt.x + " y:" + mRectPoint.lt.y, mRectPoint.lt.x, mRectPoint.lt.y - 10 * mDensity, mTextPaint);
        canvas.restore();
        //右上角
        canvas.save();
        canvas.rotate(45, mRectPoint.rt.x, mRectPoint.rt.y);
        canvas.drawText("x:" + mRectPoint.rt.x + " y:" + mRectPoint.rt.y, mRectPoint.rt.x, mRectPoint.rt.y - 10 * mDensity, mTextPaint);
        canvas.restore();
        //右下角
        canvas.save();
        canvas.rotate(135, mRectPoint.rb.x, mRectPoint.rb.y);
        canvas.drawText("x:" + mRectPoint.rb.x + " y:" + mRectPoint.rb.y, mRectPoint.rb.x, mRectPoint.rb.y - 10 * mDensity, mTextPaint);
        canvas.restore();
        //左下角
        canvas.save();
        canvas.rotate(225, mRectPoint.lb.x, mRectPoint.lb.y);
        canvas.drawText("x:" + mRectPoint.lb.x + " y:" + mRectPoint.lb.y, mRectPoint.lb.x, mRectPoint.lb.y - 10 * mDensity, mTextPaint);
        canvas.restore();
    }

    /**
     * 角落区域命中逻辑,默认按照左上角--->左下角--->右上角--->右下角来进行判断
     *
     * @return true 在角落区域内
     */
    private boolean toolPointIsInCorner(float x, float y) {
        if (x > (mRectPoint.lt.x - mCornerLength / 2) && x < (mRectPoint.lt.x + mCornerLength / 2)) {
            if (y > (mRectPoint.lt.y - mCornerLength / 2) && y < (mRectPoint.lt.y + mCornerLength / 2)) {
                mCornerStatus = 0;
                return true;
            }
        }
        if (x > (mRectPoint.lb.x - mCornerLength / 2) && x < (mRectPoint.lb.x + mCornerLength / 2)) {
            if (y > (mRectPoint.lb.y - mCornerLength / 2) && y < (mRectPoint.lb.y + mCornerLength / 2)) {
                mCornerStatus = 1;
                return true;
            }
        }
        if (x > (mRectPoint.rt.x - mCornerLength / 2) && x < (mRectPoint.rt.x + mCornerLength / 2)) {
            if (y > (mRectPoint.rt.y - mCornerLength / 2) && y < (mRectPoint.rt.y + mCornerLength / 2)) {
                mCornerStatus = 2;
                return true;
            }
        }
        if (x > (mRectPoint.rb.x - mCornerLength / 2) && x < (mRectPoint.rb.x + mCornerLength / 2)) {
            if (y > (mRectPoint.rb.y - mCornerLength / 2) && y < (mRectPoint.rb.y + mCornerLength / 2)) {
                mCornerStatus = 3;
                return true;
            }
        }
        return false;
    }


    /**
     * 边框线的命中逻辑
     *
     * @param x
     * @param y
     * @return
     */
    private boolean toolPointIsInBorderline(float x, float y) {
        //左边边框的触发区域检测
        if (x > mRectPoint.lt.x - (mDensity * 10) && x < (mRectPoint.lt.x + (mDensity * 10))
                && y > (mRectPoint.lt.y + mCornerLength) && y < (mRectPoint.lb.y - mCornerLength)) {
            mBorderlineStatus = 0;
            return true;
        }
        //上边边框的触发区域检测
        if (x > mRectPoint.lt.x + mCornerLength && x < (mRectPoint.rt.x - mCornerLength)
                && y > (mRectPoint.lt.y - (mDensity * 10)) && y < (mRectPoint.lt.y + (mDensity * 10))) {
            mBorderlineStatus = 1;
            return true;
        }
        //右边边框的触发区域检测
        if (x > mRectPoint.rt.x - (mDensity * 10) && x < (mRectPoint.rt.x + (mDensity * 10))
                && y > (mRectPoint.rt.y + mCornerLength) && y < (mRectPoint.rb.y - mCornerLength)) {
            mBorderlineStatus = 2;
            return true;
        }
        //下边边框的触发区域检测
        if (x > mRectPoint.lb.x + mCornerLength && x < (mRectPoint.rb.x - mCornerLength)
                && y > (mRectPoint.lb.y - (mDensity * 10)) && y < (mRectPoint.lb.y + (mDensity * 10))) {
            mBorderlineStatus = 3;
            return true;
        }
        return false;
    }

    /**
     * 功能：矩形宽或高已缩小到角线长度以内时，判断本次移动是否继续向内收缩，是则返回true以阻止移动。
     */
    private boolean toolCornerIsTouch(float x, float y, float last_x, float last_y) {
        //宽度已到阈值
        if (mRectPoint.rt.x - mRectPoint.lt.x <= mCornerLength) {
            //边框线的判断
            if (mBorderlineStatus == 0 || mCornerStatus == 0 || mCornerStatus == 1) {
                // Moving the left side rightward would make the rectangle narrower, so that move
                // is refused. Moving it leftward, which widens, is still allowed.
                if (x > last_x) {
                    return true;
                }
            } else if (mBorderlineStatus == 2 || mCornerStatus == 2 || mCornerStatus == 3) {
                if (x < last_x) {
                    return true;
                }
            }
            return false;
        } else if (mRectPoint.lb.y - mRectPoint.lt.y <= mCornerLength) {
            //边框线的判断
            if (mBorderlineStatus == 1 || mCornerStatus == 0 || mCornerStatus == 2) {
                if (y > last_y) {
                    return true;
                }
            } else if (mBorderlineStatus == 3 || mCornerStatus == 1 || mCornerStatus == 3) {
                if (y < last_y) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 设置矩形的四个顶点
     *
     * @param lt_x 左上角x
     * @param lt_y
     * @param rb_x
     * @param rb_y
     */
    public void setRectFourPoint(float lt_x, float lt_y, float rb_x, float rb_y) {
        LSOLog.i("setRectFourPoint "+(int)lt_x+", "+(int)lt_y+ ","+(int)rb_x+", "+(int)rb_y);
        mRectPoint.lt.x = mRectPoint.lb.x = lt_x;
        mRectPoint.lt.y = mRectPoint.rt.y = lt_y;
        mRectPoint.rt.x = mRectPoint.rb.x = rb_x;
        mRectPoint.lb.y = mRectPoint.rb.y = rb_y;
    }

    /**
     * 点集合的定义
     */
    class RectPoint {
        //左上角
        Point lt;
        //右上角
        Point rt;
        //左下角
        Point lb;
        //右下角
        Point rb;

        class Point {
            //x坐标
            float x;
            //y坐标
            float y;
        }

        //构造器
        RectPoint() {
            lt = new Point();
            rt = new Point();
            lb = new Point();
            rb = new Point();
        }

        /**
         * Back to all zeros, which isNull treats as having no rectangle.
         */
        void reset() {
            lt.x = 0;
            lt.y = 0;

            rt.x = 0;
            rt.y = 0;

            lb.x = 0;
            lb.y = 0;

            rb.x = 0;
            rb.y = 0;
        }

        /**
         * True only when all eight coordinates are exactly zero.
         */
        boolean isNull() {
            return lt.x == 0 && lt.y == 0 && rt.x == 0 && rt.y == 0 && lb.x == 0 && lb.y == 0 && rb.x == 0
                    && rb.y == 0;
        }
    }

}

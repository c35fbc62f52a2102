/*
 * Draws a framed chart with three horizontal guides labelled 0.1x (bottom), 1x (middle) and 10x
 * (top), then a smooth curve through the supplied points. The curve is a chain of cubic Bezier
 * segments whose control points are derived from each point's neighbours and scaled by the
 * smoothness factor. updatePoint swaps in a new point list and schedules a redraw. onMeasure
 * caches the view size that the axis drawing relies on. Each onDraw draws the axes first and then
 * rebuilds the whole path from the current list.
 */
package com.bridatix.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.bridatix.common.util.EditorMeasureUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 画面的坐标系：
 * y轴：顶部是10x，中间是1x，底部是0.1x
 */

public class EditorCurveView extends View
{

    /**
     * Points are used as raw canvas coordinates in pixels, so callers must already map their
     * values into this view's width and height.
     */
    public List<PointF> points = new ArrayList<>();
    private Paint linePaint;
    private Paint mPaint;
    private Paint circlePaint;
    private Paint pointPaint;
    private Path mPath;
    /**
     * Fraction of half the neighbour span used as the control-point offset; 0 gives straight
     * segments and larger values give rounder bends.
     */
    private float smoothness = 0.36f;
    private Paint textPaint;
    private float mHeight;  //视图的高度
    private float mWidth;   //视图的宽度

    private List<PointF> mPointList = new ArrayList<>();    //控制点集合

    public EditorCurveView(Context context)
    {
        super(context);
        initPaint();
    }

    public EditorCurveView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initPaint();
    }

    private void initPaint()
    {//线条画笔
        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#17CAAA"));
        linePaint.setAntiAlias(true);
        linePaint.setTextSize(EditorMeasureUtil.dip2px(getContext(), 12.0f));
        linePaint.setStrokeWidth(EditorMeasureUtil.dip2px(getContext(), 1.0f));

        //曲线的画笔
        mPaint = new Paint();
        mPaint.setColor(Color.parseColor("#17CAAA"));
        mPaint.setStrokeWidth(EditorMeasureUtil.dip2px(getContext(), 2.0f));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        //圆点画笔
        circlePaint = new Paint();
        circlePaint.setColor(Color.parseColor("#8BE4D4"));
        circlePaint.setStyle(Paint.Style.FILL);

        //文字及坐标轴
        textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#999999"));
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(EditorMeasureUtil.dip2px(getContext(), 11.0f));

        pointPaint = new Paint();
        pointPaint.setStrokeWidth(5);
        pointPaint.setColor(Color.RED);

        mPath = new Path();
    }


    /**
     * 更新曲线点
     */
    public void updatePoint(List<PointF> pointFList)
    {
        // The caller's list is stored by reference, not copied; postInvalidate also allows calling
        // from a non-UI thread.
        this.points = pointFList;
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached here because drawLine reads these fields rather than getWidth/getHeight.
        mHeight = getMeasuredHeight();
        mWidth = getMeasuredWidth();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Axes are drawn before the curve so the curve paints on top of the guide lines.
        drawLine(canvas);
        drawCurve(canvas);
    }

    private void drawCurve(Canvas canvas)
    {
        //先清除原来的点
        mPointList.clear();
        // The same Path object is reused on every frame, so it must be emptied or old segments
        // would accumulate.
        mPath.reset();
        //没有点时不画曲线
        if (points == null || points.isEmpty())
        {
            return;
        }
        mPath.moveTo(points.get(0).x, points.get(0).y);

        //上一个点的front control 的增量
        float disNextX = 0;
        float disNextY = 0;

        for (int i = 1; i < points.size(); i++)
        {
            PointF mPrevious;
            PointF mCurrent;
            PointF mNext;

            mCurrent = points.get(i);
            mPrevious = points.get(i - 1);

            //用公式换算出控制点(与current，previous两个点平齐) - 前一个点的变化h
            float frontX = mPrevious.x + disNextX;
            float frontY = mPrevious.y + disNextY;

            //防止下标越界
            if (i + 1 < points.size())
            {
                mNext = points.get(i + 1);
            } else
            {
                // For the last point there is no successor, so the current point stands in and the
                // offset comes from the span previous to current only.
                mNext = points.get(i);
            }

            //算出一个临时变量
            //公式 finalh = h * smoothness
            disNextX = (mNext.x - mPrevious.x) / 2f * smoothness;
            disNextY = (mNext.y - mPrevious.y) / 2f * smoothness;

            //用公式换算出控制点(与current，next两个点平齐)
            float nextX = mCurrent.x - disNextX;
            float nextY = mCurrent.y - disNextY;

            //前一个控制点与当前点平齐时，第二个控制点也保持平齐
            if (frontY == mCurrent.y)
            {
                nextY = frontY;
            }

            //贝塞尔曲线
            mPath.cubicTo(frontX, frontY,//控制点1的坐标
                    nextX, nextY,        //控制点2的坐标
                    mCurrent.x, mCurrent.y);//结束点的坐标
        }

        //绘制曲线
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * 获取贝塞尔曲线上的点
     */
    private PointF getBezierPoint(PointF start, PointF cPA, PointF cPB,
                                  PointF end, float t)
    {
        // Standard cubic Bezier in Bernstein form: t = 0 returns start, t = 1 returns end, and t
        // is expected in the range 0 to 1.
        PointF temp = new PointF();
        temp.x = start.x * (1 - t) * (1 - t) * (1 - t) + 3 * cPA.x * t * (1 - t)
                * (1 - t) + 3 * cPB.x * t * t * (1 - t) + end.x * t * t * t;
        temp.y = start.y * (1 - t) * (1 - t) * (1 - t) + 3 * cPA.y * t * (1 - t)
                * (1 - t) + 3 * cPB.y * t * t * (1 - t) + end.y * t * t * t;
        return temp;
    }

    /**
     * 画坐标轴
     */
    private void drawLine(Canvas canvas)
    {
        // Labels sit 20 px in from the left and 20 px above their guide line; the top label uses
        // baseline 40 so it stays inside the view.
        canvas.drawText("0.1x", 20, mHeight - 20, textPaint);
        canvas.drawLine(0, mHeight, mWidth, mHeight, textPaint);
        canvas.drawText("1x", 20, mHeight / 2 - 20, textPaint);
        canvas.drawLine(0, mHeight / 2, mWidth, mHeight / 2, textPaint);
        canvas.drawText("10x", 20, 40, textPaint);
        canvas.drawLine(0, 0, mWidth, 0, textPaint);
        // The two vertical lines close the left and right sides of the frame.
        canvas.drawLine(0, 0, 0, mHeight, textPaint);
        canvas.drawLine(mWidth, 0, mWidth, mHeight, textPaint);

    }

}

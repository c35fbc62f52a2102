/*
 * Draws a 3x3 grid of rounded cells inside a frame whose outline and centre lines run through the
 * cell centres, and lets a press pick one cell. Each onDraw rebuilds rectFS with the cells'
 * current rectangles. onTouchEvent hit-tests against that list, so nothing can be picked before
 * the first draw. A pick stores the row-major index in checkRect, reports it to the listener and
 * redraws with that cell filled white.
 */
package com.bridatix.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bridatix.common.util.EditorMeasureUtil;

import java.util.ArrayList;

/**
 * 九宫格
 */
public class EditorNinePositionView extends View {

    private onClickPosition onClickPosition;

    private Paint paint = new Paint();
    // 圆角矩形半径
    private int cornerRadius = EditorMeasureUtil.dip2px(getContext(), 3);
    // 矩形宽
    private int rectangleWidth = EditorMeasureUtil.dip2px(getContext(), 40);
    // 矩形高
    private int rectangleHeight = EditorMeasureUtil.dip2px(getContext(), 18);
    // 矩形之间的左右间隔
    private int leftAndRightInterval = EditorMeasureUtil.dip2px(getContext(), 10);
    // 矩形之间的上下间隔
    private int topAndBottomInterval = EditorMeasureUtil.dip2px(getContext(), 17);
    // X坐标
    private int startX = 10;
    // y坐标
    private int startY = 10;

    /**
     * Row-major index of the selected cell, 0 top-left to 8 bottom-right, or -1 when none is
     * selected.
     */
    private int checkRect = -1;

    private boolean isFirst = true;

    private ArrayList<RectF> rectFS = new ArrayList<>();

    public EditorNinePositionView(Context context) {
        super(context);
    }

    public EditorNinePositionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditorNinePositionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // onDraw moves startY down row by row, so both origins are reset on every draw; without
        // this the grid would drift further down on each redraw.
        startX = 10;
        startY = 10;
        paint.setColor(Color.parseColor("#434343"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);

        RectF rf = new RectF();
        // Cell column x has its centre at startX + (interval + width) * x + width / 2, so this
        // frame runs from the first column's centre to the third's, and the two lines below pass
        // through the middle cells.
        rf.left = startX + rectangleWidth / 2;
        rf.top = startY + rectangleHeight / 2;
        rf.right = rf.left + (leftAndRightInterval + rectangleWidth) * 2;
        rf.bottom = rf.top + (topAndBottomInterval + rectangleHeight) * 2;

        canvas.drawRect(rf, paint);

        canvas.drawLine(rf.left + (rf.right - rf.left) / 2, rf.top, rf.left + (rf.right - rf.left) / 2, rf.bottom, paint);
        canvas.drawLine(rf.left, rf.top + (rf.bottom - rf.top) / 2, rf.left + (rf.right - rf.left), rf.top + (rf.bottom - rf.top) / 2, paint);


        // Cleared and refilled on every draw so hit-testing always uses the cells as last drawn.
        rectFS.clear();
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < 9; i++) {
            //一排3个
            int x = i % 3;
            //换行
            if (x == 0 && i != 0) {
                // Moves down one row at indexes 3 and 6, before those rows' cells are built.
                startY = startY + (rectangleHeight + topAndBottomInterval);
            }
            //画矩形
            RectF rectF = new RectF();
            rectF.left = startX + (leftAndRightInterval + rectangleWidth) * x;
            rectF.top = startY;
            rectF.right = startX + rectangleWidth + (leftAndRightInterval + rectangleWidth) * x;
            rectF.bottom = startY + rectangleHeight;
            rectFS.add(rectF);


            // With no selection, or for every unselected cell, the fill stays dark; only the
            // selected cell is drawn white.
            if (checkRect != -1) {
                if (checkRect == i) {
                    paint.setColor(Color.parseColor("#ffffff"));
                } else {
                    paint.setColor(Color.parseColor("#434343"));
                }
            } else {
                paint.setColor(Color.parseColor("#434343"));
            }


            //画圆角
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        }


    }


    /**
     * Redraws only when a selection actually existed, so an already cleared grid causes no
     * invalidate.
     */
    public void clearCheck() {
        if (checkRect != -1) {
            checkRect = -1;
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Selection happens on press alone; other actions fall through to the base View
            // handling.
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();
                for (int i = 0; i < rectFS.size(); i++) {
                    //判断点击点是否在某一个矩形内
                    if (rectFS.get(i).contains(x, y)) {
                        //得到矩形坐标
                        checkRect = i;

                        if (onClickPosition != null) {
                            onClickPosition.onClickPos(i);
                        }
                        //刷新view
                        invalidate();
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setOnClickPosition(EditorNinePositionView.onClickPosition onClickPosition) {
        this.onClickPosition = onClickPosition;
    }

    /**
     * pos is the row-major cell index 0 to 8, as stored in checkRect.
     */
    public interface onClickPosition {
        void onClickPos(int pos);
    }
}

/*
 * Draws a horizontal recording-length bar: a translucent white track inset 20 px from each side, a
 * red fill up to progressRight, and white separators where segments were paused. setProgress turns
 * a microsecond time, measured against maxTime seconds, into the fill's right edge; pause drops a
 * separator there, and deleteLastSeparate moves the fill back to the previous separator. The track
 * is sized only at draw time, so onDraw builds it lazily, clamps the fill at the end and raises
 * the end callback.
 */
package com.bridatix.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 拍摄合成页面 视频剩余可裁剪时长view
 */

public class EditorTimeProgressView extends View {

    //背景
    private RectF bodyRectF = new RectF();
    //进度
    private RectF progressRectF = new RectF();

    /**
     * Shared by every drawing step, so each step sets its own color and alpha before drawing.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    //所有间隔view的集合
    private List<RectF> separates = new ArrayList<>();

    long maxTime = 0;//最大时长（秒）
    float perWidth = 0;
    float progressRight = 20;//进度右侧坐标
    long lastTimeUs = 0;

    /**
     * separateWidth / 2 is integer division giving 10, the half-width used both to build
     * separators and to find a separator's center again.
     */
    private int separateWidth = 20;
    private boolean isEnding = false;//段落是否结束
    private boolean callbackEnable = true;//是否执行回调
    private OnTimeProgressListener onTimeProgressListener;

    public EditorTimeProgressView(Context context) {
        super(context);
    }

    public EditorTimeProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditorTimeProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxTime(int maxTime) {
        this.maxTime = maxTime;
        invalidate();
    }

    //记录当前进度  添加分隔符
    public void pause() {
        //更新UI
        invalidate();
        if (separates.size() != 0 && separates.get(separates.size() - 1).centerX() == progressRight) {//连续删除时，最后一个间隔的位置就是进度的位置
            return;
        }
        if (progressRight >= bodyRectF.right) {//当前没有可用的剪辑时间了
            return;
        }
        //间隔view的大小
        separates.add(new RectF(progressRight - separateWidth / 2, progressRectF.top,
                progressRight + separateWidth / 2, progressRectF.bottom));
    }

    public void setProgress(long currentTime) {
        // onEnd fires once at the limit, as in onDraw, until progress drops back below the end.
        if (currentTime >= maxTime * 1000 * 1000) {
            if (onTimeProgressListener != null && callbackEnable) {
                onTimeProgressListener.onEnd();
                callbackEnable = false;
            }
        }
        // Maps microseconds onto the track plus its 20 px inset: with maxTime 60, currentTime
        // 30,000,000 and a 1040 px track, 0.5 × 1040 + 20 = 540. Before the first draw the track
        // width is 0, so the fill stays at 20.
        progressRight = currentTime * 1f / (maxTime * 1000 * 1000) * bodyRectF.width() + 20;
        progressRectF.right = progressRight;
        invalidate();
    }

    public void deleteLastSeparate() {
        if (separates.size() == 0) {
            invalidate();
            return;
        }
        separates.remove(separates.size() - 1);
        if (separates.size() == 0) {
            progressRight = 20;
            lastTimeUs = 0;
        } else {
            // The previous separator's center is where that segment was paused, so the fill
            // returns there and a following pause sees it as already marked.
            progressRight = separates.get(separates.size() - 1).left + separateWidth / 2;

        }
        // Moving back below the track end clears the end state and re-arms the one-shot onEnd
        // callback.
        if (progressRight < bodyRectF.right) {
            isEnding = false;
            callbackEnable = true;
        }
        invalidate();
    }

    public void reset() {
        lastTimeUs = 0;
        progressRight = 20;
        // Emptying bodyRectF makes the next onDraw rebuild the track from the current view size.
        bodyRectF.setEmpty();
        progressRectF.setEmpty();
        separates.clear();
        isEnding = false;
        callbackEnable = true;
        invalidate();
    }

    public boolean isEnding() {
        return isEnding;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);

        // The track is built here on the first draw or after reset. It is a 20 px strip centered
        // vertically, e.g. 40 to 60 in the fixed 100 px height.
        if (bodyRectF.isEmpty()) {
            bodyRectF.left = 20;
            bodyRectF.top = getMeasuredHeight() / 2 - 10;
            bodyRectF.right = getWidth() - 20;
            bodyRectF.bottom = getMeasuredHeight() / 2 + 10;
            progressRectF.top = bodyRectF.top;
            progressRectF.left = bodyRectF.left;
            progressRectF.bottom = bodyRectF.bottom;
            progressRectF.right = (bodyRectF.left + 1);
            perWidth = (getMeasuredWidth() - 40) * 1.0f / (maxTime * 1000);
        }

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setAlpha(36);
        canvas.drawRoundRect(bodyRectF, 8, 8, paint);

        toDraw(canvas);

        // Clamps the fill to the track end and sets isEnding; onEnd runs only while callbackEnable
        // is true, so it fires once until progress drops back.
        if (progressRight >= bodyRectF.right) {
            progressRight = bodyRectF.right;
            isEnding = true;
            if (null != onTimeProgressListener && callbackEnable) {
                onTimeProgressListener.onEnd();
                callbackEnable = false;
            }
        } else {
            isEnding = false;
            callbackEnable = true;
        }
    }

    private void toDraw(Canvas canvas) {

        progressRectF.right = progressRight;
        paint.setColor(Color.RED);
        paint.setAlpha(125);
        canvas.drawRoundRect(progressRectF, 8, 8, paint);

        if (separates.size() != 0) {
            // setColor also sets alpha, so separators are opaque white drawn over the translucent
            // fill.
            for (int i = 0; i < separates.size(); i++) {
                paint.setColor(Color.WHITE);
                canvas.drawRoundRect(separates.get(i), 0, 0, paint);
            }
        }

        if (maxTime == 60) {//60s 时在 15s 处画标记
            // For a 1040 px track the marker sits at 20 + 15/60 × 1040 = 280, and it is drawn only
            // while the fill has not reached it.
            float perSencondWidth = bodyRectF.left + 15f / maxTime * bodyRectF.width();
            if (perSencondWidth > progressRight) {
                paint.setColor(Color.WHITE);
                canvas.drawRoundRect(perSencondWidth - 10, bodyRectF.top, perSencondWidth + 10, bodyRectF.bottom, 0, 0, paint);

                paint.setColor(Color.BLACK);
                paint.setTextSize(25);
                float textMetricsY = paint.getFontMetrics().bottom - paint.getFontMetrics().top;
                canvas.drawText("15s", perSencondWidth - paint.measureText("15s") / 2, bodyRectF.bottom + textMetricsY, paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is fixed at 100 px whatever the spec allows, and width takes the spec size, which
        // the track layout in onDraw relies on.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 100);
    }

    public void setOnTimeProgressListener(OnTimeProgressListener onTimeProgressListener) {
        this.onTimeProgressListener = onTimeProgressListener;
    }

    public interface OnTimeProgressListener {

        void onStart();

        /**
         * Raised from setProgress when the time reaches maxTime and from onDraw when the fill
         * reaches the track end, both guarded by callbackEnable.
         */
        void onEnd();
    }
}

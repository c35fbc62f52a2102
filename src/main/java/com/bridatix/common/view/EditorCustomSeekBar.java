/*
 * Horizontal slider that maps a float between minValue and maxValue onto a track, draws a round
 * thumb at the end of the filled part, and lets the user drag that thumb. onSizeChanged lays out
 * the track and thumb sizes from the view size. onDraw converts the value into the fill width and
 * recomputes the thumb's touch rectangle. onTouchEvent works the other way, moving the fill edge
 * by the finger delta and converting the new width back into a value. Listeners get rounded values
 * at the start of a drag, on every move and at its end. The floating value label is hidden again 2
 * seconds after release.
 */
package com.bridatix.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.bridatix.editvideo.R;

public class EditorCustomSeekBar extends View
{
    /**
     * One paint is shared by all drawing steps; onDraw sets style, colour and text size before
     * each use, and the limit-text step resets it fully.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    float rectWidth;             //线条长度
    float rectHeight;            //线条粗细

    private int topRectColor;           //当前值进度颜色
    private int bottomRectColor;        //进度底部颜色
    private int controllerColor;        //控制点颜色
    private int textColor;                 //文本颜色

    private RectF bottomRectF = new RectF();

    float controllerSize;                   //控制点大小

    private RectF topRectF = new RectF();   //当前进度
    /**
     * Horizontal margin on each side of the track, 6% of the width; also used to keep the min/max
     * labels inside the view.
     */
    private int startX;
    private int startY;

    // 是否显示当前值文本，为了隐藏、显示设置的旗标
    private boolean showCurrentValueText = false;
    // 为避免控制点手指遮挡，是否显示当前值文本
    private boolean showCurrentValueTextEnable = true;
    //最大值、最小值文本
    private boolean showValueLimitText = true;

    /**
     * Picks the rounding in getDisposeValue: two decimals when true, one otherwise.
     */
    private boolean highPrecision = false;  //精度

    private float currentValue = 0; //当前数值
    private float minValue = 0;     //最小值
    private float maxValue = 1;     //最大值
    private String minValueText;
    private String maxValueText;

    private float lastX;
    private float lastY;
    private RectF controller = new RectF();
    /**
     * Thumb bounds grown by the system touch slop on every side; only rebuilt in onDraw, so it
     * stays empty until the first draw and presses before that never hit the thumb.
     */
    private RectF controllerTouchArea = new RectF();
    int touchSlop;

    //自定义显示文本
    private boolean customShowText = false;

    /**
     * Posted after a drag ends and removed again on the next press, so an earlier pending hide
     * cannot clear the label mid-drag.
     */
    private Runnable hideText = new Runnable()
    {
        @Override
        public void run()
        {
            showCurrentValueText = false;
            invalidate();
        }
    };


    public EditorCustomSeekBar(Context context) {
        super(context);
        init();
    }

    public EditorCustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 设置底部颜色
     */
    public void setBottomColor(String color) {
        this.bottomRectColor = Color.parseColor(color);
        invalidate();
    }

    /**
     * 设置当前进度颜色
     */
    public void setTopColor(String color) {
        this.topRectColor = Color.parseColor(color);
        invalidate();
    }


    /**
     * 设置精度
     *
     * @param highPrecision true 保留两位小数 ，false 保留一位小数
     */
    public void setHighPrecision(boolean highPrecision) {
        this.highPrecision = highPrecision;
    }

    /**
     * 设置控制点颜色
     */
    public void setControllerColor(String color) {
        this.controllerColor = Color.parseColor(color);
        invalidate();
    }

    /**
     * 设置文字颜色
     */
    public void setTextColor(int color) {
        this.textColor = color;
        invalidate();
    }

    /**
     * 设置当前值
     *
     * @param currentValue 当前值
     */
    public void setProgressValue(float currentValue) {
        // A value outside the limits is logged and replaced with 0 without calling invalidate; an
        // in-range value is stored and redrawn.
        if (minValue > currentValue || maxValue < currentValue) {
            Log.e(" CustomSeekBar ", "setCurrentValue() warm : currentValue > maxValue or currentValue < minValue");
            this.currentValue = 0;
        } else {
            this.currentValue = currentValue;
            invalidate();
        }
    }

    /**
     * 获取当前值
     */
    public double getProgressValue() {
        // Returns the raw value widened to double, not the rounded value the listeners receive.
        return  currentValue;
    }

    /**
     * 设置最大值、最小值
     */
    public void setRangeValue(float min, float max) {
        // When min is not below max the range becomes min to min + 1 without a redraw; for example
        // (5, 3) yields 5 to 6.
        if (min >= max) {
            Log.e(" CustomSeekBar ", "setMinValue() error : maxValue =< minValue ");
            this.minValue = min;
            this.maxValue = min + 1;
        } else {
            this.minValue = min;
            this.maxValue = max;
            invalidate();
        }
    }

    /**
     * 自定义最大值，最小值文本显示
     *
     */
    public void setValueLimitText(String min, String max) {
        // If either text is null or empty, the numeric limits are shown instead; the stored texts
        // are left unchanged.
        if (min == null || min.isEmpty() || max == null || max.isEmpty()) {
            customShowText = false;
        } else {
            this.minValueText = min;
            this.maxValueText = max;
            customShowText = true;
            if (showValueLimitText) invalidate();
        }
    }

    /**
     * 设置是否显示最大值，最小值文本
     */
    public void setShowValueLimitText(boolean show) {
        this.showValueLimitText = show;
        invalidate();
    }

    /**
     * 设置当前值是否显示文本
     * (在某些应用场景因为控制点手指操作位于当前值上方，会遮挡当前值)
     */
    public void setShowCurrentValueTextEnable(boolean enable) {
        this.showCurrentValueTextEnable = enable;
        invalidate();
    }

    /**
     * 设置最小值
     */
    public void setMinValue(float minValue) {
        // Unlike setRangeValue, this and setMaxValue store the bound with no check and no redraw.
        this.minValue = minValue;
    }

    /**
     * 设置最大值
     */
    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }


    public EditorCustomSeekBar(Context context, AttributeSet attrs) {
        // The three-argument constructor runs init first; the attributes are then read, and init
        // runs a second time at the end.
        this(context, attrs, 0);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomSeekBar);
        minValue = ta.getFloat(R.styleable.CustomSeekBar_minValue, 0);
        maxValue = ta.getFloat(R.styleable.CustomSeekBar_maxValue, 1);

        // Equal limits pass this check, and a min greater than max falls back to 0 to 1.
        if (minValue > maxValue) {
            Log.e(" CustomSeekBar ", "minValue or maxValue  error : maxValue < minValue ");
            minValue = 0;
            maxValue = 1;
        }

        // A slider inflated from layout starts at its minimum.
        currentValue = minValue;

        topRectColor = ta.getColor(R.styleable.CustomSeekBar_topRectColor, Color.parseColor("#FF3366FF"));

        bottomRectColor = ta.getColor(R.styleable.CustomSeekBar_bottomRectColor, Color.parseColor("#FF959595"));

        controllerColor = ta.getColor(R.styleable.CustomSeekBar_controllerColor, Color.parseColor("#FFFFFF"));

        textColor = ta.getColor(R.styleable.CustomSeekBar_controllerColor, Color.parseColor("#FFFFFF"));
        ta.recycle();
        init();
    }


    private void init() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 画底部
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bottomRectColor);
        // The track is drawn first so the fill and thumb paint over it.
        canvas.drawRoundRect(bottomRectF, 6, 6, paint);

        // 画当前
        double scale;
        // Values at or beyond either limit are clamped to an empty or full fill.
        if (currentValue <= minValue) {
            scale = 0;
        } else if (currentValue >= maxValue) {
            scale = 1;
        } else {

            //最小值为负值时
            if (minValue < 0) {
                scale = Math.abs((double) (currentValue - minValue)) / (maxValue - minValue);
            } else {
                // Example: min 0, max 2, value 0.5 gives scale 0.25; with an 880 px track the fill
                // ends 220 px right of the track's left edge.
                scale = (currentValue - minValue) / (maxValue - minValue);
            }
        }
        topRectF.right = (float) (bottomRectF.left + bottomRectF.width() * scale);
        paint.setColor(topRectColor);
        canvas.drawRoundRect(topRectF, 6, 6, paint);

        // 画控制点
        controller.left = topRectF.right - controllerSize / 2;
        controller.top = topRectF.top - (controllerSize - rectHeight) / 2;
        controller.right = topRectF.right + controllerSize / 2;
        controller.bottom = topRectF.bottom + (controllerSize - rectHeight) / 2;

        controllerTouchArea.left = controller.left - touchSlop;
        controllerTouchArea.top = controller.top - touchSlop;
        controllerTouchArea.right = controller.right + touchSlop;
        controllerTouchArea.bottom = controller.bottom + touchSlop;

        paint.setColor(controllerColor);
        canvas.drawRoundRect(controller, controllerSize, controllerSize, paint);

        // 画当前值
        if (showCurrentValueText && showCurrentValueTextEnable) {
            // A text listener, if set, formats the rounded value; otherwise it is printed as a
            // plain float string such as 0.5.
            String number = onProgressTextShowListener != null ? onProgressTextShowListener.onProgressShow(getDisposeValue()) : "" + getDisposeValue();
            paint.setColor(textColor);
            paint.setTextSize(getHeight() * 0.26f);
            float textSize = paint.measureText(number);
            // The label is centred horizontally over the thumb, with its baseline at 26% of the
            // view height.
            canvas.drawText(number,
                    topRectF.right - textSize / 2,
                    getHeight() * 0.26f,
                    paint);
        }

        //画最大值，最小值
        if (showValueLimitText) {
            if (!customShowText) {
                // String concatenation of a float gives forms such as 0.0 and 1.0.
                minValueText = "" + minValue;
                maxValueText = "" + maxValue;
            }
            paint.reset();
            paint.setAntiAlias(true);
            paint.setColor(textColor);
            paint.setTextSize(getHeight() * 0.25f);
            float max = paint.measureText(maxValueText);
            float min = paint.measureText(minValueText) / 2;
            //处理一下最大值最小值显示位置

            if (min >= startX) {
                canvas.drawText(minValueText,
                        bottomRectF.left - startX,
                        getHeight() * 0.98f,
                        paint);
            } else {
                canvas.drawText(minValueText,
                        bottomRectF.left - min,
                        getHeight() * 0.98f,
                        paint);
            }
            if ((max / 2) >= startX) {
                canvas.drawText(maxValueText,
                        bottomRectF.right - (max - startX),
                        getHeight() * 0.98f,
                        paint);
            } else {
                canvas.drawText(maxValueText,
                        bottomRectF.right - max / 2,
                        getHeight() * 0.98f,
                        paint);
            }
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Example: 1000 x 100 px gives a 60 px margin, an 880 px track 6 px thick spanning y 47 to
        // 53, and a 35 px thumb.
        startX = (int) (w * 0.06f);
        rectWidth = w - 2 * startX;
        rectHeight = h * 0.06f;
        controllerSize = getHeight() * 0.35f;

        bottomRectF.left = startX;
        bottomRectF.top = (h - rectHeight) / 2;
        bottomRectF.right = bottomRectF.left + rectWidth;
        bottomRectF.bottom = bottomRectF.top + rectHeight;

        topRectF.left = bottomRectF.left;
        topRectF.top = bottomRectF.top;
        // The fill is collapsed to zero width here; onDraw sets its real right edge from the
        // current value.
        topRectF.right = bottomRectF.left;
        topRectF.bottom = bottomRectF.bottom;


        invalidate();
    }

    private boolean isCheck = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press outside the thumb's touch area is consumed but starts no drag; isCheck
                // stays false, so later moves are ignored.
                if (controllerTouchArea.contains(event.getX(), event.getY())) {
                    isCheck = true;

                } else {
                    isCheck = false;
                    return true;
                }

                lastX = event.getX();
                lastY = event.getY();
                // The value label is shown only while it is enabled; any pending hide is cancelled
                // first.
                if (showCurrentValueTextEnable) {
                    removeCallbacks(hideText);

                    if (!showCurrentValueText) {
                        showCurrentValueText = true;
                    }
                }

                if (onProgressListener != null) {
                    onProgressListener.onChangeStart(getDisposeValue());
                }

                // Stops a scrolling parent from taking over the gesture while the thumb is
                // dragged; progressChangeEnd releases this.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_MOVE:

                if (isCheck) {

                    float dx = event.getX() - lastX;
                    //控制边界
                    if (topRectF.right == bottomRectF.right && dx > 0
                            || topRectF.right == bottomRectF.left && dx < 0) {
                        dx = 0;
                    } else if (topRectF.right + dx >= bottomRectF.right) {
                        dx = bottomRectF.right - topRectF.right;
                    } else if (topRectF.right + dx <= bottomRectF.left) {
                        dx = bottomRectF.left - topRectF.right;
                    }

                    topRectF.right += dx;
                    // The value is derived from the fill width rather than from the finger
                    // position, so it stays consistent with what is drawn.
                    float scale = topRectF.width() / bottomRectF.width();
                    if (scale <= 0) {
                        currentValue = minValue;
                    } else if (scale >= 1) {
                        currentValue = maxValue;
                    } else {

                        if (maxValue < 0 && minValue < 0) {
                            //计算负值+-
                            currentValue = (float) (minValue + (Math.abs(minValue) - Math.abs(maxValue)) * scale);
                        } else if (minValue < 0 && maxValue > 0) {
                            currentValue = (float) (minValue + (maxValue - minValue) * scale);
                        } else {
                            currentValue = (float) (minValue + (maxValue - minValue) * scale);
                        }
                    }
                    if (onProgressListener != null) {
                        onProgressListener.onProgressChange(getDisposeValue());
                    }

                    // Only the x position is updated; each move is measured from the last handled
                    // event.
                    lastX = event.getX();
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                // This runs for every release or cancel, even when the press missed the thumb, so
                // onChangeEnd is also reported in that case.
                progressChangeEnd();
                break;
        }
        return true;
    }

    private void progressChangeEnd() {
        getParent().requestDisallowInterceptTouchEvent(false);
        if (onProgressListener != null) {
            onProgressListener.onChangeEnd(getDisposeValue());
        }
        if (showCurrentValueTextEnable) {
            postDelayed(hideText, 2000);
        }
        isCheck = false;
        // Both positions are set to -1 so no stale position carries into the next gesture; the
        // next press sets them again.
        lastX = lastY = -1;
    }

    // 处理要显示的当前值
    private float getDisposeValue() {
        float value;
        if (highPrecision) {
            // Example: 0.456 becomes round(45.6) / 100 = 0.46 with high precision, and round(4.56)
            // / 10 = 0.5 without.
            value = Math.round(currentValue * 100) * 1f / 100;
        } else {
            value = Math.round(currentValue * 10) * 1f / 10;
        }
        return value;
    }

    private OnProgressTextShowListener onProgressTextShowListener;
    private OnProgressListener onProgressListener;

    public void setOnProgressTextShowListener(OnProgressTextShowListener onProgressTextShowListener) {
        this.onProgressTextShowListener = onProgressTextShowListener;
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    /**
     * Lets the caller replace the text shown above the thumb; it receives the value after
     * rounding.
     */
    public interface OnProgressTextShowListener {
        /**
         * 当前值显示文本
         */
        String onProgressShow(float value);
    }

    /**
     * Gets rounded values: onChangeStart on a press that hits the thumb, onProgressChange on each
     * move during a drag, and onChangeEnd on release or cancel.
     */
    public interface OnProgressListener {
        /**
         * 当前值变化
         */
        void onProgressChange(float value);

        /**
         * 当前值调整开始
         */
        void onChangeStart(float value);

        /**
         * 当前值调整结束
         */
        void onChangeEnd(float value);
    }
}

/*
 * Draws one piece of editable text through an EditorCustomText and lets the user move, rotate and
 * scale it by touch. Each setter forwards one property and requests a redraw. onDraw centers the
 * text while it has no position, passes the ratio between the editing size given to setCompSize
 * and the view's own size, and lets the text object paint itself. onTouchEvent picks a gesture on
 * the first press or on a second finger's press and stores it in the static TEXT_ACTION. Each move
 * then turns pointer positions into a move offset or into an angle and scale step. Hit tests
 * follow the text's total rotation.
 */
package com.bridatix.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bridatix.common.bean.EditorTextInfo;

/**
 * 任意角度文字类
 */

public class EditorArbitraryTextView extends View {

    /**
     * Holds the text, its style and its transform; every setter and gesture in this view works on
     * this one object.
     */
    EditorCustomText customText = new EditorCustomText();
    /**
     * lastAngle and lastSpace keep the previous sample of a rotate or scale gesture, so each move
     * applies only the change since the last event.
     */
    private float lastAngle = -1f, angle;
    private float scaleRatio = 1f, lastSpace = -1f, space = -1f;
    private int lastX, lastY, distanceX, distanceY;
    public static final int TEXT_MOVE = 1;
    public static final int TEXT_ROTATE_SCALE = 3;
    public static final int TEXT_ZOOM = 4;
    public static final int TEXT_NONE = 5;
    /**
     * Static, so the current gesture is shared by every instance of this view. It starts at 0,
     * which matches none of the four constants until the first gesture.
     */
    public static int TEXT_ACTION;

    /**
     * 系统计算出的编辑界面尺寸
     */
    float compWidth, compHeight;


    public EditorArbitraryTextView(Context context) {
        super(context);
        init();
    }

    public EditorArbitraryTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditorArbitraryTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
    }

    public void setContent(String text) {
        if (customText != null) {
            customText.setContent(text);
            invalidate();
        }
    }

    public void setTextColor(int color) {
        if (customText != null) {
            customText.setTextColor(color);
            invalidate();
        }
    }

    public void setTextAplha(int alpha) {
        if (customText != null) {
            customText.setTextAlpha(alpha);
            invalidate();
        }
    }

    public void setBorderColor(int color) {
        if (customText != null) {
            customText.setBorderColor(color);
            invalidate();
        }
    }

    public void setBorderWidth(float width) {
        if (customText != null) {
            customText.setBorderStrokeWidth(width);
            invalidate();
        }

    }

    public void setBackGroundColor(int color) {
        if (customText != null) {
            customText.setBackgroundColor(color);
            invalidate();
        }

    }

    public void setShadowColor(int color) {
        if (customText != null) {
            customText.setShadowColor(color);
            invalidate();
        }

    }

    public void reset() {
        if (customText != null) {
            customText.reset();
            invalidate();
        }
    }

    public EditorTextInfo getTextInfo() {
        if (customText != null) {
            return customText.getTextInfo();
        } else {
            return null;
        }

    }

    public void loadTextInfo(EditorTextInfo info) {
        if (info == null) {
            return;
        }
        customText.loadTextInfo(info);
        invalidate();
    }

    /**
     * 设置系统计算出的编辑界面的尺寸
     *
     * @param compWidth
     * @param compHeight
     */
    public void setCompSize(float compWidth, float compHeight) {
        // A zero size is ignored and the previous values are kept, since they feed the ratio
        // computed in onDraw.
        if (compWidth == 0 || compHeight == 0) {
            return;
        }
        this.compWidth = compWidth;
        this.compHeight = compHeight;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero coordinate is taken as not yet placed, so the text is moved to the view's center,
        // rounded down to a whole pixel.
        if (customText.getCenterY() == 0 || customText.getCenterX() == 0) {
            customText.setCenter(getWidth() / 2, getHeight() / 2);
        }
        // Ratio of editing size to on-screen size per axis; for example, compWidth 1080 on a
        // 540-pixel-wide view gives 2.0.
        customText.setConversionRatio(compWidth * 1f / getWidth(), compHeight * 1f / getHeight());
        customText.showText(canvas);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getX();
                lastY = (int) event.getY();
                // The handle is tested before the text body, so a press on the handle starts
                // rotate and scale even where it overlaps the text. Its starting angle and
                // distance are measured between the text center and the finger.
                if (clickHelpBoxRect(lastX, lastY, customText.getZoomRectF(), customText.getTotalAngle())) {
                    TEXT_ACTION = TEXT_ZOOM;
                    lastAngle = getDegree(customText.getTextRectF().centerX(), customText.getTextRectF().centerY(), event.getX(), event.getY());
                    lastSpace = getSpacing(customText.getTextRectF().centerX(), customText.getTextRectF().centerY(), event.getX(), event.getY());
                } else if (clickHelpBoxRect(lastX, lastY, customText.getTextRectF(), customText.getTotalAngle())) {
                    TEXT_ACTION = TEXT_MOVE;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:    //多点
                // A two-finger gesture starts only with exactly two pointers down, no handle drag
                // running, and both pointers inside the rotated text rectangle.
                if (event.getPointerCount() == 2 && TEXT_ACTION != TEXT_ZOOM) {
                    //按住手指不动用第二个手指
                    if (clickHelpBoxRect(event.getX(0), event.getY(0), customText.getTextRectF(), customText.getTotalAngle()) && clickHelpBoxRect(event.getX(1), event.getY(1), customText.getTextRectF(), customText.getTotalAngle())) {
                        TEXT_ACTION = TEXT_ROTATE_SCALE;
                        lastAngle = getDegree(event);
                        lastSpace = getSpacing(event);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && TEXT_ACTION == TEXT_MOVE) {
                    // Offsets are truncated to whole pixels and measured from the previous event,
                    // not from the press point.
                    distanceX = (int) (event.getX() - lastX);
                    distanceY = (int) (event.getY() - lastY);
                    lastX = (int) event.getX();
                    lastY = (int) event.getY();
                    customText.move(distanceX, distanceY);
                    invalidate();
                } else if (event.getPointerCount() == 2 && TEXT_ACTION == TEXT_ROTATE_SCALE) {
                    // The change in angle of the line between the two fingers since the last move;
                    // the new absolute angle becomes the next baseline.
                    angle = getDegree(event) - lastAngle;
                    lastAngle = getDegree(event);
                    space = getSpacing(event);
                    scaleRatio = space / lastSpace;
                    // Rounded to two decimals before use, so a ratio of 1.0634 becomes 1.06, and a
                    // change under 0.005 becomes exactly 1 and leaves that step's size unchanged.
                    scaleRatio = Math.round(scaleRatio * 100f) * 1f / 100;
                    customText.zoom(angle, scaleRatio);
                    lastSpace = space;
                    invalidate();
                } else if (TEXT_ACTION == TEXT_ZOOM) {
                    // For a handle drag, rotation and scale come from the single finger's angle
                    // and distance relative to the text center. Moving from 100 to 120 pixels from
                    // the center in one event gives a ratio of 1.2.
                    angle = getDegree(customText.getTextRectF().centerX(), customText.getTextRectF().centerY(), event.getX(), event.getY()) - lastAngle;
                    lastAngle = getDegree(customText.getTextRectF().centerX(), customText.getTextRectF().centerY(), event.getX(), event.getY());
                    space = getSpacing(customText.getTextRectF().centerX(), customText.getTextRectF().centerY(), event.getX(), event.getY());
                    scaleRatio = space / lastSpace;
                    lastSpace = space;
                    scaleRatio = Math.round(scaleRatio * 100f) * 1f / 100;
                    customText.zoom(angle, scaleRatio);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:     //多点
                // Lifting either finger of a two-finger gesture ends it; the remaining finger does
                // not move the text until a new ACTION_DOWN.
                TEXT_ACTION = TEXT_NONE;
                break;
            case MotionEvent.ACTION_UP:     //单点
                release();
                break;
            default:
                // Any other action, such as ACTION_CANCEL, ends the gesture the same way as
                // lifting the last finger.
                release();
                break;

        }
        return true;
    }

    private void release() {
        // lastAngle and lastSpace are left as they are, because the zoom and rotate gestures set
        // them afresh when they start.
        lastY = lastX = distanceX = distanceY = 0;
        angle = 0;
        TEXT_ACTION = TEXT_NONE;
    }

    //将得到的内容转换为图片
    public Bitmap getCacheBitmapFromView() {
        // Returns null when the view produced no drawing cache. Otherwise it returns a bitmap made
        // from the cache and switches caching off again.
        this.setDrawingCacheEnabled(true);
        this.buildDrawingCache(true);
        Bitmap drawingCache = getDrawingCache();
        Bitmap bitmap = null;
        if (drawingCache != null) {
            bitmap = Bitmap.createBitmap(drawingCache);
            setDrawingCacheEnabled(false);
        }
        return bitmap;
    }

    public Bitmap getTextBitmap() {
        return customText.getTextBitmap();
    }


    private float getSpacing(MotionEvent event) {
        // Straight-line distance between the first two pointers, the baseline for the scale ratio.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private float getDegree(MotionEvent event) {
        double delta_x = event.getX(0) - event.getX(1);
        double delta_y = event.getY(0) - event.getY(1);
        // atan2 gives the direction of the vector from pointer 1 to pointer 0, between -180 and
        // 180 degrees. Only differences between samples are used.
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Same as the two-pointer version, with the vector pointing from (x1, y1) to (x, y); callers
     * pass the text center as (x, y) and the finger as (x1, y1).
     */
    private float getDegree(float x, float y, float x1, float y1) {
        double delta_x = x - x1;
        double delta_y = y - y1;
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    private float getSpacing(float x, float y, float x1, float y1) {
        double delta_x = x - x1;
        double delta_y = y - y1;
        return (float) Math.sqrt(delta_x * delta_x + delta_y * delta_y);
    }

    //判断点击区域
    public boolean clickHelpBoxRect(float x, float y, RectF rectF, float anle) {
        if (rectF == null || rectF.isEmpty()) {
            return false;
        }

        // With a non-zero angle, each corner is rotated about the center of the text rectangle,
        // even when the handle rectangle is tested, and the point is checked against the resulting
        // quadrilateral. At 0 the plain rectangle test is used.
        if (anle != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(anle, customText.getTextRectF().centerX(), customText.getTextRectF().centerY());
            PointF point = new PointF(x, y);
            return pointInRect(point, getMapPoints(matrix, rectF.left, rectF.top),
                    getMapPoints(matrix, rectF.right, rectF.top), getMapPoints(matrix, rectF.left, rectF.bottom), getMapPoints(matrix, rectF.right, rectF.bottom));
        } else {
            return rectF.contains(x, y);
        }


    }

    //假设矩阵为matrix，点的坐标为(x, y)，使用一下代码可以通过矩阵来计算映射后的点的坐标。其中，点的坐标以及变换后的点的坐标均是存放在一个float数组中，
    // 该数组的个数应当与点的维数一致，即对二维坐标需要一个长度为2的数组，对三维坐标需要一个长度为3的数组，以此类推。
    private PointF getMapPoints(Matrix matrix, float x, float y) {
        float[] f = new float[]{x, y};
        matrix.mapPoints(f);
        return new PointF(f[0], f[1]);
    }

    /**
     * 点是否在四边形内部（射线法）
     *
     * @param point       点
     * @param posPointA   左上顶点
     * @param posPointB   右上顶点
     * @param posPointC   左下顶点
     * @param posPointD   右下顶点
     * @return true 在四边形内部
     */
    private boolean pointInRect(PointF point, PointF posPointA, PointF posPointB, PointF posPointC, PointF posPointD) {
        int intersectCount = 0; // 交点的个数
        // 按首尾相接的顺序排列顶点
        PointF[] groupBpolyPoint = new PointF[]{posPointA, posPointC, posPointD, posPointB};

        // The vertex order A, C, D, B walks the left side, bottom, right side and top. Taking the
        // parameters as A, B, C, D would join them by crossing diagonals.
        for (int i = 0; i < groupBpolyPoint.length; i++) {
            PointF p1 = groupBpolyPoint[i];
            PointF p2 = groupBpolyPoint[(i + 1) % groupBpolyPoint.length]; // 后一个点
            // 忽略水平边以及纵坐标不在线段范围内的边
            if (p1.y == p2.y || point.y < Math.min(p1.y, p2.y) || point.y > Math.max(p1.y, p2.y)) {
                // Skipping horizontal edges also keeps the divisor p2.y - p1.y in the crossing
                // formula from being zero.
                continue;
            }
            // 向右的射线与边的交点在目标点右侧时计数
            double crossX = (double) (point.y - p1.y) * (p2.x - p1.x) / (p2.y - p1.y) + p1.x;
            // For the axis-aligned square from 0 to 10 and the point (5, 5), the left edge crosses
            // at x 0 and is not counted, the right edge crosses at x 10 and is counted, and the
            // horizontal edges are skipped. The count is 1, so the point is inside.
            if (crossX > point.x) {
                intersectCount++;
            }
        }
        // 奇数在内部，偶数在外部
        return intersectCount % 2 == 1;
    }

}

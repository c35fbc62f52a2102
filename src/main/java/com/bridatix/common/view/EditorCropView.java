/*
 * A crop overlay on an ImageView. frame is the crop rectangle in view pixels and bounds is the
 * whole view; resetFrame rebuilds both on every size change or mode change. On ACTION_DOWN,
 * onTouchEvent picks a target with findTarget. Each later move either shifts the frame within
 * bounds or passes the point to resize, which keeps the opposite corner fixed and applies minSize,
 * the bounds and the mode's ratio. onDraw dims everything outside the frame and draws the grid and
 * corner marks. The ratio getters give the frame relative to bounds, or -1 while there is no
 * frame.
 */
package com.bridatix.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A crop frame laid over a preview of the same size. The frame starts over the whole view (FREE)
 * or as the largest centred rectangle of the mode's ratio; dragging inside moves it, dragging a
 * corner resizes it (keeping the ratio outside FREE). Listeners hear the start and the end of
 * each drag; the getters give the frame as fractions of the view.
 */
public class EditorCropView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Listeners are called in the order they were added; adding the same one twice makes it hear
     * each event twice.
     */
    private final List<OnCropListener> onCropListeners = new ArrayList<>();
    private CropModeEnum cropMode = CropModeEnum.FREE;
    private final RectF frame = new RectF();
    private final RectF bounds = new RectF();
    /**
     * Half the side of the square hit zone around each corner, and also the length of the drawn
     * corner marks; it is 24 dp turned into pixels by the screen density.
     */
    private final float touchSize;
    /**
     * The shortest side, 48 dp in pixels, that a corner drag can give the frame.
     */
    private final float minSize;
    /**
     * The drag under way: -1 none, 0..3 a corner (left-top, right-top, right-bottom, left-bottom),
     * 4 the whole frame.
     */
    private int dragging = -1;
    /**
     * Set on the first move of a gesture, so onCropStart fires once per drag and a plain tap fires
     * neither start nor end.
     */
    private boolean dragStarted = false;
    /**
     * The last touch point, so a whole-frame drag moves by the change between two events.
     */
    private float lastX;
    private float lastY;

    public EditorCropView(Context context) {
        this(context, null);
    }

    public EditorCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        touchSize = 24 * density;
        minSize = 48 * density;
    }

    public void setCropMode(CropModeEnum cropMode) {
        this.cropMode = cropMode;
        // Changing the mode throws away the user's frame and starts again from the default for the
        // new ratio.
        resetFrame();
        invalidate();
    }

    public void addOnCropListener(OnCropListener onCropListener) {
        onCropListeners.add(onCropListener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change also resets the frame, so bounds always matches the current view size.
        resetFrame();
    }

    private void resetFrame() {
        bounds.set(0, 0, getWidth(), getHeight());
        // FREE, or a view with no size yet, leaves the frame equal to the whole view.
        frame.set(bounds);
        if (cropMode.ratio > 0 && !bounds.isEmpty()) {
            // This is the largest width that fits both ways. For example, a 1080x1920 view at 16:9
            // gives w = min(1080, 1920*1.78) = 1080 and h = 607.5, centred vertically.
            float w = Math.min(bounds.width(), bounds.height() * cropMode.ratio);
            float h = w / cropMode.ratio;
            frame.set(bounds.centerX() - w / 2, bounds.centerY() - h / 2, bounds.centerX() + w / 2, bounds.centerY() + h / 2);
        }
    }

    private boolean hasFrame() {
        return !bounds.isEmpty() && !frame.isEmpty();
    }

    public float getCropBorderStartXRatio() {
        // For example, a frame whose left edge is at 100 in a 1000 px wide view gives 0.1; -1
        // means there is no usable frame yet.
        return hasFrame() ? frame.left / bounds.width() : -1;
    }

    public float getCropBorderStartYRatio() {
        return hasFrame() ? frame.top / bounds.height() : -1;
    }

    public float getCropBorderWidthRatio() {
        return hasFrame() ? frame.width() / bounds.width() : -1;
    }

    public float getCropBorderHeightRatio() {
        return hasFrame() ? frame.height() / bounds.height() : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // findTarget checks corners before the body, so a touch near a corner resizes even
                // when it is also inside the frame.
                dragging = findTarget(x, y);
                dragStarted = false;
                lastX = x;
                lastY = y;
                // Returning false on a down that hits nothing sends the gesture to the views
                // underneath, and no further events of it arrive here.
                return dragging != -1;
            case MotionEvent.ACTION_MOVE:
                if (dragging == -1) {
                    return false;
                }
                if (!dragStarted) {
                    dragStarted = true;
                    for (OnCropListener l : onCropListeners) {
                        l.onCropStart();
                    }
                }
                if (dragging == 4) {
                    // The move is clamped so the frame stops at the edges without changing size.
                    // For example, with frame.left at 10, a move of -30 is cut to -10.
                    float dx = Math.max(bounds.left - frame.left, Math.min(x - lastX, bounds.right - frame.right));
                    float dy = Math.max(bounds.top - frame.top, Math.min(y - lastY, bounds.bottom - frame.bottom));
                    frame.offset(dx, dy);
                } else {
                    resize(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragStarted) {
                    for (OnCropListener l : onCropListeners) {
                        l.onCropEnd();
                    }
                }
                // Both up and cancel reset the drag, so a cancelled gesture still ends it and
                // still sends onCropEnd if the drag had started.
                dragging = -1;
                dragStarted = false;
                return true;
        }
        return false;
    }

    private float cornerX(int corner) {
        // Corners 0 and 3 are on the left edge and 1 and 2 on the right. Because the order runs
        // clockwise, (c + 2) % 4 is the diagonally opposite corner.
        return corner == 0 || corner == 3 ? frame.left : frame.right;
    }

    private float cornerY(int corner) {
        // Corners 0 and 1 are on the top edge, and 2 and 3 on the bottom.
        return corner < 2 ? frame.top : frame.bottom;
    }

    private int findTarget(float x, float y) {
        if (!hasFrame()) {
            return -1;
        }
        for (int corner = 0; corner < 4; corner++) {
            // Corners are tested from 0 to 3. On a frame small enough for the hit zones to
            // overlap, the lowest-numbered matching corner wins.
            if (Math.abs(x - cornerX(corner)) < touchSize && Math.abs(y - cornerY(corner)) < touchSize) {
                return corner;
            }
        }
        return frame.contains(x, y) ? 4 : -1;
    }

    /**
     * Moves the dragged corner to (x, y); the opposite corner stays.
     */
    private void resize(float x, float y) {
        // For example, dragging corner 0 (left-top) anchors corner 2 (right-bottom).
        int opposite = (dragging + 2) % 4;
        float ax = cornerX(opposite);
        float ay = cornerY(opposite);
        // The direction from the anchor to the dragged corner: -1 means toward the left or top, +1
        // toward the right or bottom.
        float dirX = dragging == 0 || dragging == 3 ? -1 : 1;
        float dirY = dragging < 2 ? -1 : 1;
        // The room between the anchor and the edge of bounds on the dragged side; it caps the new
        // size.
        float availW = dirX > 0 ? bounds.right - ax : ax - bounds.left;
        float availH = dirY > 0 ? bounds.bottom - ay : ay - bounds.top;
        // The signed distance from the anchor is capped by the room and raised to minSize. A drag
        // past the anchor therefore gives minSize instead of flipping the frame over.
        float w = Math.max(minSize, Math.min((x - ax) * dirX, availW));
        float h = Math.max(minSize, Math.min((y - ay) * dirY, availH));
        if (cropMode.ratio > 0) {
            // The width becomes the smallest of itself, the free width and the width that the free
            // height allows at this ratio; the height then follows. For example, with ratio 1,
            // availW 500, availH 300 and a drag of 400x100, w goes from 400 to 300 and h = 300.
            w = Math.min(Math.min(w, availW), availH * cropMode.ratio);
            h = w / cropMode.ratio;
        }
        float ex = ax + w * dirX;
        float ey = ay + h * dirY;
        // min and max order the edges, whichever side of the anchor the dragged corner lies on.
        frame.set(Math.min(ax, ex), Math.min(ay, ey), Math.max(ax, ex), Math.max(ay, ey));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasFrame()) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        // The four bands cover bounds minus frame without overlap: full-width strips above and
        // below the frame, then left and right strips at the frame's height, so no area is dimmed
        // twice.
        canvas.drawRect(bounds.left, bounds.top, bounds.right, frame.top, paint);
        canvas.drawRect(bounds.left, frame.bottom, bounds.right, bounds.bottom, paint);
        canvas.drawRect(bounds.left, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, bounds.right, frame.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
        canvas.drawRect(frame, paint);
        // One line at 1/3 and one at 2/3 in each direction split the frame into thirds.
        for (int i = 1; i < 3; i++) {
            float gx = frame.left + frame.width() * i / 3;
            float gy = frame.top + frame.height() * i / 3;
            canvas.drawLine(gx, frame.top, gx, frame.bottom, paint);
            canvas.drawLine(frame.left, gy, frame.right, gy, paint);
        }
        paint.setStrokeWidth(6);
        float len = touchSize;
        for (int corner = 0; corner < 4; corner++) {
            float cx = cornerX(corner);
            float cy = cornerY(corner);
            // The signs make each corner mark run inward along both edges that meet at the corner.
            float sx = corner == 0 || corner == 3 ? 1 : -1;
            float sy = corner < 2 ? 1 : -1;
            canvas.drawLine(cx, cy, cx + len * sx, cy, paint);
            canvas.drawLine(cx, cy, cx, cy + len * sy, paint);
        }
    }

    /**
     * Frame ratios (width / height); FREE has none.
     */
    public enum CropModeEnum {
        FREE(0), RATIO_9_16(9f / 16), RATIO_16_9(16f / 9), RATIO_1_1(1), RATIO_4_3(4f / 3), RATIO_2_1(2),
        RATIO_235_1(2.35f), RATIO_3_4(3f / 4), RATIO_185_1(1.85f);

        /**
         * 0 for FREE; resetFrame and resize apply a ratio only when it is above 0.
         */
        final float ratio;

        CropModeEnum(float ratio) {
            this.ratio = ratio;
        }
    }

    public interface OnCropListener {
        void onCropStart();

        void onCropEnd();
    }
}

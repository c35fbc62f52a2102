/*
 * Holds one clip's row of frame bitmaps on the timeline, along with the geometry used to draw,
 * trim, move and hit-test it. Incoming frames are scaled on arrival so that each frame's width
 * equals the strip height. They are then drawn side by side from startX, inside a clip limited to
 * thumbnailDstRectF. thumbnailSrcRectF keeps the full untrimmed extent and thumbnailDstRectF is
 * the visible part, so trimming moves only dst edges and the handle rects, while moving shifts
 * both rects, the handles and startX together. The transition hit rect is rebuilt only by
 * drawTransitionIcon, so whetherThumbnailTransition answers from the most recent draw.
 */
package com.bridatix.common.view.timeview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;

import com.bridatix.common.bean.EditorConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * Selection state and the clip-enable switch come from EditorBaseStrip through isChecked and
 * isClipEnable. These gate the transition cut-outs, the selection frame and clipLeft/clipRight.
 */
public class EditorThumbnailStrip extends EditorBaseStrip {
    /**
     * start x 坐标
     */
    private float startX;

    private float startY;
    /**
     * 缩略图 显示区域
     */
    private RectF thumbnailSrcRectF;
    /**
     * Visible part of the strip. It starts equal to thumbnailSrcRectF, and trimming moves only its
     * left and right edges, so the gap between the two rects is the cut-off amount.
     */
    private RectF thumbnailDstRectF;

    /**
     * 缩略图过渡显示区域
     */
    private RectF transitionRectF = new RectF();

    /**
     * 缩略图的边缘按钮
     */
    private RectF leftBtn;
    private RectF rightBtn;

    /**
     * 移动时,屏幕最小值
     */
    private int touchSlop;

    /**
     * 缩略图按钮宽度
     */
    private int btnWidth = 50;
    /**
     * Width passed at construction; setThumbnailBitmapArray derives widthSize from it per bitmap
     * count.
     */
    private float originWidthSize;
    private float widthSize;
    private float heightSize;
    /**
     * 单帧图片宽度
     */
    private int bmpWidth;

    private List<Bitmap> thumbnail = new ArrayList<>();

    private List<Bitmap> thumbnailTemp = new ArrayList<>();

    /**
     * Created when the first frame is scaled in, and afterwards used only as a translate matrix in
     * drawThumbnailStrip. Its being null is also what marks scaleRatio as not yet computed.
     */
    private Matrix matrix = null;

    /**
     * heightSize divided by the first frame's width, then kept for all later frames: for
     * heightSize 120 and a 240-pixel-wide frame it is 0.5.
     */
    private float scaleRatio;

    private int scrollDistance;

    private EditorThumbnailsManager mThumbnailsManager;

    private boolean loadThumbnailOver = true;
    /**
     * Accumulated movement of the left edge by clipLeft and cutLeft. Together with rightDistance
     * it decides hasCutOff, which is false only when both sums are exactly zero.
     */
    private float leftDistance = 0.0F;
    private float rightDistance = 0.0F;
    private boolean hasCutOff = false;
    private boolean hasTransition = false;
    /**
     * Width of the triangle cut from the bottom-right corner when hasTransition is set; the
     * transition icon is also shifted left by half of it.
     */
    private float transitionDistance = 0.0F;
    private boolean isTransitionNext = false;
    /**
     * Width of the triangle cut from the top-left corner when isTransitionNext is set.
     */
    private float transitionNextDistance = 0.0F;
    private long transitionDuration = 0L;
    /**
     * Reused for each triangle in drawThumbnailStrip and reset before every use.
     */
    private Path path = new Path();

    /**
     * Handle width is 5 percent of viewWidth, truncated: 1080 gives 54. It must be set before
     * initDisplayArea, which sizes the handle rects from it.
     */
    public EditorThumbnailStrip(float originWidthSize, float heightSize, int viewWidth) {
        this.originWidthSize = originWidthSize;
        this.widthSize = originWidthSize;
        this.heightSize = heightSize;
        this.btnWidth = (int) (viewWidth * 0.05f);
        initDisplayArea();
    }

    /**
     * Sums the widths of the given bitmaps into widthSize without scaling, records the first width
     * in bmpWidth, and keeps the list itself rather than a copy.
     */
    @Deprecated
    public EditorThumbnailStrip(List<Bitmap> thumbnail, float heightSize) {
        if (thumbnail == null && thumbnail.size() == 0) {
            return;
        }
        this.thumbnail = thumbnail;
        for (Bitmap bmp : thumbnail) {
            if (this.bmpWidth == 0) {
                this.bmpWidth = bmp.getWidth();
            }
            widthSize += bmp.getWidth();
        }
        this.heightSize = heightSize;
        initDisplayArea();
    }

    public boolean isLoadThumbnailOver() {
        return loadThumbnailOver;
    }

    public void setLoadThumbnailOver(boolean loadThumbnailOver) {
        this.loadThumbnailOver = loadThumbnailOver;
    }

    public boolean isHasCutOff() {
        return hasCutOff;
    }

    public void setHasCutOff(boolean hasCutOff) {
        this.hasCutOff = hasCutOff;
    }

    public boolean isHasTransition() {
        return hasTransition;
    }

    public void setHasTransition(boolean hasTransition) {
        this.hasTransition = hasTransition;
    }

    public boolean isTransitionNext() {
        return isTransitionNext;
    }

    public void setTransitionNext(boolean transitionNext) {
        isTransitionNext = transitionNext;
    }

    public float getTransitionDistance() {
        return transitionDistance;
    }

    public void setTransitionDistance(float transitionDistance) {
        this.transitionDistance = transitionDistance;
    }

    public float getTransitionNextDistance() {
        return transitionNextDistance;
    }

    public void setTransitionNextDistance(float transitionNextDistance) {
        this.transitionNextDistance = transitionNextDistance;
    }

    public long getTransitionDuration() {
        return transitionDuration;
    }

    public void setTransitionDuration(long transitionDuration) {
        this.transitionDuration = transitionDuration;
    }

    public List<Bitmap> getThumbnail() {
        return thumbnail;
    }

    public void setTouchSlop(int touchSlop) {
        this.touchSlop = touchSlop;
    }

    public void setThumbnailsManager(EditorThumbnailsManager manager) {
        mThumbnailsManager = manager;
    }

    /**
     * Sums the current widths of the scaled frames, which can differ from getWidthSize because
     * that method reads the source rect.
     */
    public float getAllBitmapWidth() {
        float width = 0;
        for (Bitmap bmp : thumbnail) {
            width += bmp.getWidth();
        }
        return width;
    }

    /**
     * 初始化缩略图显示区域
     */
    private void initDisplayArea() {
        // Both rects start at the origin and are identical, so nothing is trimmed. The handles sit
        // just outside the strip on each side, each btnWidth wide.
        thumbnailSrcRectF = new RectF(0, 0, widthSize, heightSize);
        thumbnailDstRectF = new RectF(thumbnailSrcRectF);

        leftBtn = new RectF();
        leftBtn.left = thumbnailDstRectF.left - btnWidth;
        leftBtn.top = thumbnailDstRectF.top;
        leftBtn.right = thumbnailDstRectF.left;
        leftBtn.bottom = thumbnailDstRectF.bottom;

        rightBtn = new RectF();
        rightBtn.left = thumbnailDstRectF.right;
        rightBtn.top = thumbnailDstRectF.top;
        rightBtn.right = rightBtn.left + btnWidth;
        rightBtn.bottom = thumbnailDstRectF.bottom;

        // Truncated to whole pixels here; later moves set startX from the rect without truncation.
        startX = (int) thumbnailSrcRectF.left;
        startY = (int) thumbnailSrcRectF.top;

    }

    /**
     * Keeps the current left edges and resizes both rects to widthSize. dst's right edge is
     * rebuilt from its left, so any right-side trim is dropped, and the handles are recreated to
     * match.
     */
    private void resetDisplayArea() {
        thumbnailSrcRectF.right = thumbnailSrcRectF.left + widthSize;
        thumbnailDstRectF.right = thumbnailDstRectF.left + widthSize;
        leftBtn = new RectF();
        leftBtn.left = thumbnailDstRectF.left - btnWidth;
        leftBtn.top = thumbnailDstRectF.top;
        leftBtn.right = thumbnailDstRectF.left;
        leftBtn.bottom = thumbnailDstRectF.bottom;

        rightBtn = new RectF();
        rightBtn.left = thumbnailDstRectF.right;
        rightBtn.top = thumbnailDstRectF.top;
        rightBtn.right = rightBtn.left + btnWidth;
        rightBtn.bottom = thumbnailDstRectF.bottom;
    }

    public RectF getThumbnailDstRectF() {
        return thumbnailDstRectF;
    }

    public RectF getThumbnailSrcRectF() {
        return thumbnailSrcRectF;
    }

    /**
     * Reads the source rect, so a value set through setWidthSize shows here only after the display
     * area is rebuilt.
     */
    public float getWidthSize() {
        return thumbnailSrcRectF.width();
    }

    public void setWidthSize(int widthSize) {
        this.widthSize = widthSize;
    }

    public float getHeightSize() {
        return heightSize;
    }

    public void setScrollDistance(int scrollDistance) {
        this.scrollDistance = scrollDistance;
    }

    public void setTransitionRectFEmpty() {
        if (transitionRectF != null) {
            transitionRectF.setEmpty();
        }
    }

    /**
     * A scale of exactly 1 returns the same instance. Otherwise a new bitmap is built without
     * filtering, and the source is left as it is.
     */
    private Bitmap scaleBitmap(Bitmap source, float scale) {
        if (source == null) {
            return null;
        }
        if (scale == 1) {
            return source;
        }
        int bitmapWidth = source.getWidth();
        int bitmapHeight = source.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(scale, scale);
        // 创建新的图片
        Bitmap resizeNewbmp = Bitmap.createBitmap(source, 0, 0, bitmapWidth, bitmapHeight, matrix, false);
        // 返回新的Bitmap
        return resizeNewbmp;
    }

    /**
     * Replaces the frame list with newly scaled copies and marks loading done. Null or empty input
     * keeps the current list and flag. This is the only synchronized method, so it excludes only
     * concurrent calls of itself.
     */
    public synchronized void setBitmapListToThumbnailStrip(List<Bitmap> bmpList) {
        if (bmpList == null || bmpList.size() <= 0) {
            return;
        }
        ArrayList<Bitmap> bmps = new ArrayList<>();
        for (Bitmap bmp : bmpList) {
            // scaleRatio is computed only once, from the first frame ever added, so later frames
            // of a different width keep the first ratio.
            if (matrix == null) {
                matrix = new Matrix();
                scaleRatio = (1f * heightSize) / bmp.getWidth();
            }
            bmps.add(scaleBitmap(bmp, scaleRatio));
        }
        thumbnail = bmps;
        setLoadThumbnailOver(true);
    }

    /**
     * Appends one scaled frame without touching loadThumbnailOver or the display area width.
     */
    public void addBitmapToThumbnailStrip(Bitmap bmp) {
        if (bmp == null) {
            return;
        }
        if (thumbnail != null) {
            if (matrix == null) {
                matrix = new Matrix();
                scaleRatio = (1f * heightSize) / bmp.getWidth();
            }
            thumbnail.add(scaleBitmap(bmp, scaleRatio));
        }
    }

    /**
     * Sets the strip width to originWidthSize divided by EditorConstant.PERBITMAP_SIZE, times
     * bitmapCount, resizes the rects, then replaces the frames in the existing list. The width
     * follows bitmapCount, not the number of bitmaps in bmpArr.
     */
    public void setThumbnailBitmapArray(List<Bitmap> bmpArr, int bitmapCount) {
        widthSize = (originWidthSize / EditorConstant.PERBITMAP_SIZE) * bitmapCount;
        resetDisplayArea();
        thumbnail.clear();
        for (Bitmap b : bmpArr) {
            if (matrix == null) {
                matrix = new Matrix();
                scaleRatio = (1f * heightSize) / b.getWidth();
            }
            thumbnail.add(scaleBitmap(b, scaleRatio));
        }

    }

    /**
     * 画缩略图带
     *
     * @param canvas
     */
    public void drawThumbnailStrip(Canvas canvas, Paint paint) {
        // Frames are laid out from startX, the untrimmed left edge, so the clip to
        // thumbnailDstRectF hides trimmed parts instead of shifting the pictures.
        float scrollX = startX;
        float scrollY = startY;

        canvas.save();
        //设置裁剪区域
        canvas.clipRect(thumbnailDstRectF);

        path.reset();
        // A selected strip skips both cut-outs, so its full rectangle stays visible under the
        // selection frame. This top-left triangle spans transitionNextDistance along the top edge
        // and the full height along the left edge.
        if (isTransitionNext) {
            path.moveTo(thumbnailDstRectF.left, thumbnailDstRectF.top);
            path.lineTo(thumbnailDstRectF.left + transitionNextDistance, thumbnailDstRectF.top);
            path.lineTo(thumbnailDstRectF.left, thumbnailDstRectF.bottom);
            path.close();
            if (!isChecked()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    canvas.clipOutPath(path);// 设置扣除区域,画布没有被裁剪的区域显示出来
                } else {
                    canvas.clipPath(path, Region.Op.DIFFERENCE);// 设置扣除区域,画布没有被裁剪的区域显示出来
                }
            }

        }
        // The bottom-right triangle spans transitionDistance along the bottom edge. path is reset
        // first because it may still hold the left triangle, whose clip has already been applied.
        if (hasTransition) {
            path.reset();
            path.moveTo(thumbnailDstRectF.right - transitionDistance, thumbnailDstRectF.bottom);
            path.lineTo(thumbnailDstRectF.right, thumbnailDstRectF.bottom);
            path.lineTo(thumbnailDstRectF.right, thumbnailDstRectF.top);
            path.close();
            if (!isChecked()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    canvas.clipOutPath(path);// 设置扣除区域,画布没有被裁剪的区域显示出来
                } else {
                    canvas.clipPath(path, Region.Op.DIFFERENCE);// 设置扣除区域,画布没有被裁剪的区域显示出来
                }
            }

        }

        // Each frame is translated to the running x, which grows by that frame's width: two
        // 100-wide frames from startX 20 are drawn at 20 and 120.
        int size = thumbnail.size();
        for (int i = 0; i < size; i++) {
            matrix.setTranslate(scrollX, scrollY);
            canvas.drawBitmap(thumbnail.get(i), matrix, paint);
            scrollX += thumbnail.get(i).getWidth();
        }

        // Undoes the clips so that later layers drawn on the same canvas are not cut.
        canvas.restore();


    }

    private int margin = 1;

    /**
     * Draws only for a selected strip: a 5-pixel white outline inset by margin, plus filled
     * handles. It resets the caller's paint and leaves it in fill style.
     */
    public void drawCheckStatus(Canvas canvas, Paint paint) {
        if (isChecked()) {
            paint.reset();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(5);
            paint.setAntiAlias(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                canvas.drawRoundRect(thumbnailDstRectF.left + margin, thumbnailDstRectF.top + margin, thumbnailDstRectF.right - margin, thumbnailDstRectF.bottom - margin, 0, 0, paint);
            } else {
                canvas.drawRoundRect(new RectF(thumbnailDstRectF.left + margin, thumbnailDstRectF.top + margin, thumbnailDstRectF.right - margin, thumbnailDstRectF.bottom - margin), 0, 0, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(leftBtn, 5, 5, paint);
            canvas.drawRoundRect(rightBtn, 5, 5, paint);

            paint.setAntiAlias(false);
        }
    }

    public void drawTransitionIcon(Canvas canvas, Paint paint, Bitmap transitionIcon) {
        paint.reset();
        if (hasTransition) {
            canvas.drawBitmap(transitionIcon, thumbnailDstRectF.right - transitionIcon.getWidth() / 2
                            - transitionDistance / 2,
                    thumbnailDstRectF.centerY() - transitionIcon.getHeight() / 2, paint);
        } else {
            canvas.drawBitmap(transitionIcon, thumbnailDstRectF.right - transitionIcon.getWidth() / 2,
                    thumbnailDstRectF.centerY() - transitionIcon.getHeight() / 2, paint);
        }
        // The hit rect is rebuilt on every draw and is what whetherThumbnailTransition tests. It
        // extends touchSlop beyond the icon on the left and top only, so its size is the icon size
        // plus touchSlop. For right 500, centerY 50, a 40 by 40 icon and slop 8, it is 472, 22,
        // 520, 70.
        transitionRectF.left = (thumbnailDstRectF.right - transitionIcon.getWidth() / 2) - touchSlop;
        transitionRectF.top = thumbnailDstRectF.centerY() - transitionIcon.getHeight() / 2 - touchSlop;
        transitionRectF.right = transitionRectF.left + transitionIcon.getWidth() + touchSlop;
        transitionRectF.bottom = transitionRectF.top + transitionIcon.getHeight() + touchSlop;
        // Shifts the hit rect with the icon so it stays under the drawn position.
        if (transitionDistance != 0 && !transitionRectF.isEmpty() && hasTransition) {
            transitionRectF.offset(-transitionDistance / 2, 0);
        }
    }

    /**
     * 是否在区域内
     */
    public boolean inThumbnailStrip(float x, float y) {
        // An empty strip never reports a hit.
        if (!thumbnailDstRectF.isEmpty()) {
            return thumbnailDstRectF.contains(x, y);
        }
        return false;
    }

    /**
     * 点中左边按钮
     */
    public boolean whetherThumbnailLeftBtn(float x, float y) {
        if (!leftBtn.isEmpty()) {
            return leftBtn.contains(x, y);
        }
        return false;
    }

    /**
     * 点中右边按钮
     *
     */
    public boolean whetherThumbnailRightBtn(float x, float y) {
        if (!rightBtn.isEmpty()) {
            return rightBtn.contains(x, y);
        }
        return false;
    }

    /**
     * 是否点中过渡结构
     *
     */
    public boolean whetherThumbnailTransition(float x, float y) {
        // The hit is tested against the rect from the last drawTransitionIcon, so it is false
        // before the first draw and after setTransitionRectFEmpty.
        if (!thumbnailDstRectF.isEmpty()) {
            return transitionRectF.contains(x, y);
        }
        return false;
    }

    /**
     * 移动到x 坐标
     *
     * @param x
     */
    public void offsetToThumbnailRectF(float x) {
        // Moves the untrimmed left edge to x and shifts dst and the handles by the same amount,
        // keeping any trim: with src.left 100 and x 160, everything moves by 60.
        float distance =
                x - thumbnailSrcRectF.left;
        thumbnailSrcRectF.offsetTo(x, thumbnailSrcRectF.top);
        thumbnailDstRectF.offset(distance, 0);

        leftBtn.offset(distance, 0);
        rightBtn.offset(distance, 0);
        startX =
                thumbnailSrcRectF.left;
        startY = thumbnailSrcRectF.top;

    }

    /**
     * 偏移坐标位置
     *
     * @param dx Delta to add to the left and right of this object
     * @param dy Delta to add to the top and bottom of this object
     */
    public void offsetThumbnailRectF(float dx, float dy) {
        // Relative move of the whole strip; startX and startY are resynced so the frames follow
        // the rects.
        thumbnailSrcRectF.offset(dx, dy);
        thumbnailDstRectF.offset(dx, dy);
        leftBtn.offset(dx, dy);
        rightBtn.offset(dx, dy);
        startX =
                thumbnailSrcRectF.left;
        startY = thumbnailSrcRectF.top;

    }

    /**
     * 偏移数据源起始位置
     *
     * @param distance 偏移距离
     */
    public void changeStartX(float distance) {
        offsetThumbnailRectF(distance, 0);
    }

    /**
     * 剪切左
     *
     * @param distance 移动距离
     */
    public boolean clipLeft(float distance) {
        // A zero move returns false so callers can tell nothing changed. Nothing here limits
        // distance; if the left edge passes the right, the rect reads as empty and later calls
        // return false.
        if (distance == 0) {
            return false;
        }
        if (!isClipEnable()) {
            return false;
        }
        if (!thumbnailDstRectF.isEmpty()) {
            thumbnailDstRectF.left += distance;
            leftBtn.offset(distance, 0);
            // For example, clipLeft(30) then clipLeft(-30) brings leftDistance back to 0, and
            // hasCutOff turns false if rightDistance is also 0.
            leftDistance += distance;
            if (leftDistance == 0 && rightDistance == 0) {
                hasCutOff = false;
            } else {
                hasCutOff = true;
            }
            return true;
        }
        return false;
    }

    /**
     * 剪切左
     * 向左移动为负
     *
     * @param distance 移动距离
     */
    public boolean cutLeft(float distance) {
        // Same as clipLeft but without the isClipEnable check; instead it also requires a
        // non-empty source rect. A negative distance moves the edge left.
        if (distance == 0) {
            return false;
        }

        if (!thumbnailDstRectF.isEmpty() && !thumbnailSrcRectF.isEmpty()) {
            thumbnailDstRectF.left += distance;
            leftBtn.offset(distance, 0);
            leftDistance += distance;
            if (leftDistance == 0 && rightDistance == 0) {
                hasCutOff = false;
            } else {
                hasCutOff = true;
            }
            return true;
        }
        return false;
    }

    /**
     * 剪切右
     *
     * @param distance 移动距离
     */
    public boolean clipRight(float distance) {
        if (distance == 0) {
            return false;
        }

        if (!isClipEnable()) {
            return false;
        }

        // A positive distance moves the right edge and handle rightward, and rightDistance carries
        // the same sign as the edge movement.
        if (!thumbnailDstRectF.isEmpty()) {
            thumbnailDstRectF.right += distance;
            rightBtn.offset(distance, 0);
            rightDistance += distance;
            if (leftDistance == 0 && rightDistance == 0) {
                hasCutOff = false;
            } else {
                hasCutOff = true;
            }
            return true;
        }
        return false;
    }

    /**
     * 剪切右
     *
     * @param distance 移动距离
     */
    public boolean cutRight(float distance) {
        // Opposite sign to clipRight: a positive distance pulls the right edge and handle left, so
        // cutRight(20) lowers rightDistance by 20.
        if (distance == 0) {
            return false;
        }

        if (!thumbnailDstRectF.isEmpty()) {
            thumbnailDstRectF.right -= distance;
            rightBtn.offset(-distance, 0);
            rightDistance -= distance;
            if (leftDistance == 0 && rightDistance == 0) {
                hasCutOff = false;
            } else {
                hasCutOff = true;
            }
            return true;
        }
        return false;
    }

    public float getLeftDistance() {
        return leftDistance;
    }

    public float getRightDistance() {
        return rightDistance;
    }
}

/*
 * Keeps an ordered list of EditorThumbnailStrip objects laid out left to right on a timeline,
 * separated by spaceX gaps, with the first strip at startX (half the screen width). It also tracks
 * their summed width, the one checked strip, the transitions between neighbouring strips and their
 * key frames, and draws all of these onto the canvas that EditorThumbnailsView passes in. Every
 * structural change runs through reset(), which re-places the strips from their source rects;
 * resetThumbnailStrip() then shifts neighbours for trims and transitions and reports scroll
 * bounds. A trim drag is expected to go whetherChecked...Btn, then clipLeft/clipRight per move,
 * then stopClip.... Transition durations in microseconds become pixels as seconds times
 * perBitmapSize.
 */
package com.bridatix.common.view.timeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.ViewConfiguration;

import com.bridatix.common.bean.EditorConstant;
import com.bridatix.common.util.EditorMeasureUtil;
import com.bridatix.editvideo.R;
import com.lansosdk.box.LSOLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description: 缩略图管理类
 */

public class EditorThumbnailsManager {

    /**
     * Used for the screen width, touch slop and decoding drawable resources.
     */
    private Context context;
    /**
     * Owning view; changes in width call requestLayout on it, changes in appearance only call
     * invalidate.
     */
    private EditorThumbnailsView thumbnailsView;
    // 有效的组件距离屏幕左侧（右侧宽度为一半）距离
    public int startX = 0;
    /**
     * Kept incrementally as the sum of strip widths plus one spaceX per strip; each add, replace,
     * delete or bitmap-array update applies its own delta instead of recomputing.
     */
    private int totalWidth = 0;
    private int totalHeight = 0;
    /**
     * Horizontal gap in pixels added after every strip, including the last, in both layout and
     * width totals.
     */
    private int spaceX = 10;
    private List<EditorThumbnailStrip> thumbnailStrips = new ArrayList<>();
    /**
     * Mirrors checkedIndex != -1 after checkThumbnailsStrip, cancelCheck, deleteThumbnailStrip and
     * deleteAllBitmapList.
     */
    private boolean hasOneCheck = false;
    /**
     * Index of the strip picked through checkThumbnailsStrip, or -1 when none; clipLeft/clipRight
     * without an index act on it.
     */
    private int checkedIndex = -1;
    /**
     * Passed to strips created by prepareAddThumbnailStrip and addThumbnailStrips2 at creation
     * time; changing it later does not affect existing strips.
     */
    private boolean clipEnable = true;
    // 最后一个片段的长度距离变化
    private float lastThumbnailsDstWidth;
    /**
     * Width of one thumbnail bitmap in pixels, and also the scale for time: one second of
     * transition equals perBitmapSize pixels, and the minimum trimmed width is 0.4 of it.
     */
    private int perBitmapSize = EditorConstant.PERBITMAP_SIZE;
    /**
     * Distance trimmed during the current left-handle drag; zeroed when the handle is hit and when
     * the drag ends, and divided by lastThumbnailsDstWidth to report the trim ratio.
     */
    private float onceDistanceLeft;
    /**
     * Same accumulator for the right handle.
     */
    private float onceDistanceRight;
    private OnLimitChangeListener onLimitChangeListener;
    private OnCheckedThumbnailStripListener onCheckedThumbnailStripListener;
    private OnTransitionDurationChangeListener onTransitionDurationChangeListener;
    private OnTransitionIconClickListener onTransitionIconClickListener;
    private OnResetDistanceListener onResetDistanceListener;

    /**
     * startX is half the screen width so that the first strip starts at the screen centre, and the
     * height is fixed at one bitmap size.
     */
    public EditorThumbnailsManager(Context context, EditorThumbnailsView thumbnailsView) {
        this.context = context;
        startX = EditorMeasureUtil.getScreenWidth(context) / 2;
        this.thumbnailsView = thumbnailsView;
        totalHeight = EditorConstant.PERBITMAP_SIZE;
    }


    /**
     * Only affects later width and layout calculations; totalWidth is not recomputed here.
     */
    public void setSpaceX(int spaceX) {
        this.spaceX = spaceX;
    }

    /**
     * Copies the given strips into the manager's own list, so later changes to the caller's list
     * do not reach it.
     */
    public void setThumbnailStrips(List<EditorThumbnailStrip> thumbnailStrips) {
        if (this.thumbnailStrips != null) {
            this.thumbnailStrips.clear();
        }
        this.thumbnailStrips.addAll(thumbnailStrips);
        totalWidth = 0;
        for (int i = 0; i < this.thumbnailStrips.size(); i++) {
            this.thumbnailStrips.get(i).setChecked(false);
            // Each strip adds its bitmap width plus one spaceX gap, which deleteThumbnailStrip
            // subtracts again.
            totalWidth += this.thumbnailStrips.get(i).getAllBitmapWidth() + spaceX;
        }
        // Reported with left=true because the whole set of strips changed, not only a trailing
        // strip.
        if (onLimitChangeListener != null) {
            onLimitChangeListener.onTotalWidthChange(totalWidth, true);
        }
        reset();
    }

    public boolean isHasOneCheck() {
        return hasOneCheck;
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    /**
     * Only flips the strip's own flag and redraws; checkedIndex and hasOneCheck are not touched,
     * unlike checkThumbnailsStrip.
     */
    public void setCheck(boolean check, int index) {
        if (thumbnailStrips == null || thumbnailStrips.size() == 0 || index < 0 || index >= thumbnailStrips.size()) {
            return;
        }
        thumbnailStrips.get(index).setChecked(check);
        thumbnailsView.invalidate();
    }

    public boolean isClipEnable() {
        return clipEnable;
    }

    public void setClipEnable(boolean clipEnable) {
        this.clipEnable = clipEnable;
    }

    public int getPerBitmapSize() {
        return perBitmapSize;
    }

    public int getTotalWidth() {
        return totalWidth;
    }

    public int getTotalHeight() {
        return totalHeight;
    }


    /**
     * Delegates to the view, which owns the switch for tap selection.
     */
    public void setCheckEnable(boolean checkEnable) {
        thumbnailsView.setCheckEnable(checkEnable);
    }

    /**
     * 根据索引获取当前片段距离原点距离.
     *
     * @param index 索引
     */
    public float getScrollDistanceByIndex(int index) {
        // Returns -1 for an index outside the list; otherwise the left edge of the displayed
        // (trimmed) rect, which already includes the startX offset.
        if (thumbnailStrips == null || index < 0 || index >= thumbnailStrips.size()) {
            return -1;
        }
        EditorThumbnailStrip strip = thumbnailStrips.get(index);
        return strip.getThumbnailDstRectF().left;
    }

    /**
     * 通过角标，获取指定片段右侧侧距原点的距离.
     *
     * @param index 角标
     * @return 距原点的距离
     */
    public float getThumbnailRight(int index) {
        // Returns -1 for an index outside the list; otherwise the right edge of the displayed
        // rect.
        if (thumbnailStrips == null || index < 0 || index >= thumbnailStrips.size()) {
            return -1;
        }
        EditorThumbnailStrip strip = thumbnailStrips.get(index);
        return strip.getThumbnailDstRectF().right;
    }

    /**
     * Overrides the incremental total; later add, replace and delete calls apply their deltas to
     * this value.
     */
    public void setTotalWidth(int totalWidth) {
        this.totalWidth = totalWidth;
    }

    /**
     * Returns the live list, so callers that add or remove strips bypass the width bookkeeping and
     * layout.
     */
    public List<EditorThumbnailStrip> getThumbnailStrips() {
        return thumbnailStrips;
    }

    /**
     * 获取所有片段的总长度.
     *
     * @return 总长度
     */
    public float getCutTotalWidth() {
        // Uses the displayed widths, so trimmed parts do not count, unlike totalWidth; returns -1
        // when there are no strips.
        if (thumbnailStrips == null || thumbnailStrips.size() == 0) {
            return -1;
        }
        float totalWidth = 0;
        for (int i = 0; i < thumbnailStrips.size(); i++) {
            totalWidth += thumbnailStrips.get(i).getThumbnailDstRectF().width();
        }
        // One spaceX per strip; for example, displayed widths 200 and 150 with spaceX 10 give 350
        // + 20 = 370.
        return totalWidth + thumbnailStrips.size() * spaceX;
    }

    public EditorThumbnailStrip getThumbnailStripByIndex(int index) {
        if (index != -1 && thumbnailStrips.size() > index) {
            return thumbnailStrips.get(index);
        }
        return null;
    }

    /**
     * 清空所有缩略图及设置的片段信息
     */
    public void deleteAllBitmapList() {
        // Drops every strip and resets width, bitmap size and selection; it neither notifies the
        // limit listener nor redraws, so the caller must do that.
        if (thumbnailStrips.size() != 0) {
            thumbnailStrips.clear();
        }
        totalWidth = 0;
        // perBitmapSize goes back to its default scale.
        perBitmapSize = EditorConstant.PERBITMAP_SIZE;
        hasOneCheck = false;
        checkedIndex = -1;
    }

    /**
     * 准备增加缩略图，占位
     *
     * @param thumbnailWidth 缩略图宽度
     * @param index          位置
     */
    public void prepareAddThumbnailStrip(float thumbnailWidth, int index) {
        // Inserts a placeholder strip of the given width before its bitmaps arrive; a width of
        // zero or less is ignored entirely.
        if (thumbnailWidth > 0) {
            EditorThumbnailStrip editorThumbnailStrip = new EditorThumbnailStrip(thumbnailWidth, totalHeight, EditorMeasureUtil.getScreenWidth(context));
            // Starts at startX; reset() at the end of this method moves it to its real slot.
            editorThumbnailStrip.offsetThumbnailRectF(startX, 0);
            editorThumbnailStrip.setTouchSlop(ViewConfiguration.get(thumbnailsView.getContext()).getScaledTouchSlop());
            editorThumbnailStrip.setClipEnable(clipEnable);
            // list.add shifts the strips at and after index one place right, so their indices grow
            // by one.
            thumbnailStrips.add(index, editorThumbnailStrip);
            // Marks the new strip as not loaded so that loadOverThumbnailsBitmap keeps returning
            // false until this slot is also reported finished.
            if (thumbnailStrips.get(index).isLoadThumbnailOver()) {
                thumbnailStrips.get(index).setLoadThumbnailOver(false);
            }
            totalWidth += thumbnailWidth + spaceX;
            if (onLimitChangeListener != null) {
                onLimitChangeListener.onTotalWidthChange(totalWidth, false);
            }
            // Width changed, so layout is requested before the strips are re-placed.
            thumbnailsView.requestLayout();
            adjustThumbnailsStripsLocation();
        }
    }

    public void addBitmapToThumbnailStrip(Bitmap bitmap, int index) {
        // Appends one bitmap to an existing strip; a null bitmap or an index outside the list is
        // ignored, and no width or layout changes follow.
        if (bitmap == null || index < 0 || index >= thumbnailStrips.size()) {
            return;
        }
        thumbnailStrips.get(index).addBitmapToThumbnailStrip(bitmap);
        thumbnailsView.invalidate();
    }

    /**
     * 设置单个片段的缩略图
     *
     * @param bitmaps 缩略图数组
     * @param index   位置
     */
    public synchronized void setBitmapsToThumbnailStrip(List<Bitmap> bitmaps, int index) {
        // This is the only synchronized method, so it serializes calls to itself only, not against
        // the other methods that read or change the list.
        if (index < 0 || index >= thumbnailStrips.size()) {
            return;
        }
        thumbnailStrips.get(index).setBitmapListToThumbnailStrip(bitmaps);
        thumbnailsView.invalidate();
    }

    /**
     * Ignores null or empty bitmap lists and indices outside the list.
     */
    public void setBitmapArrayToThumbnailStrip(List<Bitmap> bitmaps, int index, int currentCutPosition) {
        if (bitmaps == null || bitmaps.size() <= 0 || index < 0 || index >= thumbnailStrips.size()) {
            return;
        }
        LSOLog.d("thumb size___" + bitmaps.size());
        // The strip width is sampled before and after the update so that only the change is
        // applied to totalWidth.
        double oldWidth = thumbnailStrips.get(index).getWidthSize();
        thumbnailStrips.get(index).setThumbnailBitmapArray(bitmaps, currentCutPosition);
        // totalWidth is adjusted by the difference in this strip's width.
        totalWidth += (int) (thumbnailStrips.get(index).getWidthSize() - oldWidth);
        // Only layout is requested; the strips are not re-placed and the limit listener is not
        // told about the new width.
        thumbnailsView.requestLayout();
    }

    /**
     * 缩略图是否全部加载完成
     *
     * @param index 结束缩略图的角标
     * @return 是否加载结束
     */
    public boolean loadOverThumbnailsBitmap(int index) {
        // Marks the given strip as loaded, then returns true only when every strip in the list is
        // marked; an index outside the list marks nothing and returns false.
        if (index >= 0 && index < thumbnailStrips.size()) {
            if (!thumbnailStrips.get(index).isLoadThumbnailOver()) {
                thumbnailStrips.get(index).setLoadThumbnailOver(true);
            }
        } else {
            return false;
        }
        for (int i = 0; i < thumbnailStrips.size(); i++) {
            if (!thumbnailStrips.get(i).isLoadThumbnailOver()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Public entry point to the private relayout.
     */
    public void adjustThumbnailsStripsLocation() {
        reset();
    }

    /**
     * 根据新的宽度替换指定位置的缩略图片段，并取消与其相关的转场
     *
     * @param index          缩略图位置
     * @param thumbnailWidth 新缩略图宽度
     * @param totalHeight    新的缩略图高度
     */
    public void replaceThumbnailStrip(int index, float thumbnailWidth, float totalHeight) {
        // The new strip is built from the new width and the totalHeight argument, which shadows
        // the field of the same name.
        if (thumbnailStrips == null || index < 0 || index >= thumbnailStrips.size()) {
            return;
        }
        // Width delta applied to totalWidth; for example, replacing a 300-pixel strip with a
        // 250-pixel one subtracts 50.
        int motherRect = (int) (thumbnailWidth - thumbnailStrips.get(index).getWidthSize());
        totalWidth += motherRect;
        // left=true only when the first strip changes.
        if (index == 0) {
            onLimitChangeListener.onTotalWidthChange(totalWidth, true);
        } else {
            onLimitChangeListener.onTotalWidthChange(totalWidth, false);
        }
        // Runs before set() because it reads the transition flags of the strip being replaced and
        // clears its neighbours' matching flags.
        thumbnailsChangeCancelTransition(index);
        EditorThumbnailStrip editorThumbnailStrip = new EditorThumbnailStrip(thumbnailWidth, totalHeight, EditorMeasureUtil.getScreenWidth(context));
        editorThumbnailStrip.offsetThumbnailRectF(startX, 0);
        editorThumbnailStrip.setTouchSlop(ViewConfiguration.get(thumbnailsView.getContext()).getScaledTouchSlop());
        thumbnailStrips.set(index, editorThumbnailStrip);
        thumbnailsView.requestLayout();
        reset();
    }

    public OnLimitChangeListener getOnLimitChangeListener() {
        return onLimitChangeListener;
    }

    /**
     * 将切割区域拆分集合添入进来
     * 主要用于图片裁剪，首次进入的初始化
     *
     * @param thumbnails 将切割区域拆分集合
     */
    @Deprecated
    public void addThumbnailStrips2(List<List<Bitmap>> thumbnails) {
        if (thumbnails == null || thumbnails.size() == 0) {
            return;
        }
        hasOneCheck = false;
        checkedIndex = -1;
        // Takes the bitmap size from the first bitmap of the first list, so that inner list must
        // not be empty, or get(0) throws.
        perBitmapSize = thumbnails.get(0).get(0).getWidth();
        for (int i = 0; i < thumbnails.size(); i++) {
            EditorThumbnailStrip editorThumbnailStrip = new EditorThumbnailStrip(thumbnails.get(i), totalHeight);
            editorThumbnailStrip.setThumbnailsManager(this);
            editorThumbnailStrip.setTouchSlop(ViewConfiguration.get(thumbnailsView.getContext()).getScaledTouchSlop());
            editorThumbnailStrip.setClipEnable(clipEnable);
            if (thumbnailStrips != null) {
                totalWidth += editorThumbnailStrip.getWidthSize() + spaceX;
                editorThumbnailStrip.offsetThumbnailRectF(startX, 0);
                thumbnailStrips.add(editorThumbnailStrip);
            }
        }
        if (onLimitChangeListener != null) {
            onLimitChangeListener.onTotalWidthChange(totalWidth, false);
        }
        reset();
        thumbnailsView.requestLayout();
    }

    /**
     * Clears the selection, subtracts the strip's width plus its gap, reports the new width,
     * detaches linked transitions, removes the strip and lays out again.
     */
    public void deleteThumbnailStrip(int index) {
        for (int i = 0; i < thumbnailStrips.size(); i++) {
        }
        if (thumbnailStrips == null || index < 0 || index >= thumbnailStrips.size()) {
            return;
        }
        checkedIndex = -1;
        hasOneCheck = false;
        totalWidth -= (thumbnailStrips.get(index).getWidthSize() + spaceX);
        if (onLimitChangeListener != null) {
            if (index == 0) {
                // left=true only when the first strip is removed.
                onLimitChangeListener.onTotalWidthChange(totalWidth, true);
            } else {
                onLimitChangeListener.onTotalWidthChange(totalWidth, false);
            }
        }
        // Must run before remove(), while index still refers to the strip being deleted and its
        // neighbours sit at index - 1 and index + 1.
        thumbnailsChangeCancelTransition(index);
        thumbnailStrips.remove(index);
        thumbnailsView.requestLayout();
        reset();
        for (int i = 0; i < thumbnailStrips.size(); i++) {
        }
    }

    /**
     * 逆转片段的缩略图顺序
     *
     * @param index 角标
     */
    public void reverseThumbnails(int index) {
        // Reverses the bitmap list returned by the strip's getThumbnail and redraws; indices
        // outside the list are ignored.
        if (index <= -1 || index >= thumbnailStrips.size()) {
            return;
        }
        Collections.reverse(thumbnailStrips.get(index).getThumbnail());
        thumbnailsView.invalidate();
    }

    /**
     * 重新计算每个缩略图集合的边界以及位置
     */
    private void reset() {
        // Places strips left to right from their source rects, so every strip reserves its full
        // untrimmed width here; resetThumbnailStrip then applies the trim and transition shifts.
        float nowLeft = 0;
        if (thumbnailStrips != null) {
            for (int i = 0; i < thumbnailStrips.size(); i++) {
                if (i == 0) {
                    // The first strip is moved to startX and the running edge continues from its
                    // source right edge plus one gap.
                    thumbnailStrips.get(i).offsetToThumbnailRectF(startX);
                    nowLeft += thumbnailStrips.get(i).getThumbnailSrcRectF().right + spaceX;
                } else {
                    // Later strips advance by their source width plus spaceX; for example, if the
                    // first source rect ends at 840 and spaceX is 10, the second starts at 850,
                    // and with a width of 200 the third starts at 1060.
                    thumbnailStrips.get(i).offsetToThumbnailRectF(nowLeft);
                    nowLeft += thumbnailStrips.get(i).getThumbnailSrcRectF().width() + spaceX;
                }
            }
            for (int i = 0; i < thumbnailStrips.size(); i++) {
            }
        }
        resetThumbnailStrip();
    }

    /**
     * Shifts the strips for trims and transitions and reports the scrollable range to
     * OnResetDistanceListener; with an empty list no strip is touched and onRest receives 0 and 0.
     */
    private void resetThumbnailStrip() {
        if (thumbnailStrips == null) {
            return;
        }
        if (thumbnailStrips.size() == 1) {
            // A single strip needs no neighbour shifts; its range runs from its left distance to
            // that plus its displayed width and one gap.
            float thumbnailStartX = thumbnailStrips.get(0).getLeftDistance();
            float thumbnailEndX = thumbnailStrips.get(0).getThumbnailDstRectF().width() + spaceX + thumbnailStartX;

            if (onResetDistanceListener != null) {
                onResetDistanceListener.onRest(thumbnailStartX, thumbnailEndX);
            }
        } else {
            float distanceMin = 0;
            float distanceMax = 0;
            for (int i = 0; i < thumbnailStrips.size(); i++) {
                // The maximum starts as the untrimmed width of every strip plus its gap.
                distanceMax += thumbnailStrips.get(i).getThumbnailSrcRectF().width() + spaceX;
                // Only strips that are trimmed or take part in a transition adjust the bounds or
                // move their neighbours.
                if (thumbnailStrips.get(i).isHasCutOff() || thumbnailStrips.get(i).isTransitionNext() || thumbnailStrips.get(i).isHasTransition()) {
                    distanceMin += thumbnailStrips.get(i).getLeftDistance();
                    distanceMax += thumbnailStrips.get(i).getRightDistance();
                    // The last strip has no following neighbour, so a transition distance is
                    // subtracted only for strips before it.
                    if (i != thumbnailStrips.size() - 1) {
                        if (thumbnailStrips.get(i).isHasTransition()) {
                            distanceMax -= thumbnailStrips.get(i).getTransitionDistance();
                        }
                    }
                    //向右移动Thumbnail，换言之左侧为负值
                    if (i != 0) {
                        // Every strip before this one is moved by this strip's left distance
                        // through changeStartX.
                        float leftDistance = thumbnailStrips.get(i).getLeftDistance();
                        for (int j = i - 1; j >= 0; j--) {
                            thumbnailStrips.get(j).changeStartX(leftDistance);
                        }
                    }
                    if (i != thumbnailStrips.size() - 1) {
                        // Strips after this one move by its right distance less its transition
                        // overlap.
                        float rightDistance = thumbnailStrips.get(i).getRightDistance() - thumbnailStrips.get(i).getTransitionDistance();
                        for (int j = i + 1; j < thumbnailStrips.size(); j++) {
                            thumbnailStrips.get(j).changeStartX(rightDistance);
                        }
                    }
                }
            }
            if (onResetDistanceListener != null) {
                onResetDistanceListener.onRest(distanceMin, distanceMax);
            }
        }
    }

    /**
     * Ignores -1 and indices past the end.
     */
    public void addKeyFrame(int index, float x) {
        if (index == -1 || index >= thumbnailStrips.size()) {
            return;
        }
        thumbnailStrips.get(index)
                .addKeyFrame(x + (EditorMeasureUtil.getScreenWidth(context) / 2));
        thumbnailsView.invalidate();
    }

    /**
     * Passes the in-key-frame flag to the strip and redraws; -1 and indices past the end are
     * ignored.
     */
    public void setInKeyFrameStatus(int index, int flag) {
        if (index == -1 || index >= thumbnailStrips.size()) {
            return;
        }
        thumbnailStrips.get(index).showKeyFrameInStatus(flag);
        thumbnailsView.invalidate();
    }

    /**
     * Removes a key frame from the strip's own state and redraws; -1 and indices past the end are
     * ignored.
     */
    public void deleteKeyFrame(int index) {
        if (index == -1 || index >= thumbnailStrips.size()) {
            return;
        }
        thumbnailStrips.get(index).deleteKeyFrame();
        thumbnailsView.invalidate();
    }

    /**
     * Clears every key frame of one strip; also called when a trim drag ends, since trimming
     * changes the strip's extent.
     */
    public void deleteVideoAllKeyFrame(int index) {
        if (index == -1 || index >= thumbnailStrips.size()) {
            return;
        }
        thumbnailStrips.get(index).deleteAllKeyFrame();
        thumbnailsView.invalidate();
    }

    /**
     * Clears key frames on all strips with one redraw.
     */
    public void deleteAllKeyFrame() {
        for (int i = 0; i < thumbnailStrips.size(); i++) {
            thumbnailStrips.get(i).deleteAllKeyFrame();
        }
        thumbnailsView.invalidate();
    }

    /**
     * Key-frame marker icons, decoded on first use in drawKeyFrame and reused afterwards.
     */
    Bitmap keyFrameIn;
    Bitmap keyFrameOut;

    /**
     * 绘制所有的关键帧标记到画笔
     *
     * @param canvas 画布
     * @param paint  画笔
     */
    public void drawKeyFrame(Canvas canvas, Paint paint) {
        // Both icons are decoded again if either one is still null.
        if (keyFrameIn == null || keyFrameOut == null) {
            keyFrameOut = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.editor_ic_out_key_frame);
            keyFrameIn = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.editor_ic_in_key_frame);
        }
        // save/restore undoes any canvas state changes the strips make while drawing their
        // markers.
        canvas.save();
        if (thumbnailStrips.size() != 0) {
            for (int i = 0; i < thumbnailStrips.size(); i++) {
                EditorThumbnailStrip editorThumbnailStrip = thumbnailStrips.get(i);
                // Markers are centred vertically on each strip's source rect.
                editorThumbnailStrip.drawKeyFramesIcon(canvas, paint,
                        editorThumbnailStrip.getThumbnailSrcRectF().centerY(), keyFrameIn,
                        keyFrameOut);
            }
        }
        canvas.restore();
    }

    /**
     * Same as deleteVideoAllKeyFrame but without invalidate, so the caller must redraw.
     */
    public void deleteKeyFrameByIndex(int index) {
        if (index == -1 || index >= thumbnailStrips.size()) {
            return;
        }
        thumbnailStrips.get(index).deleteAllKeyFrame();
    }

    /**
     * Requires the view's grandparent to be an EditorCustomHorizontalScrollView, or the cast
     * throws ClassCastException.
     */
    public int getStartTimeX() {
        return ((EditorCustomHorizontalScrollView) thumbnailsView.getParent().getParent()).getStartTimeX();
    }

    /**
     * 画笔绘制.
     *
     * @param canvas 画布
     * @param paint  画笔
     */
    public void drawThumbnailStrip(Canvas canvas, Paint paint) {
        // Draws only the unchecked strips; the checked one is drawn in a separate pass by
        // drawThumbnailChecked, which lets the view paint it over the others.
        if (thumbnailStrips.size() != 0) {
            for (int i = 0; i < thumbnailStrips.size(); i++) {
                if (!thumbnailStrips.get(i).isChecked()) {
                    thumbnailStrips.get(i).drawThumbnailStrip(canvas, paint);
                }
            }
        }
    }

    /**
     * Draws the checked strip together with its selection decoration.
     */
    public void drawThumbnailChecked(Canvas canvas, Paint paint) {
        if (thumbnailStrips.size() != 0) {
            for (int i = 0; i < thumbnailStrips.size(); i++) {
                if (thumbnailStrips.get(i).isChecked()) {
                    thumbnailStrips.get(i).drawThumbnailStrip(canvas, paint);
                    thumbnailStrips.get(i).drawCheckStatus(canvas, paint);
                }
            }
        }
    }

    /**
     * Icons for a gap without and with a transition, decoded lazily on the first draw with strips
     * present.
     */
    Bitmap noTransitionIcon;
    Bitmap hasTransitionIcon;

    /**
     * Each strip except the last draws the icon for the gap to its right, picked by whether it
     * already has a transition.
     */
    public void drawTransitionIcon(Canvas canvas, Paint paint) {
        if (thumbnailStrips.size() != 0) {
            if (noTransitionIcon == null || hasTransitionIcon == null) {
                noTransitionIcon = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.editor_ic_add_transition);
                hasTransitionIcon = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.editor_ic_transition);
            }
            for (int i = 0; i < thumbnailStrips.size(); i++) {
                if (i >= 0 && i < thumbnailStrips.size() - 1) {
                    // When either strip of a pair is checked, no icon is drawn and the strip's
                    // transition rect is cleared instead.
                    if (!thumbnailStrips.get(i).isChecked() && !thumbnailStrips.get(i + 1)
                            .isChecked()) {
                        if (thumbnailStrips.get(i).isHasTransition()) {
                            thumbnailStrips.get(i)
                                    .drawTransitionIcon(canvas, paint, hasTransitionIcon);
                        } else {
                            thumbnailStrips.get(i)
                                    .drawTransitionIcon(canvas, paint, noTransitionIcon);
                        }
                    } else {
                        thumbnailStrips.get(i).setTransitionRectFEmpty();
                    }
                }
            }
        }
    }

    /**
     * 设置转场
     *
     * @param index   当前片段角标
     * @param nextLen 下一个片段转场时间，单位:微妙
     */
    public void setTransitionStatus(int index, long nextLen) {
        // The last strip is rejected because a transition needs a following strip.
        if (index < 0 || index >= thumbnailStrips.size() - 1) {
            return;
        }

        EditorThumbnailStrip strip = thumbnailStrips.get(index);
        EditorThumbnailStrip nextStrip = thumbnailStrips.get(index + 1);
        // Converts microseconds to pixels as seconds times perBitmapSize; for example, 500000 with
        // perBitmapSize 100 gives 50 pixels.
        float transition = (nextLen * 1.0F / 1000 / 1000 * perBitmapSize);
        float newDistance = strip.getTransitionDistance() - transition;
        // For an existing transition, later strips move by old minus new distance; going from 50
        // to 80 pixels moves them by -30.
        if (strip.isHasTransition()) {
            for (int i = index + 1; i < thumbnailStrips.size(); i++) {
                thumbnailStrips.get(i).changeStartX(newDistance);
            }
            strip.setTransitionDistance(transition);
            strip.setTransitionDuration(nextLen);
            nextStrip.setTransitionNextDistance(transition);
            if (onLimitChangeListener != null) {
                // The shift is reported as a right-side change of the strip with ok=false.
                onLimitChangeListener.onRightChangeEnd(index, newDistance, false);
            }
            thumbnailsView.invalidate();
        } else {
            // For a new transition both strips are flagged, and every later strip moves left by
            // the full overlap.
            strip.setHasTransition(true);
            strip.setTransitionDistance(transition);
            strip.setTransitionDuration(nextLen);
            nextStrip.setTransitionNext(true);
            nextStrip.setTransitionNextDistance(transition);
            for (int i = index + 1; i < thumbnailStrips.size(); i++) {
                thumbnailStrips.get(i).changeStartX(-transition);
            }
            if (onLimitChangeListener != null) {
                onLimitChangeListener.onRightChangeEnd(index, -transition, false);
            }
            thumbnailsView.invalidate();
        }
    }

    /**
     * Clears the strip's outgoing transition and the next strip's incoming flag, then moves every
     * later strip back right by the former overlap and reports that distance.
     */
    public void removeTransitionStatus(int index) {
        if (index < 0) {
            return;
        }
        float diff = thumbnailStrips.get(index).getTransitionDistance();
        thumbnailStrips.get(index).setTransitionDistance(0);
        thumbnailStrips.get(index).setTransitionDuration(0);
        thumbnailStrips.get(index).setHasTransition(false);
        if (index + 1 < thumbnailStrips.size()) {
            thumbnailStrips.get(index + 1).setTransitionNextDistance(0);
            thumbnailStrips.get(index + 1).setTransitionNext(false);
        }
        for (int i = index + 1; i < thumbnailStrips.size(); i++) {
            thumbnailStrips.get(i).changeStartX(diff);
        }
        if (onLimitChangeListener != null) {
            onLimitChangeListener.onRightChangeEnd(index, diff, false);
        }
        thumbnailsView.invalidate();
    }

    /**
     * 在缩略图集合发生变动的时候，未避免出现指向索引问题
     * 所以在片段删除或者被裁剪以及被拉长的时候
     * 需要调用该方法
     *
     * @param index 发生修改的片段角标
     */
    private void thumbnailsChangeCancelTransition(int index) {
        // An outgoing transition is cleared from the next strip's incoming side; its duration is
        // reset only if that strip has no outgoing transition of its own.
        if (thumbnailStrips.get(index).isHasTransition()) {
            if (index + 1 < thumbnailStrips.size()) {
                if (thumbnailStrips.get(index + 1).isTransitionNext()) {
                    thumbnailStrips.get(index + 1).setTransitionNext(false);
                    thumbnailStrips.get(index + 1).setTransitionNextDistance(0);
                    if (!thumbnailStrips.get(index + 1).isHasTransition()) {
                        thumbnailStrips.get(index + 1).setTransitionDuration(0);
                    }
                }
            } else {
                // Logged when no next strip exists.
                Log.e("  deleteThumbnail ", " 移除转场状态失败 请检查索引值 : " + index);
            }
        }
        // An incoming transition is cleared from the previous strip's outgoing side.
        if (thumbnailStrips.get(index).isTransitionNext()) {
            if (index - 1 >= 0) {
                if (thumbnailStrips.get(index - 1).isHasTransition()) {
                    thumbnailStrips.get(index - 1).setHasTransition(false);
                    thumbnailStrips.get(index - 1).setTransitionDistance(0);
                    thumbnailStrips.get(index - 1).setTransitionDuration(0);

                }
            } else {
                // Logged when no previous strip exists.
                Log.e("  deleteThumbnail ", " 移除转场状态失败 请检查索引值 : " + index);
            }
        }

    }

    /**
     * Receives transition durations shortened automatically while trimming.
     */
    public void setOnTransitionDurationChangeListener(OnTransitionDurationChangeListener onTransitionDurationChangeListener) {
        this.onTransitionDurationChangeListener = onTransitionDurationChangeListener;
    }

    /**
     * 调节转场长度
     *
     * @param index    当前片段角标
     * @param duration 下一个片段转场时间，单位:微妙
     */
    public void adjustTransitionDuration(int index, long duration) {
        // Same microsecond-to-pixel conversion as setTransitionStatus; a strip with neither an
        // outgoing nor an incoming transition is left unchanged.
        if (index < 0 || index >= thumbnailStrips.size()) {
            return;
        }
        EditorThumbnailStrip strip = thumbnailStrips.get(index);
        float transition = (duration * 1.0F / 1000 / 1000 * perBitmapSize);
        if (strip.isHasTransition()) {
            // For an outgoing transition, the strip and the next strip's incoming side both take
            // the new width, and later strips move by old minus new.
            float newDistance = strip.getTransitionDistance() - transition;
            strip.setTransitionDistance(transition);
            strip.setTransitionDuration(duration);
            if (index + 1 < thumbnailStrips.size() && thumbnailStrips.get(index + 1).isTransitionNext()) {
                thumbnailStrips.get(index + 1).setTransitionNextDistance(transition);
            }
            for (int i = index + 1; i < thumbnailStrips.size(); i++) {
                thumbnailStrips.get(i).changeStartX(newDistance);
            }
            if (onLimitChangeListener != null) {
                onLimitChangeListener.onRightChangeEnd(index, newDistance, false);
            }
            thumbnailsView.invalidate();
        } else if (strip.isTransitionNext()) {
            // For an incoming-only transition, only the strip's incoming width is updated before
            // the later strips are moved.
            float newDistance = strip.getTransitionNextDistance() - transition;
            strip.setTransitionNextDistance(transition);
            for (int i = index + 1; i < thumbnailStrips.size(); i++) {
                thumbnailStrips.get(i).changeStartX(newDistance);
            }
            if (onLimitChangeListener != null) {
                onLimitChangeListener.onRightChangeEnd(index, newDistance, false);
            }
            thumbnailsView.invalidate();
        }
    }

    /**
     * Called after every trim step to keep a transition no wider than half of the strip's
     * displayed width beyond the 0.4*perBitmapSize minimum.
     */
    private void adjustTransitionDuration(int index) {
        if (index < 0 || index >= thumbnailStrips.size()) {
            return;
        }
        // Skipped when the strip is at least 6 bitmaps wide or already at the minimum width.
        if ((int) thumbnailStrips.get(index).getThumbnailDstRectF().width() >= perBitmapSize * 6
                || thumbnailStrips.get(index).getThumbnailDstRectF().width() <= perBitmapSize * 0.4f) {
            return;
        }
        float transitionNextDuration;
        if (index >= 0 && thumbnailStrips.get(index).isHasTransition()) {
            // For example, perBitmapSize 100 and width 140 give (140 - 40) / 2 = 50 pixels; a
            // current overlap of 80 is then cut to 0.5 seconds, 500000 microseconds.
            transitionNextDuration = (thumbnailStrips.get(index).getThumbnailDstRectF().width() -
                    perBitmapSize * 0.4f) / 2;
            if (transitionNextDuration < thumbnailStrips.get(index).getTransitionDistance()) {
                transitionNextDuration = transitionNextDuration / perBitmapSize;
                // Shortening happens only when a duration listener is set, so the layout and the
                // listener stay in step.
                if (onTransitionDurationChangeListener != null) {
                    long duration = (long) (transitionNextDuration * 1000 * 1000);
                    adjustTransitionDuration(index, duration);
                    onTransitionDurationChangeListener.onTransitionChange(index, duration);
                    // If the strip also has an incoming transition, the previous strip's
                    // transition is shortened to the same duration.
                    if (thumbnailStrips.get(index).isTransitionNext()) {
                        adjustTransitionDuration(index - 1, duration);
                        onTransitionDurationChangeListener.onTransitionChange(index - 1, duration);
                    }
                }
            }
        } else if (index > 0 && thumbnailStrips.get(index).isTransitionNext()) {
            EditorThumbnailStrip strip = thumbnailStrips.get(index);
            transitionNextDuration = (strip.getThumbnailDstRectF().width() -
                    perBitmapSize * 0.4f) / 2;
            if (transitionNextDuration < strip.getTransitionNextDistance()) {
                transitionNextDuration = transitionNextDuration / perBitmapSize;
                if (onTransitionDurationChangeListener != null) {
                    long duration = (long) (transitionNextDuration * 1000 * 1000);
                    adjustTransitionDuration(index - 1, duration);
                    onTransitionDurationChangeListener.onTransitionChange(index - 1, duration);
                }
            }
        }
    }

    /**
     * Returns the first strip in list order containing the point, or -1.
     */
    public int whetherInThumbnailStrip(float x, float y) {
        if (thumbnailStrips.size() != 0) {
            for (int i = 0; i < thumbnailStrips.size(); i++) {
                if (thumbnailStrips.get(i).inThumbnailStrip(x, y)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Checks only the checked strip's left handle; a hit starts a new drag by zeroing the left
     * accumulator.
     */
    public boolean whetherCheckedThumbnailLeftBtn(float x, float y) {
        if (thumbnailStrips.size() != 0 && checkedIndex != -1) {
            boolean result = thumbnailStrips.get(checkedIndex).whetherThumbnailLeftBtn(x, y);
            if (result) {
                this.onceDistanceLeft = 0;
            }
            return result;
        } else {
            return false;
        }
    }

    /**
     * Same for the right handle and its accumulator.
     */
    public boolean whetherCheckedThumbnailRightBtn(float x, float y) {
        if (thumbnailStrips.size() != 0 && checkedIndex != -1) {
            boolean result = thumbnailStrips.get(checkedIndex).whetherThumbnailRightBtn(x, y);
            if (result) {
                this.onceDistanceRight = 0;
            }
            return result;
        } else {
            return false;
        }
    }

    /**
     * Returns the first strip whose transition icon contains the point, or -1.
     */
    public int whetherThumbnailTransition(float x, float y) {
        if (thumbnailStrips.size() != 0) {
            for (int i = 0; i < thumbnailStrips.size(); i++) {
                if (thumbnailStrips.get(i).whetherThumbnailTransition(x, y)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Tells the listener that the checked strip is about to be trimmed; ignored with no selection.
     */
    public void prepareClip() {
        if (checkedIndex < 0) {
            return;
        }
        if (onLimitChangeListener != null) {
            onLimitChangeListener.onPrepare(checkedIndex);
        }
    }

    /**
     * With no selection checkedIndex is -1, which the indexed overload ignores.
     */
    public void clipLeft(float distance) {
        clipLeft(distance, checkedIndex);
    }

    public void clipRight(float distance) {
        clipRight(distance, checkedIndex);
    }

    /**
     * 向左侧裁剪
     *
     * @param distanceX 距离 如果裁掉 distance > 0 相反 distance < 0
     */
    public void clipLeft(float distanceX, int index) {
        // Positive distanceX trims from the left, negative restores; zero and -1 are ignored.
        if (distanceX == 0 || index == -1) {
            return;
        }
        EditorThumbnailStrip editorThumbnailStrip = thumbnailStrips.get(index);

        RectF madeRectF = editorThumbnailStrip.getThumbnailDstRectF();
        RectF sourceRectF = editorThumbnailStrip.getThumbnailSrcRectF();
        float leftMin = perBitmapSize * 0.4f;
        // Stops at the limit already reached in the drag direction: the source left edge when
        // restoring, the minimum width when trimming.
        if ((madeRectF.left == sourceRectF.left) && distanceX <= 0) {
            return;
        } else if (madeRectF.left + leftMin == madeRectF.right && distanceX >= 0) {
            return;
        }
        // Restoring cannot pass the source left edge.
        if (madeRectF.left + distanceX < sourceRectF.left) {
            distanceX = sourceRectF.left - madeRectF.left;
        }
        // Trimming cannot leave less than 0.4 bitmap; for example, with perBitmapSize 100, left
        // 100, right 200 and distance 80, it becomes 200 - 40 - 100 = 60.
        if (madeRectF.width() - distanceX < leftMin) {
            distanceX = madeRectF.right - leftMin - madeRectF.left;
        }
        //在左侧拖动，动到再拖动无效果
        if (distanceX == 0) {
            return;
        }
        // Width at the first step of the drag, used as the denominator of the reported trim ratio
        // until stopClipLeft zeroes it.
        if (lastThumbnailsDstWidth == 0) {
            lastThumbnailsDstWidth = madeRectF.width();
        }
        // The strip itself may refuse the change, in which case nothing is shifted or reported.
        if (!editorThumbnailStrip.clipLeft(distanceX)) {
            return;
        }
        // Every strip before this one moves by the same distance through changeStartX; the first
        // strip has no predecessors.
        if (index >= 1 && index <= thumbnailStrips.size() - 1) {
            for (int i = index; i > 0; i--) {
                thumbnailStrips.get(i - 1).changeStartX(distanceX);
            }
        }
        onceDistanceLeft += distanceX;
        if (onLimitChangeListener != null) {
            // The ratio compares the total trimmed in this drag with the width at its start; 30 of
            // 150 gives 0.2.
            onLimitChangeListener.onLeftChange(index, distanceX, onceDistanceLeft * 1.0F / lastThumbnailsDstWidth);
        }
        adjustTransitionDuration(index);
    }

    /**
     * 向右侧裁剪
     *
     * @param distanceX 宽度差值 如果拉大 distance > 0 相反 distance < 0
     */
    public void clipRight(float distanceX, int index) {
        // Positive distanceX extends to the right, negative trims; zero and -1 are ignored.
        if (distanceX == 0 || index == -1) {
            return;
        }
        EditorThumbnailStrip rightEditorThumbnailStrip = thumbnailStrips.get(index);
        RectF thumbnailDstRectF = rightEditorThumbnailStrip.getThumbnailDstRectF();
        RectF thumbnailSrcRectF = rightEditorThumbnailStrip.getThumbnailSrcRectF();
        float minWidth = perBitmapSize * 0.4f;
        if (thumbnailDstRectF.right == thumbnailSrcRectF.right && distanceX >= 0) {
            return;
        } else if (thumbnailDstRectF.right - minWidth == thumbnailDstRectF.left && distanceX <= 0) {
            return;
        }
        // Extending cannot pass the source right edge; for example, source right 500, displayed
        // right 460 and distance 60 become 40.
        if (thumbnailDstRectF.right + distanceX > thumbnailSrcRectF.right) {
            distanceX = thumbnailSrcRectF.right - thumbnailDstRectF.right;
        }
        // Trimming cannot leave less than 0.4 bitmap.
        if (thumbnailDstRectF.width() + distanceX < minWidth) {
            distanceX = thumbnailDstRectF.left + minWidth - thumbnailDstRectF.right;
        }
        //在右侧拖动，动到再拖动无效果
        if (distanceX == 0) {
            return;
        }
        if (lastThumbnailsDstWidth == 0) {
            lastThumbnailsDstWidth = thumbnailDstRectF.width();
        }
        if (!rightEditorThumbnailStrip.clipRight(distanceX)) {
            return;
        }
        // Every later strip moves by the same distance; the last strip has no followers.
        if (index >= 0 && index < thumbnailStrips.size() - 1) {
            for (int i = index; i < thumbnailStrips.size() - 1; i++) {
                thumbnailStrips.get(i + 1).changeStartX(distanceX);
            }
        }

        onceDistanceRight += distanceX;
        if (onLimitChangeListener != null) {
            onLimitChangeListener.onRightChange(index, distanceX, onceDistanceRight * 1.0F / lastThumbnailsDstWidth);
        }
        adjustTransitionDuration(index);
    }

    /**
     * Reports the total left trim of the drag, resets both accumulators and clears the strip's key
     * frames; all of this runs only when a limit listener is set.
     */
    public void stopClipLeft(boolean decrease) {
        if (onLimitChangeListener != null) {
            onLimitChangeListener.onLeftChangeEnd(getCheckedIndex(), onceDistanceLeft, decrease);
            onceDistanceLeft = 0;
            lastThumbnailsDstWidth = 0;
            deleteVideoAllKeyFrame(checkedIndex);
        }
    }

    /**
     * Right-handle counterpart of stopClipLeft.
     */
    public void stopClipRight(boolean decrease) {
        if (onLimitChangeListener != null) {
            onLimitChangeListener.onRightChangeEnd(getCheckedIndex(), onceDistanceRight, decrease);
            onceDistanceRight = 0;
            lastThumbnailsDstWidth = 0;
            deleteVideoAllKeyFrame(checkedIndex);
        }
    }

    /**
     * Toggles selection: picking a different strip first unchecks the previous one with
     * onCancelChecked, picking the checked strip unchecks it, and otherwise it becomes the single
     * checked strip.
     */
    public void checkThumbnailsStrip(int index) {
        if (index != -1 && index < thumbnailStrips.size()) {
            if (index != checkedIndex && checkedIndex != -1) {
                thumbnailStrips.get(checkedIndex).setChecked(false);
                if (onCheckedThumbnailStripListener != null) {
                    onCheckedThumbnailStripListener.onCancelChecked(checkedIndex);
                }
            }
            if (thumbnailStrips.get(index).isChecked()) {
                if (onCheckedThumbnailStripListener != null) {
                    onCheckedThumbnailStripListener.onCancelChecked(index);
                }
                thumbnailStrips.get(index).setChecked(false);
                checkedIndex = -1;
                hasOneCheck = false;
            } else {
                if (onCheckedThumbnailStripListener != null) {
                    onCheckedThumbnailStripListener.onChecked(index);
                }
                thumbnailStrips.get(index).setChecked(true);
                checkedIndex = index;
                hasOneCheck = true;
            }
            thumbnailsView.invalidate();
        }
    }

    /**
     * Unchecks every checked strip with one onCancelChecked each; with an empty list checkedIndex
     * is left unchanged.
     */
    public void cancelCheck() {
        if (thumbnailStrips.size() != 0) {
            checkedIndex = -1;
            for (int i = 0; i < thumbnailStrips.size(); i++) {
                if (thumbnailStrips.get(i).isChecked()) {
                    if (thumbnailStrips.get(i).isChecked()) {
                        thumbnailStrips.get(i).setChecked(false);
                        if (onCheckedThumbnailStripListener != null) {
                            onCheckedThumbnailStripListener.onCancelChecked(i);
                        }
                    }
                }
            }
            hasOneCheck = false;
            thumbnailsView.invalidate();
        }
    }

    /**
     * False for an empty list, -1 or an index past the end.
     */
    public boolean isCheck(int index) {
        if (thumbnailStrips.size() != 0) {
            if (index != -1 && index < thumbnailStrips.size()) {
                return thumbnailStrips.get(index).isChecked();
            }
        }
        return false;
    }

    /**
     * Forwards a transition-icon tap to the listener.
     */
    public void clickTransition(int index) {
        if (onTransitionIconClickListener != null) {
            onTransitionIconClickListener.onTransitionClick(index);
        }
    }

    public void setOnCheckedThumbnailStripListener(OnCheckedThumbnailStripListener onCheckedThumbnailStripListener) {
        this.onCheckedThumbnailStripListener = onCheckedThumbnailStripListener;
    }

    public void setOnLimitChangeListener(OnLimitChangeListener onLimitChangeListener) {
        this.onLimitChangeListener = onLimitChangeListener;
    }

    public void setOnTransitionIconClickListener(OnTransitionIconClickListener onTransitionIconClickListener) {
        this.onTransitionIconClickListener = onTransitionIconClickListener;
    }

    public void setOnResetDistanceListener(OnResetDistanceListener onResetDistanceListener) {
        this.onResetDistanceListener = onResetDistanceListener;
    }


    /**
     * 视频裁剪变化回调
     */
    public interface OnLimitChangeListener {

        /**
         * 在总宽度发生变动的时候回调
         *
         * @param totalWidth 当前所有片段的总宽度
         * @param left       回调的时候是否是第一个缩略图在产生移动
         */
        void onTotalWidthChange(int totalWidth, boolean left);

        /**
         * 左侧发生准备裁剪
         *
         * @param checkedIndex 需要裁剪的片段所在的位置
         */
        void onPrepare(int checkedIndex);

        /**
         * 左侧发生变动的时候回调
         *
         * @param checkedIndex 裁剪位置
         * @param distance     变化距离
         * @param cutPosition  当前剪切的方位
         */
        void onLeftChange(int checkedIndex, float distance, float cutPosition);

        /**
         * 在左侧裁剪变动结束的时候回调
         *
         * @param checkedIndex 裁剪位置
         * @param distance     变化距离
         * @param ok           是否裁剪成功
         */
        void onLeftChangeEnd(int checkedIndex, float distance, boolean ok);

        /**
         * 右侧发生变动的时候回调
         *
         * @param checkedIndex 裁剪的位置
         * @param distance     变化距离
         * @param cutPosition  当前剪切的方位
         */
        void onRightChange(int checkedIndex, float distance, float cutPosition);

        /**
         * 在右侧裁剪变动结束的时候回调
         *
         * @param checkedIndex 裁剪位置
         * @param distance     变化距离
         * @param ok           是否裁剪成功
         */
        void onRightChangeEnd(int checkedIndex, float distance, boolean ok);
    }

    /**
     * Indices are list positions at the time of the call.
     */
    public interface OnCheckedThumbnailStripListener {

        void onChecked(int index);

        void onCancelChecked(int index);
    }

    /**
     * transition is in microseconds, derived from the pixel width divided by perBitmapSize times
     * one million.
     */
    public interface OnTransitionDurationChangeListener {
        void onTransitionChange(int index, long transition);
    }

    public interface OnTransitionIconClickListener {
        void onTransitionClick(int index);
    }

    /**
     * Receives the minimum and maximum scroll bounds computed by resetThumbnailStrip.
     */
    public interface OnResetDistanceListener {
        void onRest(float startX, float endX);
    }
}

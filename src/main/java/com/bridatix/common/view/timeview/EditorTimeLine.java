/*
 * Holds one item of an editing timeline as a body rectangle with a handle rectangle on each side,
 * and moves, trims and draws them. Touch code hit-tests with the whetherIn methods, trims an edge
 * with offsetLeft or offsetRight, or drags the whole item with offsetAll or offsetAllTo. Each trim
 * adds what it actually applied to a running left or right offset that callers read back.
 * Horizontal moves are clamped by a left limit, a right limit and min/max widths, where a limit of
 * 0 or a max of -1 skips that clamp. Vertical drags jump one whole row at a time. Drawing is split
 * into showBody, showControl (checked items only) and showTimeLineInfo, and setType fills in the
 * colour strings that showBody parses.
 */
package com.bridatix.common.view.timeview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bridatix.common.bean.EditorTotalLayer;

public class EditorTimeLine extends EditorBaseStrip {

    private String type;
    //视频和视频之间放置上滑和下块
    private int startTop = 0 + 10;
    /**
     * Downward row changes keep body.bottom at endBottom minus spaceY, so this must be set through
     * setEndBottom before any downward drag.
     */
    private int endBottom = 0 + 0;

    //最小边界的宽度
    private int minBodyWidth = 0 + 10;
    //最大边界的宽度
    private int maxBodyWidth = -1;

    //左边控制的宽度
    private int controlWidth = 0;
    //body边框的宽度
    private float bodyBorderWidth = 0;

    //本地编辑时，编辑条目的编辑信息,图标时间
    private String description;


    /**
     * Sum of the left-edge shifts actually applied by offsetLeft, after clamping; callers read it
     * and reset it through the setter.
     */
    private float leftOnceOffset;
    /**
     * Summed by offsetRight, but replaced outright by setRight.
     */
    private float rightOnceOffset;

    /**
     * The item's own area; every move and trim edits this rectangle in place.
     */
    private RectF body;
    /**
     * Both handles are null after the RectF constructor, so setControlSize must run before the
     * handle hit tests or showControl.
     */
    private RectF leftControl;
    private RectF rightControl;

    //左右的限制
    private int leftLimit = 0 + 0;
    /**
     * A value of 0 disables the right clamp in offsetRight, offsetWithScroll and offsetAll.
     */
    private int rightLimit = 0 + 0;

    /**
     * Added when setLeftLimit stores a value and subtracted in getLeftLimit, so the two cancel
     * only if spaceX stays the same. For example, with spaceX 8, setLeftLimit(100) stores 108 and
     * getLeftLimit returns 100; if spaceX later becomes 10, it returns 98.
     */
    private int spaceX = 0;
    /**
     * Vertical gap added to each one-row jump in offsetAllY.
     */
    private int spaceY = 0;

    //选择颜色
    private String bodyColor = "";
    /**
     * Both colours stay empty until setType or a setter fills them, and showBody parses whichever
     * one is current.
     */
    private String bodyLongPressColor = "";

    //该条目是否长按状态
    private boolean longPress = false;

    //以下是本地编辑需要存放的数据对象
    private EditorTotalLayer totalLayer;

    public EditorTimeLine(RectF timeLineRectF) {
        this.body = new RectF(timeLineRectF.left, timeLineRectF.top, timeLineRectF.right, timeLineRectF.bottom);
    }

    /**
     * The handles start with zero width at the body edges; setControlSize gives them their real
     * size.
     */
    public EditorTimeLine(int left, int top, int right, int bottom) {
        this.body = new RectF(left, top, right, bottom);

        this.leftControl = new RectF(left + 0, top - 0, left, bottom + 0);
        this.rightControl = new RectF(right, top - 0, right + 0, bottom + 0);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        //检查该条目是否已经取消选择状态
        if (!checked) {
            showKeyFrameInStatus(-1);
        }
    }

    public void setLeftOnceOffset(float leftOnceOffset) {
        this.leftOnceOffset = leftOnceOffset;
    }

    public void setRightOnceOffset(float rightOnceOffset) {
        this.rightOnceOffset = rightOnceOffset;
    }

    public float getLeftOnceOffset() {
        return leftOnceOffset;
    }

    public float getRightOnceOffset() {
        return rightOnceOffset;
    }

    /**
     * Each handle is controlWidth wide and sits outside the body, reaching bodyBorderWidth above
     * and below it. For example, body (100,20,300,60) with width 30 and border 5 gives a left
     * handle of (70,15,100,65) and a right handle of (300,15,330,65).
     */
    public void setControlSize(int controlWidth, int bodyBorderWidth) {
        this.controlWidth = controlWidth;
        this.bodyBorderWidth = bodyBorderWidth;
        this.leftControl = new RectF(body.left - this.controlWidth, body.top - this.bodyBorderWidth, body.left,
                body.bottom + this.bodyBorderWidth);
        this.rightControl = new RectF(body.right, body.top - this.bodyBorderWidth, body.right + this.controlWidth,
                body.bottom + this.bodyBorderWidth);
    }

    //设置间距
    public void setSpaceX(int spaceX) {
        this.spaceX = spaceX;
    }

    public void setSpaceY(int spaceY) {
        this.spaceY = spaceY;
    }

    public RectF getBody() {
        return body;
    }

    public RectF getLeftControl() {
        return leftControl;
    }

    public RectF getRightControl() {
        return rightControl;
    }

    public void setLeftLimit(int leftLimit) {
        this.leftLimit = leftLimit + spaceX;
    }


    public void setRightLimit(int rightLimit) {
    }

    public int getLeftLimit() {
        return leftLimit - spaceX;
    }

    public int getRightLimit() {
        return rightLimit;
    }

    public void setLongPress(boolean longPress) {
        this.longPress = longPress;
    }

    public boolean isLongPress() {
        return this.longPress;
    }

    public int getEndBottom() {
        return endBottom;
    }

    public void setEndBottom(int endBottom) {
        this.endBottom = endBottom;
    }


    /**
     * Colours are assigned only while either colour is null or empty, so values set earlier
     * through the setters or an earlier setType win. A type not listed leaves the colours
     * unchanged.
     */
    public void setType(String type) {
        this.type = type;
        if ((bodyColor != null && !bodyColor.isEmpty() && bodyLongPressColor != null && !bodyLongPressColor.isEmpty())) {
            return;
        }
        // Each value must be a #RRGGBB or #AARRGGBB string, because showBody passes it to
        // Color.parseColor.
        switch (type) {
            case "sticker":
                this.bodyColor = "#FFFFFF00";
                this.bodyLongPressColor = "#CCFFD700";
                break;
            case "audio_effect":
                this.bodyColor = "#FCC6B9";
                this.bodyLongPressColor = "#F4BBC6";
                break;
            case "subtitle":
                this.bodyColor = "#CC00FF00";
                this.bodyLongPressColor = "#FF31b070";
                break;
            case "water_mark":
                this.bodyColor = "#FF0000FF";
                this.bodyLongPressColor = "#CC398fde";
                break;
            case "effect":
                this.bodyColor = "#FF195170";
                this.bodyLongPressColor = "#CC155170";
                break;
            case "dub":
                this.bodyColor = "#BBDCED";
                this.bodyLongPressColor = "#D9F0F9";
                break;
            case "pip":
                this.bodyColor = "#3d5afe";
                this.bodyLongPressColor = "#5c6bc0";
                break;
            case "audio":
                this.bodyColor = "#FF6f389f";
                this.bodyLongPressColor = "#CC66389f";
                break;
            case "music":
                this.bodyColor = "#BCD3B7";
                this.bodyLongPressColor = "#EAEBE3";
                break;
            default:
                break;

        }
    }

    public String getType() {
        return this.type;
    }


    public EditorTotalLayer getTotalLayer() {
        return totalLayer;
    }

    public void setTotalLayer(EditorTotalLayer totalLayer) {
        this.totalLayer = totalLayer;
    }


    /**
     * RectF.contains counts the left and top edges but not the right and bottom, and is false for
     * an empty rectangle.
     */
    public boolean whetherInBodyRectF(float x, float y) {
        return body.contains(x, y);
    }

    public boolean whetherInLeftRectF(float x, float y) {
        return leftControl.contains(x, y);
    }

    public boolean whetherInRightRectF(float x, float y) {
        return rightControl.contains(x, y);
    }

    /**
     * 左侧偏移设置
     */
    public void offsetLeft(float offset) {
        // A negative offset moves the left edge outward and widens the body. The early exits stop
        // growth at the max width or the left limit, and stop shrinking at the min width.
        if (!isClipEnable() || offset == 0) {
            return;
        }
        if ((int) body.width() == this.maxBodyWidth && offset < 0) {
            return;
        }
        if (body.width() == this.minBodyWidth && offset > 0) {
            return;
        }
        if (body.left == this.getLeftLimit() && offset < 0) {
            return;
        }
        // Only the first matching clamp applies. With left limit 100, left 110 and offset -25, the
        // offset becomes -10 and left lands on 100. With width 40, min 10 and offset +35, the
        // offset becomes 30 and the width ends at 10.
        if (this.getLeftLimit() != 0 && body.left + offset < this.getLeftLimit()) {
            offset = (this.getLeftLimit() - body.left);
        } else if (body.width() - offset <= minBodyWidth) {
            //限制性的大小
            offset = body.width() - minBodyWidth;
        } else if (this.maxBodyWidth != -1 && offset < 0 && (body.width() - offset) > this.maxBodyWidth) {
            offset = (body.width() - this.maxBodyWidth);
        }
        this.body.left += offset;
        // Adds the clamped value, so the total tracks the real edge movement.
        this.leftOnceOffset += offset;
    }


    /**
     * Sets the right edge with no clamping and stores the negated offset, replacing any running
     * total.
     */
    public void setRight(float right, float offset) {
        if (!isClipEnable()) {
            return;
        }
        this.body.right = right;
        this.rightOnceOffset = -offset;
    }

    /**
     * Mirror of offsetLeft: a positive offset widens the body to the right.
     */
    public void offsetRight(float offset) {
        if (!isClipEnable()) {
            return;
        }
        if ((int) body.width() == this.maxBodyWidth && offset > 0) {
            return;
        }
        if (body.width() == this.minBodyWidth && offset < 0) {
            return;
        }
        if (body.right == this.getRightLimit() && offset > 0) {
            //超过最大限制
            return;
        }
        // For example, with right limit 500, right 490 and offset 20, the offset is cut to 10.
        if (this.getRightLimit() != 0 && body.right + offset > this.getRightLimit()) {
            offset = (this.getRightLimit() - body.right);
        } else if (body.width() + offset <= minBodyWidth) {
            //限制性的大小
            offset = minBodyWidth - body.width();
        } else if (this.maxBodyWidth != -1 && offset > 0 && (body.width() + offset) > this.maxBodyWidth) {
            offset = (this.maxBodyWidth - body.width());
        }
        this.body.right += offset;
        this.rightOnceOffset += offset;
    }


    /**
     * Moves the edge with no limit or width checks. With the int constructor's zero-width handles
     * it does nothing until setControlSize widens them.
     */
    public void offsetLeftTo(float x) {
        if (body.isEmpty() || leftControl.isEmpty()) {
            return;
        }
        body.left = x;
    }

    public void offsetRightTo(float x) {
        if (body.isEmpty() || rightControl.isEmpty()) {
            return;
        }
        body.right = x;
    }

    /**
     * Only extends the right edge. It skips the clip-enable and min-width checks and leaves
     * rightOnceOffset untouched.
     */
    public void offsetWithScroll(float offsetX) {
        if ((int) body.width() == this.maxBodyWidth && offsetX > 0) {
            return;
        }
        if (body.right == this.getRightLimit() && offsetX > 0) {
            //超过最大限制
            return;
        }
        if (this.getRightLimit() != 0 && body.right + offsetX > this.getRightLimit()) {
            offsetX = (this.getRightLimit() - body.right);
        } else if (this.maxBodyWidth != -1 && offsetX > 0 && (body.width() + offsetX) > this.maxBodyWidth) {
            offsetX = (this.maxBodyWidth - body.width());
        }
        this.body.right += offsetX;
    }

    /*
    *  在初始的坐标上面进行偏移改值
    * */
    public boolean offsetAll(float offsetX, float offsetY) {
        // The right limit is checked first and the left limit only if the right one did not clamp.
        // updateKeyFrame receives the clamped shift.
        if (this.getRightLimit() != 0 && body.right + offsetX > this.getRightLimit()) {
            offsetX = (this.getRightLimit() - body.right);
        } else if (this.getLeftLimit() != 0 && body.left + offsetX < this.getLeftLimit()) {
            offsetX = (this.getLeftLimit() - body.left);
        }
        body.offset(offsetX, 0);
        updateKeyFrame(offsetX);
        // Returns true only when a row jump happened, which lets the caller reset its vertical
        // anchor.
        if (offsetAllY(offsetY)) {
            return true;
        }
        return false;
    }

    private boolean offsetAllY(float offsetY) {
        //对Y坐标变化滑动的判断，滑动超过一个条目的高度才换行
        if (Math.abs(offsetY) < body.height()) {
            return false;
        }
        if (offsetY < 0) {
            if ((body.top - body.height() - spaceY) <= startTop) {
                body.offsetTo(body.left, startTop);
            } else {
                body.offsetTo(body.left, body.top - body.height() - spaceY);
            }
        } else if (offsetY > 0) {
            if ((body.bottom + body.height() + spaceY) >= endBottom) {
                body.offsetTo(body.left, endBottom - spaceY - body.height());
            } else {
                body.offsetTo(body.left, body.top + body.height() + spaceY);
            }
        }
        // Returns true even when the clamp leaves the body in its current row.
        return true;
    }


    /***
     * 直接平移到指定的位置，主要位于拖动滑动
     *
     * @param x
     * @param y
     */
    public void offsetAllTo(float x, float y) {
        // Places the body with no limit checks and passes updateKeyFrame the horizontal distance
        // moved.
        float offsetX = x - body.left;
        body.offsetTo(x, y);
        updateKeyFrame(offsetX);
    }

    public void showControl(Canvas canvas, Paint paint) {
        if (!this.isChecked()) {
            return;
        }
        // The handles are rebuilt from the body on every draw because moves and trims change only
        // the body. Handle hit tests therefore use the last drawn position.
        this.leftControl.left = body.left - controlWidth;
        this.leftControl.top = body.top - bodyBorderWidth;
        this.leftControl.right = body.left;
        this.leftControl.bottom = body.bottom + bodyBorderWidth;

        this.rightControl.left = body.right;
        this.rightControl.top = body.top - bodyBorderWidth;
        this.rightControl.right = body.right + controlWidth;
        this.rightControl.bottom = body.bottom + bodyBorderWidth;
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(leftControl, 5, 5, paint);
        canvas.drawRoundRect(rightControl, 5, 5, paint);
        paint.setStrokeWidth(bodyBorderWidth);
        // Two white strokes of border width run from handle to handle along the top and bottom
        // edges, framing the checked body.
        canvas.drawLine(leftControl.right - bodyBorderWidth, leftControl.top + bodyBorderWidth,
                rightControl.left + bodyBorderWidth, rightControl.top + bodyBorderWidth, paint);
        canvas.drawLine(leftControl.right - bodyBorderWidth, leftControl.bottom - bodyBorderWidth,
                rightControl.left + bodyBorderWidth, rightControl.bottom - bodyBorderWidth, paint);
    }

    public String getBodyColor() {
        return bodyColor;
    }

    public void setBodyColor(String bodyColor) {
        this.bodyColor = bodyColor;
    }

    public String getBodyLongPressColor() {
        return bodyLongPressColor;
    }

    public void setBodyLongPressColor(String bodyLongPressColor) {
        this.bodyLongPressColor = bodyLongPressColor;
    }

    /**
     * Color.parseColor throws on a string it cannot parse, so a listed type or a setter must have
     * supplied the current colour.
     */
    public void showBody(Canvas canvas, Paint paint) {
        if (longPress) {
            paint.setColor(Color.parseColor(this.bodyLongPressColor));
        } else {
            paint.setColor(Color.parseColor(this.bodyColor));
        }
        canvas.drawRoundRect(this.body, 5, 5, paint);
    }

    /**
     * Ignored on an empty body or when the two edges are less than 10 apart, in either order.
     */
    public void updateBody(float left, float right) {
        if (body.isEmpty() || Math.abs(left - right) < 10) {
            return;
        }
        body.left = left;
        body.right = right;
    }


    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The text is half the body height, sits one font height below the top and is clipped to the
     * body, so long text is cut off. The local description wins over the layer's. paint.reset
     * clears the shared paint for later draws, and restore removes the clip.
     */
    public void showTimeLineInfo(Canvas canvas, Paint paint) {
        if (body.isEmpty()) {
            return;
        }
        canvas.save();
        paint.setAntiAlias(true);
        paint.setTextSize(body.height() / 2);
        paint.setColor(Color.BLACK);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        canvas.clipRect(body);
        if (this.description != null && !this.description.isEmpty()) {
            canvas.drawText(this.description, body.left, body.top + textHeight, paint);
        } else if (this.totalLayer != null && this.totalLayer.getDescription() != null
                && !"".equals(this.totalLayer.getDescription())) {
            canvas.drawText(this.totalLayer.getDescription(), body.left, body.top + textHeight, paint);
        }
        paint.reset();
        canvas.restore();
    }

}

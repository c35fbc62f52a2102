/*
 * Wraps one LSOLayer with the state the editor keeps beside it: four keyframe lines for position,
 * opacity, rotation and scale, plus head, tail and grouped animations. Each animation has a plain
 * EditorLayerAttribute.Animation record mirroring it, and the wrapper also holds crop values, a
 * filter index and duration-clip flags. setKeyFrame writes a keyframe to all four lines together,
 * getValueAtTimeUs reads them back onto the layer, and removal goes by index across all four
 * lines. The coordinate line alone decides the keyframe count and indices. findKeyFrame is called
 * as the time moves and tracks whether that time sits on a keyframe, reporting changes to the pass
 * listener. Many layer-facing methods return -1 or null, or do nothing, when the wrapped layer is
 * null.
 */
package com.bridatix.common.bean;

import com.lansosdk.box.LSOAnimation;
import com.lansosdk.box.LSOLayerPosition;
import com.lansosdk.box.videoEditor.LSOLayer;

import java.util.ArrayList;
import java.util.List;

public class EditorLayerWrapper {
    /**
     * Keyframe positions; this line is the reference for keyframe indices, counts and time points
     * throughout the class.
     */
    public EditorLSCoordinatePointLine lsCoordinatePointLine = new EditorLSCoordinatePointLine();

    public EditorLSOpacityLine lsOpacityLine = new EditorLSOpacityLine();
    public EditorLSRotationLine lsRotationLine = new EditorLSRotationLine();

    /**
     * Besides the duration the other lines get, the constructor also gives this line the layer's
     * width and height.
     */
    public EditorLSScaleValueLine lsScaleValueLine = new EditorLSScaleValueLine();

    private LSOLayer lsoLayer;

    /**
     * Live animations attached to the layer; an existing head or tail animation is removed from
     * the layer before a replacement is attached.
     */
    private LSOAnimation lsoAnimationIn;
    private LSOAnimation lsoAnimationOut;
    /**
     * Grouped animations, appended in step with animationGroups so that equal indices describe the
     * same animation.
     */
    private List<LSOAnimation> lsoAnimationGroup = new ArrayList<>();

    /**
     * 动画的显示时长.单位us
     */
    private long animationInDuration;
    private long animationOutDuration;
    /**
     * Last value passed to setAnimationGroupDuration, which applies only to the most recently
     * added group animation.
     */
    private long animationGroupDuration;

    /**
     * 动画索引
     */
    private int animationInIndex;
    private int animationOutIndex;

    /**
     * 记录动画显示的开始时间
     */
    private EditorLayerAttribute.Animation animationIn = new EditorLayerAttribute.Animation();
    /**
     * animationIn and animationOut always record a start time of 0, and removing the animation
     * resets all three of their fields to 0.
     */
    private EditorLayerAttribute.Animation animationOut = new EditorLayerAttribute.Animation();
    private List<EditorLayerAttribute.Animation> animationGroups = new ArrayList<>();


    /**
     * 记录图层位置
     */
    private int position;

    /**
     * 图层显示时长编辑
     */
    private boolean hasDurationClip = false;
    /**
     * getDuration clears both duration-clip flags whenever the layer's original and thumbnail
     * durations are equal.
     */
    private boolean firstDurationClip = false;

    /**
     * 图层裁剪
     */
    protected boolean hasCropped = false;
    /**
     * Crop rectangle values; setCrop stores them without touching hasCropped, which is set
     * separately.
     */
    protected float cropLeft = 0;
    protected float cropTop = 0;
    protected float cropWidth = 0;
    protected float cropHeight = 0;

    /**
     * 图层选择滤镜
     */
    private int filterPosition = 0;

    /**
     * 关键帧
     */
    private boolean hasKeyFrame = false;
    /**
     * hasKeyFrame means the coordinate line holds points; inKeyFrame is whether the last time
     * given to findKeyFrame landed on one.
     */
    private boolean inKeyFrame = false;

    /**
     * Notified when a keyframe is added, when one is deleted (with its index, the layer position
     * and its time), or when all are cleared together.
     */
    public interface OnKeyFrameListener {
        void OnKeyFrameAdd(int keyFrameIndex, int layerPosition, long videoTime);                //增加关键帧
        void OnKeyFrameDelete(int keyFrameIndex, int layerPosition, long videoTime);                //删除关键帧
        void OnKeyFrameDeleteAll();                                 //删除所有关键帧
    }

    /**
     * Called by findKeyFrame with true while the time is on a keyframe and with false on leaving
     * one, and by removeKeyFrame with false, -1, -1.
     */
    public interface OnPassKeyFrameListener {
        void OnPassKeyFrame(boolean isAdd, int keyFrameIndex, int layerPosition);
    }

    private OnKeyFrameListener onKeyFrameListener;
    private OnPassKeyFrameListener onPassKeyFrameListener;

    /**
     * A null layer is accepted; the keyframe lines then keep their defaults and many later calls
     * become no-ops or return -1 or null.
     */
    public EditorLayerWrapper(LSOLayer lsoLayer, int position) {
        this.lsoLayer = lsoLayer;
        this.position = position;

        if (lsoLayer != null) {
            lsCoordinatePointLine.setVideoDuration(lsoLayer.getDisplayDurationUs());
            lsOpacityLine.setVideoDuration(lsoLayer.getDisplayDurationUs());
            lsRotationLine.setVideoDuration(lsoLayer.getDisplayDurationUs());
            lsScaleValueLine.setVideoDuration(lsoLayer.getDisplayDurationUs());
            lsScaleValueLine.setWidth(lsoLayer.getLayerWidth());
            lsScaleValueLine.setHeight(lsoLayer.getLayerHeight());
        }
    }

    public EditorLayerAttribute.Animation getAnimationIn() {
        return animationIn;
    }

    public EditorLayerAttribute.Animation getAnimationOut() {
        return animationOut;
    }

    public List<EditorLayerAttribute.Animation> getAnimationGroups() {
        return animationGroups;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isHasDurationClip() {
        return hasDurationClip;
    }

    public void setHasDurationClip(boolean hasDurationClip) {
        this.hasDurationClip = hasDurationClip;
    }

    public boolean isFirstDurationClip() {
        return firstDurationClip;
    }

    public void setFirstDurationClip(boolean firstDurationClip) {
        this.firstDurationClip = firstDurationClip;
    }

    public int getFilterPosition() {
        return filterPosition;
    }

    public void setFilterPosition(int filterPosition) {
        this.filterPosition = filterPosition;
    }

    public boolean isHasCropped() {
        return hasCropped;
    }

    public void setHasCropped(boolean hasCropped) {
        this.hasCropped = hasCropped;
    }

    public float getCropLeft() {
        return cropLeft;
    }

    public void setCropLeft(float cropLeft) {
        this.cropLeft = cropLeft;
    }

    public float getCropTop() {
        return cropTop;
    }

    public void setCropTop(float cropTop) {
        this.cropTop = cropTop;
    }

    public float getCropWidth() {
        return cropWidth;
    }

    public void setCropWidth(float cropWidth) {
        this.cropWidth = cropWidth;
    }

    public float getCropHeight() {
        return cropHeight;
    }

    public void setCropHeight(float cropHeight) {
        this.cropHeight = cropHeight;
    }

    public void setCrop(float cropLeft, float cropTop, float cropWidth, float cropHeight) {
        this.cropLeft = cropLeft;
        this.cropTop = cropTop;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
    }

    /**
     * 获取图层显示时长
     */
    public long getDuration() {
        // Returns the layer's thumbnail duration, or -1 with no layer. As a side effect it clears
        // both duration-clip flags when that duration equals the original one.
        if (lsoLayer == null) {
            return -1;
        }
        if( lsoLayer.getOriginalDurationUs() == lsoLayer.getThumbnailDurationUs()){
            hasDurationClip = false;
            firstDurationClip = false;
        }
        return lsoLayer.getThumbnailDurationUs();
    }

    /**
     * 获取图层开始时间
     */
    public long getStartTimeUs() {
        if (lsoLayer == null) {
            return -1;
        }
        return lsoLayer.getStartTimeOfComp();
    }

    /**
     * 设置开始动画
     */
    public void setLsoAnimationIn(String animationName, int index, boolean updataNow) {
        if (lsoLayer == null) {
            return;
        }
        // The existing head animation is detached first, so only one is attached at a time.
        if (lsoAnimationIn != null) {
            removeAnimationIn();
        }
        lsoAnimationIn = lsoLayer.setAnimationAtLayerHead(animationName);

        if (updataNow) {
            // Previews the new animation straight away when requested.
            lsoLayer.playAnimation(lsoAnimationIn);
        }

        // The record takes its length from the animation, a start of 0 and the caller's index.
        animationIn.duration = this.lsoAnimationIn.getDisplayDurationUs();
        animationIn.startTimeOfUs = 0;
        animationIn.pathIndex = index;
    }

    /**
     * 设置结束动画
     */
    public void setLsoAnimationOut(String animationName,  int index, boolean updataNow) {
        if (lsoLayer == null) {
            return;
        }
        if (lsoAnimationOut != null) {
            removeAnimationOut();
        }
        // Attaches at the layer end after detaching any previous tail animation; the record is
        // filled the same way as for the head.
        lsoAnimationOut = lsoLayer.setAnimationAtLayerEnd(animationName);

        if (updataNow) {
            lsoLayer.playAnimation(lsoAnimationOut);
        }

        animationOut.duration = this.lsoAnimationOut.getDisplayDurationUs();
        animationOut.startTimeOfUs = 0;
        animationOut.pathIndex = index;
    }

    /**
     * 设置组合动画
     */
    public void setLsoAnimationGroup(String animationName, int index, long atTimeUs, boolean updataNow) {
        if (lsoLayer == null) {
            return;
        }
        if (lsoAnimationGroup == null) {
            lsoAnimationGroup = new ArrayList<>();
        }
        // Unlike head and tail animations, group animations accumulate: nothing existing is
        // removed, and a null result leaves both lists untouched.
        LSOAnimation mLSOAnimation = lsoLayer.addAnimationAtCompTimeUs(animationName, atTimeUs);

        if(mLSOAnimation == null){
            return;
        }

        if(updataNow){
            lsoLayer.playAnimation(mLSOAnimation);
        }
        lsoAnimationGroup.add(mLSOAnimation);

        // The record stores the comp time it was added at; for example, atTimeUs 2,000,000 gives
        // startTimeOfUs 2,000,000.
        EditorLayerAttribute.Animation mAnimation = new EditorLayerAttribute.Animation();
        mAnimation.startTimeOfUs = atTimeUs;
        mAnimation.pathIndex = index;
        mAnimation.duration = mLSOAnimation.getDisplayDurationUs();
        animationGroups.add(mAnimation);
    }


    /**
     * 设置进入动画时长
     */
    public void setAnimationInDuration(long clipTime, boolean updateNow) {
        if (lsoLayer == null) {
            return;
        }
        // The duration is remembered even with no head animation attached; the animation and its
        // record change only when one exists.
        animationInDuration = clipTime;
        if (lsoAnimationIn != null) {
            lsoAnimationIn.setDisplayDurationUs(clipTime);
            if (updateNow) {
                lsoLayer.playAnimation(lsoAnimationIn);
            }
            animationIn.duration = clipTime;
        }
    }

    /**
     * 设置结束动画时长
     */
    public void setAnimationOutDuration(long clipTime, boolean updateNow) {
        if (lsoLayer == null) {
            return;
        }
        // Same as the head case: the value is stored even when no tail animation exists.
        animationOutDuration = clipTime;
        if (lsoAnimationOut != null) {
            lsoAnimationOut.setDisplayDurationUs(clipTime);
            if (updateNow) {
                lsoLayer.playAnimation(lsoAnimationOut);
            }
            animationOut.duration = clipTime;
        }
    }

    /**
     * 设置动画时长
     */
    public void setAnimationGroupDuration(long clipTime, boolean updateNow) {
        animationGroupDuration = clipTime;
        if (lsoAnimationGroup != null && lsoAnimationGroup.size() != 0) {
            // Only the last-added group animation and its matching record take the new length, and
            // earlier ones keep theirs. With an empty list, only the stored value changes.
            lsoAnimationGroup.get(lsoAnimationGroup.size() - 1).setDisplayDurationUs(clipTime);
            if (updateNow) {
                lsoLayer.playAnimation(lsoAnimationGroup.get(lsoAnimationGroup.size() - 1));
            }
            animationGroups.get(animationGroups.size() - 1).duration = clipTime;
        }
    }

    public long getAnimationInDuration() {
        if (lsoLayer == null) {
            return  -1;
        }
        return animationInDuration;
    }

    public long getAnimationOutDuration() {
        if (lsoLayer == null) {
            return  -1;
        }
        return animationOutDuration;
    }

    public long getAnimationGroupDuration() {
        if (lsoLayer == null) {
            return  -1;
        }
        return animationGroupDuration;
    }

    public int getAnimationInIndex() {
        if (lsoLayer == null) {
            return  -1;
        }
        return animationInIndex;
    }

    public void setAnimationInIndex(int index) {
        this.animationInIndex = index;
    }

    public int getAnimationOutIndex() {
        return animationOutIndex;
    }

    public void setAnimationOutIndex(int index) {
        this.animationOutIndex = index;
    }

    /**
     * 删除所有组合动画
     */
    public void removeAllGroupAnimation() {
        // Each group animation is detached from the layer before both parallel lists are emptied.
        if (lsoAnimationGroup.size() != 0) {
            for (int i = 0; i < lsoAnimationGroup.size(); i++) {
                lsoLayer.removeAnimation(lsoAnimationGroup.get(i));
            }
        }
        lsoAnimationGroup.clear();
        animationGroups.clear();
    }

    public void removeAnimationIn() {
        if (lsoLayer == null) {
            return;
        }
        // Detaches the head animation and zeroes its record; setLsoAnimationIn calls this before
        // attaching a replacement.
        lsoLayer.removeAnimation(lsoAnimationIn);
        lsoAnimationIn = null;

        animationIn.duration = 0;
        animationIn.startTimeOfUs = 0;
        animationIn.pathIndex = 0;
    }

    public void removeAnimationOut() {
        if (lsoLayer == null) {
            return;
        }
        // Detaches the tail animation and zeroes its record, mirroring removeAnimationIn.
        lsoLayer.removeAnimation(lsoAnimationOut);
        lsoAnimationOut = null;

        animationOut.duration = 0;
        animationOut.startTimeOfUs = 0;
        animationOut.pathIndex = 0;
    }

    /**
     * 获取lsoConcatVideoLayer
     */
    public LSOLayer getLsoConcatVideoLayer() {
        if (lsoLayer == null) {
            return null;
        }
        return lsoLayer;
    }

    /**
     * 获取LSOAnimationIn
     */
    public LSOAnimation getLsoAnimationIn() {
        if (lsoLayer == null) {
            return null;
        }
        return lsoAnimationIn;
    }

    /**
     * 获取LSOAnimationOut
     */
    public LSOAnimation getLsoAnimationOut() {
        if (lsoLayer == null) {
            return null;
        }
        return lsoAnimationOut;
    }

    /**
     * 获取组合动画
     */
    public List<LSOAnimation> getLsoAnimationGroup() {
        if (lsoLayer == null) {
            return null;
        }
        return lsoAnimationGroup;
    }

    /**
     * 获取关键帧时间点
     */
    public List<Long> getKeyFrameTimePoints() {
        // Time points come from the coordinate line only, in its list order.
        List<Long> keyFrameTimePoints = new ArrayList<>();
        for (int i = 0; i < lsCoordinatePointLine.getCoordinatePointList().size(); i++) {
            keyFrameTimePoints.add(lsCoordinatePointLine.getCoordinatePointList().get(i).atTimeUs);
        }
        return keyFrameTimePoints;
    }

    public void setKeyFrame(long videoTime, long displayTime) {
        // Captures the layer's current position, opacity, rotation and scale as a keyframe at
        // videoTime, then checks whether the time now sits on it.
        setKeyFrame(videoTime, displayTime, lsoLayer.getPositionX(), lsoLayer.getPositionY(), lsoLayer.getOpacityPercent(), lsoLayer.getRotation(), lsoLayer.getScaleWidth(), lsoLayer.getScaleHeight(), true);
    }

    /**
     * 设置关键帧
     */
    public void setKeyFrame(long videoTime, long startTimeOfUs, float x, float y, float opacity, float rotation, float scaleWidth, float scaleHeight, boolean canCopy) {
        // All four lines get a point at videoTime, but only the coordinate line's result decides
        // whether listeners hear of it.
        boolean isHaveKeyFrame = lsCoordinatePointLine.addCoordinatePointAtTime(x, y, videoTime, startTimeOfUs);
        lsOpacityLine.addOpacityValueAtTimeUs(opacity, videoTime);
        lsRotationLine.addRotationValueAtTime(rotation, videoTime);
        lsScaleValueLine.addScaleValuePointAtTime(scaleWidth, scaleHeight, videoTime);

        // This method only sets hasKeyFrame; removeKeyFrame and deleteAllKeyFrame clear it.
        if (lsCoordinatePointLine.getCoordinatePointList().size() != 0) {
            hasKeyFrame = true;
        }

        if (isHaveKeyFrame) {
            if (onKeyFrameListener != null) {
                // The reported index is the coordinate point found at videoTime, or -1 if none is
                // found.
                onKeyFrameListener.OnKeyFrameAdd(lsCoordinatePointLine.findCoordinatePoint(videoTime), position, startTimeOfUs);
            }
            if (canCopy) {
                // With canCopy set, findKeyFrame runs at once so that inKeyFrame and the pass
                // listener reflect the new keyframe.
                findKeyFrame(videoTime);
            }
        }
    }


    /**
     * 获取指定帧的关键帧数据
     */
    public void getValueAtTimeUs(long atTimeUs) {
        // Each line yields its value at atTimeUs. A null point, an opacity or rotation of -1, or a
        // scale at or below 0 on both axes leaves that property of the layer unchanged.
        float[] coordinatePoint = lsCoordinatePointLine.getCoordinatePointAtTimeUs(atTimeUs);
        float opacityValue = lsOpacityLine.getOpacityValueAtTimeUs(atTimeUs);
        float rotationValue = lsRotationLine.getRotationValueAtTimeUs(atTimeUs);
        float scaleWidhtValue = lsScaleValueLine.getScaleWidth(atTimeUs);
        float scaleHeightValue = lsScaleValueLine.getScaleHeight(atTimeUs);

        if (coordinatePoint != null) {
            lsoLayer.setPosition(coordinatePoint[0], coordinatePoint[1]);
        }
        if (opacityValue != -1) {
            lsoLayer.setOpacityPercent(opacityValue);
        }
        if (rotationValue != -1) {
            // The rotation goes to both the touch angle and the layer rotation, so the two match.
            lsoLayer.setTouchRotateAngle(rotationValue);
            lsoLayer.setRotation(rotationValue);
        }
        // The scale is applied if either axis is positive; for example, 1.5 and 0 sets a width of
        // 1.5 and a height of 0.
        if (scaleWidhtValue > 0 || scaleHeightValue > 0) {
            lsoLayer.setScaledValue(scaleWidhtValue, scaleHeightValue);
        }
    }

    public boolean isHasKeyFrame() {
        return hasKeyFrame;
    }

    public void setInKeyFrame(boolean inKeyFrame) {
        this.inKeyFrame = inKeyFrame;
    }

    public boolean isInKeyFrame() {
        return inKeyFrame;
    }

    /**
     * 遍历判断是否到达关键帧
     */
    public int findKeyFrame(long videoTime) {
        // Without keyframes the result is -1 and inKeyFrame is cleared, with no listener call.
        if (!hasKeyFrame) {
            inKeyFrame = false;
            return -1;
        }
        // Index of the coordinate point at videoTime, or -1 when the time matches none.
        int isInKeyFrameTime = lsCoordinatePointLine.findCoordinatePoint(videoTime);
        boolean isInTime = isInKeyFrameTime != -1;
        // The branch order matters: this check runs before the entering branch sets inKeyFrame. So
        // each call on a keyframe fires true exactly once, whether entering or staying.
        if (isInTime && inKeyFrame) {
            if (onPassKeyFrameListener != null) {
                onPassKeyFrameListener.OnPassKeyFrame(true, isInKeyFrameTime, position);
            }
        }
        if (isInTime && !inKeyFrame) {
            inKeyFrame = true;
            if (onPassKeyFrameListener != null) {
                onPassKeyFrameListener.OnPassKeyFrame(true, isInKeyFrameTime, position);
            }
        }
        // Leaving a keyframe fires once with false and index -1; later calls off keyframes fire
        // nothing.
        if (!isInTime && inKeyFrame) {
            inKeyFrame = false;
            if (onPassKeyFrameListener != null) {
                onPassKeyFrameListener.OnPassKeyFrame(false, isInKeyFrameTime, position);
            }
        }
        // For example, with points at indices 0 and 1, a time on point 1 returns 1; the next time
        // off any point returns -1 and reports leaving.
        return isInKeyFrameTime;
    }

    /**
     * 删除关键帧
     */
    public void removeKeyFrame(int atTime) {
        // atTime is an index into the coordinate list, not a time. Out-of-range values, -1, or
        // having no keyframes skip the removal.
        if (hasKeyFrame && atTime != -1) {
            if (lsCoordinatePointLine.getCoordinatePointList().size() > atTime) {
                if (onKeyFrameListener != null) {
                    // The deleted point's time is read before removal, while the index still
                    // points at it.
                    onKeyFrameListener.OnKeyFrameDelete(atTime, position, lsCoordinatePointLine.getCoordinatePointList().get(atTime).atTimeUs);
                }
                // The same index is removed from every line, so the lines are expected to hold
                // matching keyframes at matching positions.
                lsCoordinatePointLine.removePointAtTime(atTime);
                lsOpacityLine.removePointAtTime(atTime);
                lsRotationLine.removePointAtTime(atTime);
                lsScaleValueLine.removePointAtTime(atTime);

                if (onPassKeyFrameListener != null) {
                    onPassKeyFrameListener.OnPassKeyFrame(false, -1, -1);
                }
                inKeyFrame = false;
            }
        }
        // This is checked even when nothing was removed. Once the list is empty, the layer returns
        // to rotation 0, full opacity, reset scale and a centered position.
        if (lsCoordinatePointLine.getCoordinatePointList().size() == 0) {
            hasKeyFrame = false;
            lsoLayer.setRotation(0);
            lsoLayer.setOpacityPercent(1);
            lsoLayer.resetScaleSize();
            lsoLayer.setTouchRotateAngle(0);
            lsoLayer.setPosition(LSOLayerPosition.CENTER);
        }
    }

    /**
     * 更新关键帧
     */
    public void updateKeyFrame() {
        // Each line is refreshed with the current thumbnail duration, or -1 with no layer; each
        // getDuration call may also clear the duration-clip flags.
        lsCoordinatePointLine.update(getDuration());
        lsOpacityLine.update(getDuration());
        lsRotationLine.update(getDuration());
        lsScaleValueLine.update(getDuration());
    }


    /**
     * 删除所有的关键帧
     */
    public void deleteAllKeyFrame() {
        // Does nothing when there are no keyframes, so OnKeyFrameDeleteAll fires only if some
        // existed.
        if (lsCoordinatePointLine.getCoordinatePointList().size() != 0) {
            lsoLayer.setRotation(0);
            lsoLayer.setOpacityPercent(1);
            lsoLayer.resetScaleSize();
            lsoLayer.setPosition(LSOLayerPosition.CENTER);
            lsoLayer.setTouchRotateAngle(0);
            // The lines are updated while they still hold their points, then emptied.
            updateKeyFrame();

            lsCoordinatePointLine.removeAllPoint();
            lsOpacityLine.removeAllPoint();
            lsRotationLine.removeAllPoint();
            lsScaleValueLine.removeAllPoint();

            if (onKeyFrameListener != null) {
                onKeyFrameListener.OnKeyFrameDeleteAll();
            }
            hasKeyFrame = false;
            inKeyFrame = false;
        }
    }

    public void setOnPassKeyFrameListener(OnPassKeyFrameListener onPassKeyFrameListener) {
        this.onPassKeyFrameListener = onPassKeyFrameListener;
    }

    public void setOnKeyFrameListener(OnKeyFrameListener onKeyFrameListener) {
        this.onKeyFrameListener = onKeyFrameListener;
    }
}

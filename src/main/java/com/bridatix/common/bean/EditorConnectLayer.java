/*
 * Wraps one layer of a concatenated timeline, keeping its background, trim, effect and transition
 * settings in fields while pushing each change to the LSOLayer. Blur, image and color backgrounds
 * exclude each other: setting one resets the other two, and resumeBackground replays whatever is
 * not at its default. Trim points of bitmap layers are kept here, while video layers are read from
 * and written to the layer itself. An effect is set through setLsoEffect, which first removes the
 * pending one, and stays cached until completeAddEffect.
 */
package com.bridatix.common.bean;

import android.graphics.Color;

import com.bridatix.common.util.EditorFileUtil;
import com.lansosdk.box.LSOEffect;
import com.lansosdk.box.videoEditor.LSOLayer;

/**
 * description： 视频时间轴item
 */

public class EditorConnectLayer extends EditorLayerWrapper {
    private String path;

    /**
     * Used only when the layer is a bitmap layer; video layers report their own cut times.
     */
    private long cutStarTimeUs = 0;//裁剪开始时间 图片专有
    private long cutEndTimeUs = 0;//裁剪结束时间 图片专有

    private float thumbnailsWidth = 0;//图片宽度

    private float backgroundBlurLevel = 0;//背景模糊等级
    private String backgroundPath = "";//背景图片路径
    /**
     * "#000000" means no custom color, and resumeBackground skips it.
     */
    private String backgroundColor = "#000000";//背景颜色

    /**
     * While this is 0, changeTransitionDuration does nothing.
     */
    private long transitionDurationUs = 0;//转场时间，0表示无转场
    private int transitionPathIndex = 0;//转场特效index
    private String transitionPath = "";//转场特效路径

    private LSOEffect tempLsoEffect;//缓存视频特效
    private String tempEffectPath;//缓存视频特效路径

    /**
     * The same layer passed to the superclass, kept here for every layer call below.
     */
    private LSOLayer lsoConcatVideoLayer;

    public EditorConnectLayer(LSOLayer concatVideoLayer, int duration) {
        super(concatVideoLayer, duration);
        this.lsoConcatVideoLayer=concatVideoLayer;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public float getBackgroundBlurLevel() {
        return backgroundBlurLevel;
    }

    public String getBackgroundPath() {
        return backgroundPath;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * 设置背景模糊度
     *
     * @param backgroundBlurLevel 模糊值
     */
    public void setBackgroundBlurLevel(float backgroundBlurLevel) {
        backgroundPath = "";
        backgroundColor = "#000000";
        this.backgroundBlurLevel = backgroundBlurLevel;
        lsoConcatVideoLayer.setBackGroundBlurLevel(backgroundBlurLevel);
    }

    /**
     * 设置背景图片
     *
     * @param backgroundPath 图片路径
     */
    public void setBackgroundPath(String backgroundPath) {
        // An empty path is ignored and leaves the current background in place; an exception from
        // loading the bitmap is printed, and the fields have already changed by then.
        if (!"".equals(backgroundPath)) {
            this.backgroundPath = backgroundPath;
            backgroundColor = "#000000";
            backgroundBlurLevel = 0f;
            try {
                lsoConcatVideoLayer.setBackGroundBitmap(backgroundPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置背景颜色
     *
     * @param color
     */
    public void setBackgroundColor(int color) {
        // resumeBackground later replays this string only if it starts with '#' and is not
        // "#000000".
        backgroundColor = EditorFileUtil.toHexEncoding(color);
        backgroundPath = "";
        backgroundBlurLevel = 0f;
        lsoConcatVideoLayer.setBackGroundColor(color);
    }

    /**
     * 取消背景效果
     */
    public void cancelBackground() {
        backgroundColor = "#000000";
        backgroundPath = "";
        backgroundBlurLevel = 0f;
        lsoConcatVideoLayer.setBackGroundColor(Color.BLACK);
    }

    /**
     * 恢复背景效果
     *
     */
    public void resumeBackground() {
        // Color, bitmap and blur are replayed in that order; because each setter resets the other
        // two, usually at most one of them applies.
        if (backgroundColor != null && backgroundColor.charAt(0) == '#' && !"#000000".equalsIgnoreCase(backgroundColor)) {
            lsoConcatVideoLayer.setBackGroundColor(Color.parseColor(backgroundColor));
        }
        if (!"".equalsIgnoreCase(backgroundPath)) {
            lsoConcatVideoLayer.setBackGroundBitmap(backgroundPath);
        }
        if (backgroundBlurLevel != 0f) {
            lsoConcatVideoLayer.setBackGroundBlurLevel(backgroundBlurLevel);
        }
    }

    /**
     * 这里对图片做特殊处理
     *
     * @return 裁剪开始时间
     */
    public long getCutStarTimeUs() {
        // For bitmap layers this returns the stored start, which is 0 until cutoffDurationTimeUs
        // sets it.
        if (lsoConcatVideoLayer.isConcatBitmapLayer()) {
            return cutStarTimeUs;
        } else {
            return lsoConcatVideoLayer.getCutStartTimeUs();
        }
    }

    /**
     * 这里对图片做特殊处理
     *
     * @return 裁剪结束时间
     */
    public long getCutEndTimeUs() {
        if (lsoConcatVideoLayer.isConcatBitmapLayer()) {
            // A 0 end is filled in once from the display duration, so a 3 s image gives 3,000,000
            // and keeps it afterwards.
            if (cutEndTimeUs == 0) {
                cutEndTimeUs = lsoConcatVideoLayer.getDisplayDurationUs();
            }
            return cutEndTimeUs;
        } else {
            return lsoConcatVideoLayer.getCutEndTimeUs();
        }
    }

    /**
     * 裁剪视频
     *
     * @param cutStarTimeUs 开始时间
     * @param cutEndTimeUs  结束时间
     */
    public void cutoffDurationTimeUs(long cutStarTimeUs, long cutEndTimeUs, long displayDurationUs) {
        // Inputs are clamped first, for example with an original length of 5,000,000 the request
        // (-100, 6,000,000, 6,000,000) becomes (0, 5,000,000, 5,000,000).
        if (cutStarTimeUs < 0) cutStarTimeUs = 0;
        if (cutEndTimeUs > lsoConcatVideoLayer.getOriginalDurationUs()) {
            cutEndTimeUs = lsoConcatVideoLayer.getOriginalDurationUs();
        }
        if (displayDurationUs > lsoConcatVideoLayer.getOriginalDurationUs()) {
            displayDurationUs = lsoConcatVideoLayer.getOriginalDurationUs();
        }

        // An end of 0, an end before the start, or a non-positive display duration returns without
        // changing anything.
        if (cutEndTimeUs == 0) return;
        if (cutEndTimeUs < cutStarTimeUs) return;
        if (displayDurationUs <= 0) return;

        if (lsoConcatVideoLayer.isConcatBitmapLayer()) {
            this.cutStarTimeUs = cutStarTimeUs;
            this.cutEndTimeUs = cutEndTimeUs;
            lsoConcatVideoLayer.setDisplayDurationUs(displayDurationUs);
        } else {
            lsoConcatVideoLayer.setCutDurationUs(cutStarTimeUs, cutEndTimeUs);
        }

        // The clamped values are compared, so the example above covers the full length and clears
        // the clip flag.
        if (cutStarTimeUs == 0 && cutEndTimeUs == lsoConcatVideoLayer.getOriginalDurationUs()) {
            setHasDurationClip(false);
        } else {
            setHasDurationClip(true);
        }
    }

    /**
     * 计算图片的宽度
     *
     * @return 宽
     */
    public float getThumbnailsWidth() {
        // Divides the duration by 1,000,000 and multiplies by PERBITMAP_SIZE, so 2,500,000 gives
        // 2.5 × 192 = 480.
        thumbnailsWidth = ((float) getDuration() * 1.0f / 1000 / 1000 * 1.0f) * EditorConstant.PERBITMAP_SIZE;
        return thumbnailsWidth;
    }

    /**
     * 获取视频特效
     *
     * @return LsoEffect
     */
    public LSOEffect getTempLsoEffect() {
        return tempLsoEffect;
    }

    /**
     * 获取视频特效路径
     *
     * @return 视频特效路径
     */
    public String getTempEffectPath() {
        return tempEffectPath;
    }

    /**
     * 设置视频特效
     *
     * @param effectPath 视频特效路径
     * @param startTimeUs  开始时间
     * @param durationUs 时长
     * @param startPlay  是否播放
     * @return 是否设置成功
     */
    public int setLsoEffect(String effectPath, long startTimeUs, long durationUs, boolean startPlay) {
        // 数据非法直接退出设置
        if ("".equals(effectPath) || startTimeUs < 0) return -1;
        // 如果存在先移除
        removeEffect();

        // The path is stored before the null check, so after a failed add it stays set while the
        // effect is null, and removeEffect then does nothing.
        this.tempEffectPath = effectPath;
        this.tempLsoEffect = lsoConcatVideoLayer.addEffectAtCompTimeUs(effectPath, startTimeUs);
        if (tempLsoEffect == null) return -1;
        // A duration of 0 or less keeps the effect's own default length.
        if (durationUs > 0) {
            tempLsoEffect.setDisplayDurationUs(durationUs);
        }
        if (startPlay) {
            lsoConcatVideoLayer.playEffect(tempLsoEffect);
        }
        // Returns 1 on success and -1 for invalid input or when the layer gives back no effect.
        return 1;
    }

    /**
     * 添加/编辑成功后需要清空缓存数据
     */
    public void completeAddEffect() {
        // After this clears the cache, the next setLsoEffect no longer removes the effect just
        // committed.
        this.tempLsoEffect = null;
        this.tempEffectPath = "";
    }

    /**
     * 移除编辑中的特效
     */
    public void removeEffect() {
        // The cached fields are left as they are, so a later call with the same cache tries to
        // remove the same effect again.
        if (tempLsoEffect != null && !"".equalsIgnoreCase(tempEffectPath)) {
            lsoConcatVideoLayer.removeEffect(tempLsoEffect);
        }
    }

    public long getTransitionDurationUs() {
        return transitionDurationUs;
    }

    public String getTransitionPath() {
        return transitionPath;
    }

    public int getTransitionPathIndex() {
        return transitionPathIndex;
    }

    /**
     * 设置转场
     *
     * @param duration  转场时间
     * @param path      转场路径
     * @param startPlay 是否开始渲染
     */
    public void setTransition(int pathIndex, String path, long duration, boolean startPlay) {
        // An empty path is ignored; the path and index are stored only after the layer has
        // accepted the mask and duration.
        if (lsoConcatVideoLayer != null && !"".equalsIgnoreCase(path)) {
            transitionDurationUs = duration;
            lsoConcatVideoLayer.setTransitionMaskPath(path);
            lsoConcatVideoLayer.setTransitionDurationUs(duration);
            if (startPlay) {
                lsoConcatVideoLayer.playTransition();
            }
            this.transitionPath = path;
            this.transitionPathIndex = pathIndex;
        }
    }

    /**
     * 修改转场时长
     *
     * @param duration  转场时间
     * @param startPlay 是否开始渲染
     */
    public void changeTransitionDuration(long duration, boolean startPlay) {
        // Only changes a transition that already exists; with no transition set, the call is a
        // no-op.
        if (lsoConcatVideoLayer != null && transitionDurationUs != 0) {
            transitionDurationUs = duration;
            lsoConcatVideoLayer.setTransitionDurationUs(duration);
            if (startPlay) {
                lsoConcatVideoLayer.playTransition();
            }
        }
    }

    /**
     * 取消转场
     */
    public void cancelTransition() {
        if (lsoConcatVideoLayer != null) {
            lsoConcatVideoLayer.cancelTransition();
            // Resets to the same defaults the fields start with, so getTransitionDurationUs
            // returns 0 afterwards.
            transitionDurationUs = 0L;
            transitionPath = "";
            transitionPathIndex = 0;
        }
    }
}

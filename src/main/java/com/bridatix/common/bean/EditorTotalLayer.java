/*
 * Wraps one of four media kinds (a visual layer, an effect, an audio layer or an audio object)
 * behind one timing interface. The `type` field chooses which wrapped object is live. The
 * constructors fill in the wrapped objects and type. Each timing getter switches on type, reads
 * from the live object and caches the result in the matching field before returning it. The
 * setters setStartTime, setCutDuration and setDurationTime forward to the same object in the same
 * way. For mv effects the influence layer, not an effect, carries the timing.
 */
package com.bridatix.common.bean;

import com.lansosdk.box.LSOAudio;
import com.lansosdk.box.LSOEffect;
import com.lansosdk.box.videoEditor.LSOAudioLayer;
import com.lansosdk.box.videoEditor.LSOLayer;

/**
 * 用来存放包装以下四种对象
 * LSOLayer
 * LSOEffect ,
 * LSOAudioLayer,
 * LSOAudio
 */
public class EditorTotalLayer extends EditorLayerWrapper {
    /**
     * For effects this is the layer the effect acts on; for an mv effect it is the only wrapped
     * object and all timing is read from and written to it.
     */
    private LSOLayer influenceLayer;
    private LSOLayer lsoLayer;
    private LSOEffect lsoEffect;
    private LSOAudioLayer lsoAudioLayer;
    private LSOAudio lsoAudio;
    //1011: LSOAudio, 1002: LSOAudioLayer, 1003: 特效, 其余为LSOLayer
    private int type;
    /**
     * These four fields are only caches: each is overwritten by its getter and returned, and holds
     * 0 if the type matches no case.
     */
    private long startTime;
    private long durationTime;
    private long cutStartTime;
    private long cutEndTime;
    private float widthRatio, heightRatio;
    private String path;
    private String colorPath;
    private String maskPath;
    private String description; //描述
    //素材本地资源id，默认-1
    private int resId = -1;
    //用来标记是否是mv特效
    private boolean isMvEffect = false;
    /**
     * Defaults to true and changes only through setSupportAnimationInOut; nothing in this class
     * reads it for timing.
     */
    private boolean isSupportAnimationInOut = true;

    /**
     * Mv-effect form: the superclass gets no layer and index -1, and lsoEffect stays null, so
     * every effect branch must take the isMvEffect path.
     */
    public EditorTotalLayer(LSOLayer influenceLayer) {
        super(null, -1);
        this.influenceLayer = influenceLayer;
        this.type = EditorConstant.LAYER_TYPE_EFFECT;
        isMvEffect = true;
    }

    /**
     * Regular effect: timing goes through lsoEffect, while influenceLayer is only kept and
     * returned by getInfluenceLayer.
     */
    public EditorTotalLayer(LSOEffect lsoEffect, LSOLayer influenceLayer) {
        super(null, -1);
        this.lsoEffect = lsoEffect;
        this.influenceLayer = influenceLayer;
        this.type = EditorConstant.LAYER_TYPE_EFFECT;
        isMvEffect = false;
    }

    /**
     * Audio object form (type LSO_AUDIO), whose start time is measured from the player rather than
     * the composition.
     */
    public EditorTotalLayer(LSOAudio audio, String path) {
        super(null, -1);
        this.lsoAudio = audio;
        this.type = EditorConstant.LSO_AUDIO;
        this.path = path;
    }

    /**
     * Visual-layer form: the layer also goes to the superclass with its index, and the
     * caller-chosen type must be BITMAP, PIP or TEXT for the timing switches to reach lsoLayer.
     */
    public EditorTotalLayer(LSOLayer layer, int layerType, String path, int layerIndex) {
        super(layer, layerIndex);
        this.lsoLayer = layer;
        this.type = layerType;
        this.path = path;
    }

    /**
     * Same as the visual-layer form above but path stays null.
     */
    public EditorTotalLayer(LSOLayer layer, int layerType, int layerIndex) {
        super(layer, layerIndex);
        this.lsoLayer = layer;
        this.type = layerType;
    }

    /**
     * Audio-layer form: type LAYER_TYPE_AUDIO, timing read from lsoAudioLayer.
     */
    public EditorTotalLayer(LSOAudioLayer audio, String path) {
        super(null, -1);
        this.lsoAudioLayer = audio;
        this.type = EditorConstant.LAYER_TYPE_AUDIO;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getColorPath() {
        return colorPath;
    }

    public void setColorPath(String colorPath) {
        this.colorPath = colorPath;
    }

    public String getMaskPath() {
        return maskPath;
    }

    public void setMaskPath(String maskPath) {
        this.maskPath = maskPath;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setSupportAnimationInOut(boolean supportAnimationInOut) {
        isSupportAnimationInOut = supportAnimationInOut;
    }

    public boolean isSupportAnimationInOut() {
        return isSupportAnimationInOut;
    }

    public boolean isMvEffect() {
        return isMvEffect;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public LSOLayer getLsoLayer() {
        return lsoLayer;
    }

    public LSOAudioLayer getLsoAudioLayer() {
        return lsoAudioLayer;
    }

    public LSOEffect getLsoEffect() {
        return lsoEffect;
    }

    public LSOAudio getLsoAudio() {
        return lsoAudio;
    }

    public int getType() {
        return type;
    }

    public LSOLayer getInfluenceLayer() {
        return influenceLayer;
    }

    /**
     * layer在composition的开始时间, us
     */
    public long getStartTime() {
        // LSO_AUDIO asks the player-relative start, every other case the start in the composition.
        switch (type) {
            case EditorConstant.LSO_AUDIO:
                startTime = lsoAudio.getStartTimeFromPlayer();
                break;
            case EditorConstant.LAYER_TYPE_AUDIO:
                startTime = lsoAudioLayer.getStartTimeOfComp();
                break;
            case EditorConstant.LAYER_TYPE_EFFECT:
                if (isMvEffect) {
                    startTime = influenceLayer.getStartTimeOfComp();
                } else {
                    startTime = lsoEffect.getStartTimeOfComp();
                }
                break;
            case EditorConstant.LAYER_TYPE_BITMAP:
            case EditorConstant.LAYER_TYPE_PIP:
            case EditorConstant.LAYER_TYPE_TEXT:
                startTime = lsoLayer.getStartTimeOfComp();
                break;
        }
        return startTime;
    }

    @Override
    public long getDuration() {
        // For LSO_AUDIO the duration is the cut window length, e.g. cut 2,000,000 to 5,000,000 us
        // gives 3,000,000 us; all other types report their display duration.
        switch (type) {
            case EditorConstant.LSO_AUDIO:
                durationTime = lsoAudio.getCutEndUs() - lsoAudio.getCutStartUs();
                break;
            case EditorConstant.LAYER_TYPE_AUDIO:
                durationTime = lsoAudioLayer.getDisplayDurationUs();
                break;
            case EditorConstant.LAYER_TYPE_EFFECT:
                if (isMvEffect) {
                    durationTime = influenceLayer.getDisplayDurationUs();
                } else {
                    durationTime = lsoEffect.getDisplayDurationUs();
                }
                break;
            case EditorConstant.LAYER_TYPE_BITMAP:
            case EditorConstant.LAYER_TYPE_PIP:
            case EditorConstant.LAYER_TYPE_TEXT:
                durationTime = lsoLayer.getDisplayDurationUs();
                break;
        }
        return durationTime;
    }

    public long getCutStartTime() {
        // Effects have no source cut, so their composition start time is returned as the cut
        // start.
        switch (type) {
            case EditorConstant.LSO_AUDIO:
                cutStartTime = lsoAudio.getCutStartUs();
                break;
            case EditorConstant.LAYER_TYPE_AUDIO:
                cutStartTime = lsoAudioLayer.getCutStartTimeUs();
                break;
            case EditorConstant.LAYER_TYPE_EFFECT:
                if (isMvEffect) {
                    cutStartTime = influenceLayer.getStartTimeOfComp();
                } else {
                    cutStartTime = lsoEffect.getStartTimeOfComp();
                }
                break;
            case EditorConstant.LAYER_TYPE_BITMAP:
            case EditorConstant.LAYER_TYPE_PIP:
            case EditorConstant.LAYER_TYPE_TEXT:
                cutStartTime = lsoLayer.getCutStartTimeUs();
                break;
        }
        return cutStartTime;
    }

    public long getCutEndTime() {
        // For effects the end is derived as start plus display duration, e.g. start 1,000,000 us
        // plus 2,500,000 us gives 3,500,000 us.
        switch (type) {
            case EditorConstant.LSO_AUDIO:
                cutEndTime = lsoAudio.getCutEndUs();
                break;
            case EditorConstant.LAYER_TYPE_AUDIO:
                cutEndTime = lsoAudioLayer.getCutEndTimeUs();
                break;
            case EditorConstant.LAYER_TYPE_EFFECT:
                if (isMvEffect) {
                    cutEndTime = influenceLayer.getStartTimeOfComp() + influenceLayer.getDisplayDurationUs();
                } else {
                    cutEndTime = lsoEffect.getStartTimeOfComp() + lsoEffect.getDisplayDurationUs();
                }
                break;
            case EditorConstant.LAYER_TYPE_BITMAP:
            case EditorConstant.LAYER_TYPE_PIP:
            case EditorConstant.LAYER_TYPE_TEXT:
                cutEndTime = lsoLayer.getCutEndTimeUs();
                break;
        }
        return cutEndTime;
    }

    /**
     * layer整体在composition的开始起始时间,其实也就是有限显示时间
     *
     * @param startTimeMs       起始时间
     * @param durationMs        持续时间 不能为0，视频或音频不能大于原始时间，视频对应cutStartTime，cutEndTime
     * @param startTimeOffsetUs 起始cutTime相对于原来的偏移量
     * @param endTimeOffsetUs   结束cutTime相对于原来的偏移量
     * @param isLooper          是否循环
     */
    public void setCutDuration(long startTimeMs, long durationMs,
                               long startTimeOffsetUs, long endTimeOffsetUs, boolean isLooper) {
        //setStartTime设置
        setStartTime(startTimeMs);
        // Runs after setStartTime has moved the object, so each branch only adjusts length, cut
        // window or looping.
        switch (type) {
            case EditorConstant.LSO_AUDIO:
                // For an audio object only the start time is applied; the duration, offsets and
                // looping flag are not used.
                break;
            case EditorConstant.LAYER_TYPE_AUDIO:
                // Shifts the cut start by the offset but never below 0, e.g. cut start 1,000,000
                // with offset -1,500,000 becomes 0.
                long audioCutStartTime = lsoAudioLayer.getCutStartTimeUs() + startTimeOffsetUs > 0 ?
                        lsoAudioLayer.getCutStartTimeUs() + startTimeOffsetUs : 0;
                // The end is shifted without clamping; durationMs does not affect an audio layer.
                long audioCutEndTime = lsoAudioLayer.getCutEndTimeUs() + endTimeOffsetUs;
                lsoAudioLayer.setCutDurationUs(audioCutStartTime, audioCutEndTime);
                lsoAudioLayer.setLooping(isLooper);
                break;
            case EditorConstant.LAYER_TYPE_EFFECT:
                if (isMvEffect) {
                    // Effects take durationMs as their display length; offsets and isLooper have
                    // no effect here.
                    influenceLayer.setDisplayDurationUs(durationMs);
                } else {
                    lsoEffect.setDisplayDurationUs(durationMs);
                }
                break;
            case EditorConstant.LAYER_TYPE_BITMAP:
            case EditorConstant.LAYER_TYPE_TEXT:
                // Bitmap and text layers take the duration and looping flag; the cut offsets do
                // not apply to them.
                lsoLayer.setDisplayDurationUs(durationMs);
                lsoLayer.setLooping(isLooper);
                break;
            case EditorConstant.LAYER_TYPE_PIP:
                // A PIP layer moves its cut window by the offsets, with the start clamped at 0 as
                // for audio; durationMs and isLooper are not applied.
                long videoCutStartTime = lsoLayer.getCutStartTimeUs() + startTimeOffsetUs > 0 ?
                        lsoLayer.getCutStartTimeUs() + startTimeOffsetUs : 0;
                long videoCutEndTime = lsoLayer.getCutEndTimeUs() + endTimeOffsetUs;
                lsoLayer.setCutDurationUs(videoCutStartTime, videoCutEndTime);
                break;
        }
    }

    /**
     * 设置layer在composition的开始时间
     *
     * @param startTime us
     */
    public void setStartTime(long startTime) {
        // Forwards to the same object that getStartTime reads, so a following getStartTime
        // reflects this value.
        switch (type) {
            case EditorConstant.LSO_AUDIO:
                lsoAudio.setStartTimeFromPlayer(startTime);
                break;
            case EditorConstant.LAYER_TYPE_AUDIO:
                lsoAudioLayer.setStartTimeOfComp(startTime);
                break;
            case EditorConstant.LAYER_TYPE_EFFECT:
                if (isMvEffect) {
                    influenceLayer.setStartTimeOfComp(startTime);
                } else {
                    lsoEffect.setStartTimeOfComp(startTime);
                }
                break;
            case EditorConstant.LAYER_TYPE_BITMAP:
            case EditorConstant.LAYER_TYPE_PIP:
            case EditorConstant.LAYER_TYPE_TEXT:
                lsoLayer.setStartTimeOfComp(startTime);
                break;
        }
    }

    /**
     * 设置layer在composition中的持续时间
     *
     * @param duration
     */
    public void setDurationTime(long duration) {
        // Only effects and visual layers are handled; for LSO_AUDIO and LAYER_TYPE_AUDIO this call
        // changes nothing.
        switch (type) {
            case EditorConstant.LAYER_TYPE_EFFECT:
                if (isMvEffect) {
                    influenceLayer.setDisplayDurationUs(duration);
                } else {
                    lsoEffect.setDisplayDurationUs(duration);
                }
                break;
            case EditorConstant.LAYER_TYPE_BITMAP:
            case EditorConstant.LAYER_TYPE_PIP:
            case EditorConstant.LAYER_TYPE_TEXT:
                lsoLayer.setDisplayDurationUs(duration);
                break;
        }
    }

}

// Stands in for the video SDK (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.box.videoEditor;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.lansosdk.LanSongFilter.LanSongFilter;
import com.lansosdk.box.IFramePool;
import com.lansosdk.box.LSOAnimation;
import com.lansosdk.box.LSOEffect;
import com.lansosdk.box.LSOGreenMattingType;
import com.lansosdk.box.LSOLayerPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer of the editing player: a concat clip or an overlay (video, picture, gif, bitmap, text,
 * svga frames, MV). It keeps every value set on it and returns it. Times: the source lasts
 * originalDurationUs, is cut to [cutStart, cutEnd] and shows for displayDurationUs
 * ((cutEnd - cutStart) / speed unless set); a concat clip starts where the clips before it end.
 */
public class LSOLayer {
    /**
     * Keeps each layer setting only as a field that its getter returns: the filter, colour, crop,
     * mirror, matting, background, effect and animation setters draw nothing here, whereas the
     * SDK's layer renders with them, and previewing an effect, transition or animation only seeks
     * the player's time.
     */
    private final LSOEditPlayer player;
    final LSOAsset asset;
    final boolean concat;
    private final float layerWidth;
    private final float layerHeight;
    private final long originalDurationUs;
    private final float frameRate;

    private long cutStartUs;
    private long cutEndUs;
    private long displayDurationUs;
    private long startTimeOfComp;
    private float speed = 1f;
    private boolean looping;
    private boolean videoReverse;

    private float scaleWidth, scaleHeight;
    private float positionX, positionY;
    private float rotation;
    private float touchRotateAngle;
    private float opacity = 1f;
    private boolean mirrorX, mirrorY;
    private boolean touchEnable = true;
    private boolean selected;
    private String tag;
    private Object userObject;

    private LanSongFilter filter;
    private float brightness2X = 1f, contrast2X = 1f, saturation2X = 1f, whiteBalance2X = 1f, sharp2X = 1f,
            hue2X = 1f, exposure2X = 1f;
    private float beautyLevel;
    private float audioVolume = 1f;
    private final float[] cropRectPercent = {0f, 0f, 1f, 1f};
    private LSOGreenMattingType greenMattingType;

    private int backGroundColor;
    private String backGroundBitmap;
    private float backGroundBlurLevel;
    private String transitionMaskPath;
    private long transitionDurationUs;

    private final List<LSOEffect> effects = new ArrayList<>();
    private final List<LSOMosaicRect> mosaicRects = new ArrayList<>();
    private final List<LSOAnimation> animations = new ArrayList<>();

    LSOLayer(LSOEditPlayer player, LSOAsset asset, boolean concat, long startTimeOfComp) {
        this(player, asset, concat, startTimeOfComp, asset.getWidth(), asset.getHeight(), asset.durationUs, asset.frameRate);
    }

    LSOLayer(LSOEditPlayer player, Bitmap bitmap, long startTimeOfComp) {
        this(player, null, false, startTimeOfComp, bitmap == null ? 0 : bitmap.getWidth(),
                bitmap == null ? 0 : bitmap.getHeight(), LSOAsset.PICTURE_DURATION_US, 25);
    }

    LSOLayer(LSOEditPlayer player, IFramePool pool, long startTimeOfComp) {
        this(player, null, false, startTimeOfComp, pool.getWidth(), pool.getHeight(),
                pool.getDurationUs() > 0 ? pool.getDurationUs() : LSOAsset.PICTURE_DURATION_US, 25);
    }

    private LSOLayer(LSOEditPlayer player, LSOAsset asset, boolean concat, long startTimeOfComp, float width, float height,
                     long durationUs, float frameRate) {
        this.player = player;
        this.asset = asset;
        this.concat = concat;
        this.startTimeOfComp = startTimeOfComp;
        this.layerWidth = width;
        this.layerHeight = height;
        this.originalDurationUs = durationUs;
        this.frameRate = frameRate;
        this.cutEndUs = durationUs;
        this.displayDurationUs = durationUs;
        resetScaleSize();
        setPosition(LSOLayerPosition.CENTER);
    }

    boolean isPictureOrBitmap() {
        return asset == null || asset.picture;
    }

    // ---- time ----

    public long getOriginalDurationUs() {
        return originalDurationUs;
    }

    public long getStartTimeOfComp() {
        return concat ? player.concatStartOf(this) : startTimeOfComp;
    }

    /** Moves an overlay; a concat clip's start follows the clips before it. */
    public void setStartTimeOfComp(long us) {
        startTimeOfComp = Math.max(0, us);
    }

    public long getDisplayDurationUs() {
        return displayDurationUs;
    }

    public void setDisplayDurationUs(long us) {
        if (us > 0) {
            displayDurationUs = us;
        }
    }

    public long getThumbnailDurationUs() {
        return displayDurationUs;
    }

    public long getCutStartTimeUs() {
        return cutStartUs;
    }

    public long getCutEndTimeUs() {
        return cutEndUs;
    }

    /** Cuts the source to [startUs, endUs] (within the source); the display follows at the current speed. */
    public void setCutDurationUs(long startUs, long endUs) {
        startUs = Math.max(0, startUs);
        endUs = Math.min(originalDurationUs, endUs);
        if (endUs <= startUs) {
            return;
        }
        cutStartUs = startUs;
        cutEndUs = endUs;
        displayDurationUs = (long) ((endUs - startUs) / speed);
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public float getVideoSpeed() {
        return speed;
    }

    public void setVideoSpeed(float speed) {
        if (speed > 0) {
            this.speed = speed;
            displayDurationUs = (long) ((cutEndUs - cutStartUs) / speed);
        }
    }

    public boolean isVideoReverse() {
        return videoReverse;
    }

    void setVideoReverse(boolean reverse) {
        videoReverse = reverse;
    }

    public int getFrameIntervalUs() {
        return (int) (1_000_000f / frameRate);
    }

    public boolean isConcatBitmapLayer() {
        return concat && isPictureOrBitmap();
    }

    // ---- size, place, look ----

    public float getLayerWidth() {
        return layerWidth;
    }

    public float getLayerHeight() {
        return layerHeight;
    }

    public float getScaleWidth() {
        return scaleWidth;
    }

    public float getScaleHeight() {
        return scaleHeight;
    }

    public void setScaledValue(float width, float height) {
        scaleWidth = width;
        scaleHeight = height;
    }

    /** Back to the default size: a concat clip fits the composition, an overlay keeps its own size. */
    public void resetScaleSize() {
        int cw = player.getCompWidth();
        int ch = player.getCompHeight();
        if (concat && cw > 0 && ch > 0 && layerWidth > 0 && layerHeight > 0) {
            float f = Math.min(cw / layerWidth, ch / layerHeight);
            setScaledValue(layerWidth * f, layerHeight * f);
        } else {
            setScaledValue(layerWidth, layerHeight);
        }
    }

    public float getPositionX() {
        return positionX;
    }

    public float getPositionY() {
        return positionY;
    }

    /** The layer's centre in composition pixels. */
    public void setPosition(float x, float y) {
        positionX = x;
        positionY = y;
    }

    public void setPosition(LSOLayerPosition position) {
        float cw = player.getCompWidth();
        float ch = player.getCompHeight();
        float x = cw / 2, y = ch / 2;
        float hw = scaleWidth / 2, hh = scaleHeight / 2;
        switch (position) {
            case LEFT_TOP: x = hw; y = hh; break;
            case LEFT_BOTTOM: x = hw; y = ch - hh; break;
            case RIGHT_TOP: x = cw - hw; y = hh; break;
            case RIGHT_BOTTOM: x = cw - hw; y = ch - hh; break;
            case LEFT: x = hw; break;
            case TOP: y = hh; break;
            case RIGHT: x = cw - hw; break;
            case BOTTOM: y = ch - hh; break;
            default: break;
        }
        setPosition(x, y);
    }

    /** The centre in the player view's pixels (composition pixels scaled to the view). */
    public PointF getCenterPositionInView() {
        float f = player.viewScale();
        return new PointF(positionX * f, positionY * f);
    }

    public void setCenterPositionInView(float x, float y) {
        float f = player.viewScale();
        setPosition(x / f, y / f);
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float angle) {
        rotation = angle;
    }

    public void setTouchRotateAngle(float angle) {
        touchRotateAngle = angle;
    }

    public float getOpacityPercent() {
        return opacity;
    }

    public void setOpacityPercent(float percent) {
        opacity = percent;
    }

    public void setLayerMirror(boolean mirrorX, boolean mirrorY) {
        this.mirrorX = mirrorX;
        this.mirrorY = mirrorY;
    }

    public boolean isMirrorX() {
        return mirrorX;
    }

    public boolean isMirrorY() {
        return mirrorY;
    }

    public void setCropRectPercent(float x, float y, float width, float height) {
        cropRectPercent[0] = x;
        cropRectPercent[1] = y;
        cropRectPercent[2] = width;
        cropRectPercent[3] = height;
    }

    public void setFilter(LanSongFilter filter) {
        this.filter = filter;
    }

    public float getBrightnessPercent2X() {
        return brightness2X;
    }

    public void setBrightnessPercent2X(float v) {
        brightness2X = v;
    }

    public float getContrastFilterPercent2X() {
        return contrast2X;
    }

    public void setContrastFilterPercent2X(float v) {
        contrast2X = v;
    }

    public float getSaturationFilterPercent2X() {
        return saturation2X;
    }

    public void setSaturationFilterPercent2X(float v) {
        saturation2X = v;
    }

    public float getWhiteBalanceFilterPercent2X() {
        return whiteBalance2X;
    }

    public void setWhiteBalanceFilterPercent2X(float v) {
        whiteBalance2X = v;
    }

    public float getSharpFilterPercent2X() {
        return sharp2X;
    }

    public void setSharpFilterPercent2X(float v) {
        sharp2X = v;
    }

    public float getHueFilterPercent2X() {
        return hue2X;
    }

    public void setHueFilterPercent2X(float v) {
        hue2X = v;
    }

    public float getExposurePercent2X() {
        return exposure2X;
    }

    public void setExposurePercent2X(float v) {
        exposure2X = v;
    }

    public float getBeautyLevel() {
        return beautyLevel;
    }

    public void setBeautyLevel(float level) {
        beautyLevel = level;
    }

    public void setGreenMattingType(LSOGreenMattingType type) {
        greenMattingType = type;
    }

    public boolean isGreenMatting() {
        return greenMattingType != null;
    }

    public void setBackGroundColor(int color) {
        backGroundColor = color;
        backGroundBitmap = null;
        backGroundBlurLevel = 0;
    }

    public void setBackGroundBitmap(String path) {
        backGroundBitmap = path;
        backGroundBlurLevel = 0;
    }

    public void setBackGroundBlurLevel(float level) {
        backGroundBlurLevel = level;
        backGroundBitmap = null;
    }

    // ---- audio ----

    public float getAudioVolume() {
        return audioVolume;
    }

    public void setAudioVolume(float volume) {
        audioVolume = volume;
    }

    // ---- state ----

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean getTouchEnable() {
        return touchEnable;
    }

    public void setTouchEnable(boolean enable) {
        touchEnable = enable;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Object getUserObject() {
        return userObject;
    }

    public void setUserObject(Object object) {
        userObject = object;
    }

    // ---- effects, transitions, animations (previewing one seeks the player to where it shows) ----

    public LSOEffect addEffectAtCompTimeUs(String path, long atCompUs) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        LSOEffect effect = new LSOEffect(path, atCompUs);
        effects.add(effect);
        return effect;
    }

    public void playEffect(LSOEffect effect) {
        if (effect != null && effects.contains(effect)) {
            player.seekToTimeUs(effect.getStartTimeOfComp());
        }
    }

    public void removeEffect(LSOEffect effect) {
        effects.remove(effect);
    }

    public void addMosaicRect(LSOMosaicRect rect) {
        mosaicRects.add(rect);
    }

    public void removeMosaicRect(LSOMosaicRect rect) {
        mosaicRects.remove(rect);
    }

    public List<LSOMosaicRect> getMosaicRects() {
        return mosaicRects;
    }

    public void setTransitionMaskPath(String path) {
        transitionMaskPath = path;
    }

    public void setTransitionDurationUs(long us) {
        transitionDurationUs = Math.max(0, Math.min(us, displayDurationUs));
    }

    /** Where the transition to the next clip starts, from this clip's start; 0 without a transition. */
    public long getTransitionStartTimeOfComp() {
        return transitionDurationUs > 0 ? displayDurationUs - transitionDurationUs : 0;
    }

    public void playTransition() {
        if (transitionDurationUs > 0) {
            player.seekToTimeUs(getStartTimeOfComp() + getTransitionStartTimeOfComp());
        }
    }

    public void cancelTransition() {
        transitionMaskPath = null;
        transitionDurationUs = 0;
    }

    public LSOAnimation setAnimationAtLayerHead(String path) {
        return addAnimation(path, 0);
    }

    public LSOAnimation setAnimationAtLayerEnd(String path) {
        return addAnimation(path, Math.max(0, displayDurationUs - LSOAnimation.DEFAULT_DURATION_US));
    }

    public LSOAnimation addAnimationAtCompTimeUs(String path, long atCompUs) {
        return addAnimation(path, Math.max(0, atCompUs - getStartTimeOfComp()));
    }

    private LSOAnimation addAnimation(String path, long startInLayerUs) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        LSOAnimation animation = new LSOAnimation(path, startInLayerUs);
        animations.add(animation);
        return animation;
    }

    public void playAnimation(LSOAnimation animation) {
        if (animation != null && animations.contains(animation)) {
            player.seekToTimeUs(getStartTimeOfComp() + animation.getStartTimeUs());
        }
    }

    public void removeAnimation(LSOAnimation animation) {
        animations.remove(animation);
    }

    public void removeAllAnimationList() {
        animations.clear();
    }
}

/*
 * Keeps an LSOEditPlayer's timeline and two parallel lists in step: the concatenated main clips in
 * connectLayers, each wrapped as EditorConnectLayer, and the overlays (stickers, watermarks, text,
 * audio, effects, picture-in-picture) in addedLayers, each wrapped as EditorTotalLayer. Most edits
 * ask the player to change its timeline and then, inside the completion callback, mirror the
 * result into these lists, renumber clip positions, notify the registered listeners and recompute
 * durations through updateInfo or calcAddedLayersMaxDurationUs. currentPosition marks the selected
 * main clip and is the default target of cut, speed, background, effect and key-frame calls.
 * saveAllOperation serialises both lists to a JSON draft, and loadDraftBoxAsync replays one onto
 * clips that are already concatenated: speed and cuts first, then clip properties and synchronous
 * overlays, then a callback chain of reversals followed by effects and picture-in-picture layers,
 * ending with onLoadCacheEnd.
 */
package com.bridatix.editvideo.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.bridatix.common.EditorThreadPoolExecutor;
import com.bridatix.common.bean.EditorConnectLayer;
import com.bridatix.common.bean.EditorConstant;
import com.bridatix.common.bean.EditorLSCoordinatePointLine;
import com.bridatix.common.bean.EditorLayerWrapper;
import com.bridatix.common.bean.EditorMediaBean;
import com.bridatix.common.bean.EditorTextInfo;
import com.bridatix.common.bean.EditorTotalLayer;
import com.bridatix.common.callback.EditorOnAddTotalLayerListener;
import com.bridatix.common.util.EditorFileUtil;
import com.bridatix.common.util.EditorLocalMediaLoader;
import com.bridatix.common.view.EditorCustomText;
import com.bridatix.editvideo.R;
import com.bridatix.editvideo.decoder.EditorSvgaDecoder;
import com.bridatix.editvideo.util.EditorEditIconManager;
import com.lansosdk.box.IFramePool;
import com.lansosdk.box.LSOEffect;
import com.lansosdk.box.LSOGreenMattingType;
import com.lansosdk.box.LSOLog;
import com.lansosdk.box.LSORatioType;
import com.lansosdk.box.OnCreateListener;
import com.lansosdk.box.OnVideoReverseListener;
import com.lansosdk.box.videoEditor.LSOAsset;
import com.lansosdk.box.videoEditor.LSOAudioLayer;
import com.lansosdk.box.videoEditor.LSOEditPlayer;
import com.lansosdk.box.videoEditor.LSOLayer;
import com.lansosdk.box.videoEditor.LSOMosaicRect;
import com.lansosdk.box.videoEditor.OnAddAssetProgressListener;
import com.lansosdk.box.videoEditor.OnAddLSOLayerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频编辑管理类
 * 管理拼接视频以及已添加的音频/贴纸/水印/文字/特效/画中画图层
 */

public class EditorEditManager {

    /**
     * Set once in the constructor from the device API level: true on API 29 and above, false
     * below.
     */
    public boolean isQ;

    /**
     * Taken from the player in the constructor; used to decode drawable resources, read string
     * resources and look up filters, animations and transitions from EditorEditIconManager.
     */
    private Context context;

    /**
     * Callback for concatenating, copying or replacing main clips: onProgress relays the player's
     * progress triple unchanged, and onComplete receives the player's new LSOLayers after they
     * have been mirrored into connectLayers.
     */
    public interface OnConnectVideoListener {
        void onProgress(int index, int percent, int total);

        void onComplete(List<LSOLayer> layers);
    }

    /**
     * Same as OnConnectVideoListener, but onComplete also receives the insert index that was
     * computed from the playhead before the insert started, so the caller knows where the clip
     * landed.
     */
    public interface OnPipToConnectListener {
        void onProgress(int index, int percent, int total);

        void onComplete(List<LSOLayer> layers, int insertIndex);
    }

    /**
     * Reports progress and completion of an MV effect preview; onComplete gets the player's list,
     * whose first entry has already been stored as the pending mvEffect.
     */
    public interface OnAddedMvLayerProgressListener {
        void onProgress(int index, int percent, int total);

        void onComplete(List<LSOLayer> layers);
    }

    /**
     * Used by the picture-in-picture methods; onAddComplete receives a fresh one-element list
     * built in the callback, not the manager's own addedLayers.
     */
    public interface OnAddedLayerAsyncListener {
        void onProgress(int index, int percent, int total);

        void onAddComplete(List<EditorTotalLayer> layers);
    }

    /**
     * Told when an overlay enters or leaves addedLayers; tag is the element type string such as
     * "sticker", "subtitle", "audio" or "effect".
     */
    public interface OnAddedLayerListener {
        void onAddLayer(EditorTotalLayer layer, String tag);

        void onDeleteAddedLayer(EditorTotalLayer layer);
    }

    /**
     * isTouch is true when checkLayer changes the selection and false when
     * autoChangeCurrentPosition follows the playhead.
     */
    public interface OnCurrentLayerChangeListener {
        void onCurrentLayerChange(int oldIndex, int newIndex, boolean isTouch);
    }

    /**
     * Index-based events on connectLayers: onInsertVideo fires before an insert with the target
     * index, onAddVideo after it with every new index, onDeleteVideo after removal, and
     * onReplaceVideo after a replacement or a speed change.
     */
    public interface OnConnectVideoEventListener {
        void onAddVideo(int[] index);

        void onInsertVideo(int index);

        void onDeleteVideo(int index);

        void onReplaceVideo(int index);
    }

    /**
     * onCompleted passes through the player's success flag; the draft loader continues its chain
     * whatever the flag is.
     */
    public interface OnReverseVideoProgressListener {
        void onProgress(int percent);

        void onCompleted(boolean isSuccess);
    }

    /**
     * Reports each step of draft loading so the UI can mirror it: cuts, transitions and reversals
     * per clip index, each restored picture-in-picture layer, and finally onLoadCacheEnd once the
     * last asynchronous step has run.
     */
    public interface OnLoadVideoCacheListener {
        void onCutoffVideo(int index, long startTimeUs, long endTimeUs);

        void onSetTransition(int transitionID, int index, long transitionDurationUs);

        void onVideoReverse(int index);

        void onAddedPIP(EditorTotalLayer layer);

        void onLoadCacheEnd();
    }


    /**
     * Index into connectLayers of the selected clip. Getters bound-check it because it can be -1
     * or past the end; calculateInsertIndex may clamp it to the list size.
     */
    private int currentPosition = 0;
    /**
     * Snapshot of main-clip volumes taken by setMute, indexed like connectLayers at that moment
     * and read back by cancelMute.
     */
    float[] volume;
    /**
     * Snapshot sized to addedLayers by setMute; only entries of audio overlays are filled, others
     * stay 0 and are never read.
     */
    float[] layerVolume;
    /**
     * Main clips in playback order; each wrapper's position is renumbered after every insert or
     * delete so it equals its list index.
     */
    private List<EditorConnectLayer> connectLayers = new ArrayList<>();
    /**
     * Overlays in the order they were added; this order becomes the order field of each saved
     * overlay item.
     */
    private List<EditorTotalLayer> addedLayers = new ArrayList<>();

    private LSOEditPlayer editPlayer;
    private int mVideoThumbnailsCount;
    /**
     * Timeline length in microseconds as computed by updateInfo; the add methods use it to fit an
     * overlay's display duration before the end.
     */
    private long mTotalDurationUs = 0;
    /**
     * Becomes true on the first cut and is not reset anywhere in this class.
     */
    private boolean isCutoffVideo = false;
    /**
     * MV effect layer that has been added to the player but not yet committed;
     * addLSOMvEffectComplete commits it and cancelLSOMvEffect removes it from the player.
     */
    private LSOLayer mvEffect;
    /**
     * Last ratio passed to setVideoSizeRatio.
     */
    private LSORatioType lsoRatioType = LSORatioType.RATIO_NONE;
    private OnAddedLayerListener onAddedLayerListener;
    private OnConnectVideoEventListener onConnectVideoEventListener;
    private OnCurrentLayerChangeListener onCurrentLayerChangeListener;
    private OnLoadVideoCacheListener onLoadVideoCacheListener;
    /**
     * Both key-frame listeners are handed to every EditorConnectLayer created here, so they must
     * be set before clips are added to reach those clips.
     */
    private EditorLayerWrapper.OnPassKeyFrameListener onPassKeyFrameListener;
    private EditorLayerWrapper.OnKeyFrameListener onKeyFrameListener;
    /**
     * Public flag for callers; nothing in this class reads or writes it.
     */
    public boolean loadingVideoCache = false;
    /**
     * Cursor into asyncPlayerOperationIndexes; each finished effect or picture-in-picture step
     * increments it before recursing into loadAsyncPlayerOperation.
     */
    private int asyncPlayerOperationIndex = 0;// 草稿箱加载: 特效/画中画操作使用
    /**
     * Indexes into the draft's overlay items, collected by loadOverLayItem for the steps that must
     * wait until reversals are done.
     */
    private List<Integer> asyncPlayerOperationIndexes = new ArrayList<>();// 草稿箱加载: 特效/画中画操作使用

    /**
     * Cursor into asyncOperationIndexes, incremented in the reversal completion callback before
     * the next step.
     */
    private int asyncOperationIndex = 0;// 草稿箱加载: 倒放操作使用
    /**
     * Main-clip positions whose saved item is reversed, collected by loadConcatItem in ascending
     * order.
     */
    private List<Integer> asyncOperationIndexes = new ArrayList<>();// 草稿箱加载: 倒放操作使用

    /**
     * Source paths of the pending mvEffect; copied onto the EditorTotalLayer when it is committed
     * and reset to "" afterwards, so they always describe the current pending effect only.
     */
    private String mvColorPath = "";
    private String mvMaskPath = "";
    /**
     * Value last returned by calcAddedLayersMaxDurationUs, kept so callers can read it without
     * recomputing.
     */
    private long lastCalcAddedLayersMaxDurationUs;

    /**
     * The player must already have a Context, since all resource and asset lookups here go through
     * it.
     */
    public EditorEditManager(LSOEditPlayer editPlayer) {
        this.editPlayer = editPlayer;
        context = editPlayer.getContext();
        if (Build.VERSION.SDK_INT >= 29) {
            isQ = true;
        } else {
            isQ = false;
        }
    }

    public List<EditorConnectLayer> getConnectLayers() {
        return connectLayers;
    }

    public List<EditorTotalLayer> getAddedLayers() {
        return addedLayers;
    }

    /**
     * Returns the player layer behind the selected clip, or null when currentPosition is -1 or
     * beyond the list.
     */
    public LSOLayer getCurrentLayer() {
        if (currentPosition < 0 || currentPosition >= connectLayers.size()) {
            return null;
        }
        return connectLayers.get(currentPosition).getLsoConcatVideoLayer();
    }

    public LSOLayer getLayerByIndex(int index) {
        if (index >= 0 && index < connectLayers.size()) {
            return connectLayers.get(index).getLsoConcatVideoLayer();
        }
        return null;
    }

    public EditorConnectLayer getConnectLayer(int position) {
        if (position >= 0 && position < connectLayers.size()) {
            return connectLayers.get(position);
        }
        return null;
    }

    public EditorConnectLayer getCurrentConnectLayer() {
        if (currentPosition >= 0 && currentPosition < connectLayers.size()) {
            return connectLayers.get(currentPosition);
        }
        return null;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }


    /**
     * Clearing every selection first keeps at most one clip selected. An index of -1 or past the
     * end leaves nothing selected and currentPosition unchanged. The listener is called before
     * currentPosition is updated so it receives both old and new index, and only when they differ.
     */
    public void checkLayer(int index) {
        unselectedAllLayer();
        if (index == -1 || index >= connectLayers.size()) {
            return;
        }
        getLayerByIndex(index).setSelected(true);
        if (currentPosition != index) {
            onCurrentLayerChangeListener.onCurrentLayerChange(currentPosition, index, true);
        }
        currentPosition = index;
    }

    /**
     * Follows the playhead: a single clip is always current. Otherwise each clip's thumbnail
     * duration is subtracted until the remainder is zero or below, which marks the clip holding
     * the playhead. Example with clips of 3 s and 4 s at 5 s: 5-3=2 keeps going, 2-4=-2 picks clip
     * 1. A time past the end changes nothing.
     */
    public void autoChangeCurrentPosition(long currentTime) {
        if (connectLayers.size() == 1) {
            currentPosition = 0;
            return;
        }

        for (int i = 0; i < connectLayers.size(); i++) {
            currentTime -= getLayerByIndex(i).getThumbnailDurationUs();
            if (currentTime > 0) {
                continue;
            }
            if (currentPosition != i) {
                // When the candidate clip has a transition and the playhead sits within its last
                // transition-duration span, the switch is postponed. Example: remainder -0.5 s and
                // a 1 s transition gives 0.5 > 0, so the selection stays; at -2 s it switches.
                if (getConnectLayer(i).getTransitionDurationUs() != 0 && currentTime + getConnectLayer(i).getTransitionDurationUs() > 0) {
                    return;
                }

                if (onCurrentLayerChangeListener != null) {
                    onCurrentLayerChangeListener.onCurrentLayerChange(currentPosition, i, false);
                }
                currentPosition = i;
            }
            return;
        }
    }


    /**
     * Total equals the sum of clip durations unless the player reports a longer composition, for
     * example when an overlay runs past the last clip. Example: clips 3 s + 4 s = 7 s with a 9 s
     * player duration gives 9 s.
     */
    public void updateInfo() {
        mTotalDurationUs = 0;
        for (int i = 0; i < connectLayers.size(); i++) {
            mTotalDurationUs += connectLayers.get(i).getDuration();
        }
        if (editPlayer.getDurationUs() > mTotalDurationUs) {
            mTotalDurationUs = editPlayer.getDurationUs();
        }
    }

    /**
     * Start times are truncated to whole seconds: 2,500,000 µs becomes 2. Returns null rather than
     * an empty list when there are no clips.
     */
    public List<Integer> getAllVideoStartTime() {
        if (connectLayers == null || connectLayers.size() == 0) {
            return null;
        }
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < connectLayers.size(); i++) {
            list.add((int) (connectLayers.get(i).getStartTimeUs() / 1000 / 1000));
        }
        return list;
    }

    public long getTotalDurationUs() {
        return mTotalDurationUs;
    }

    /**
     * Sums each clip's cut window, end minus start. Example: cuts 1-3 s and 0-2 s give 4 s.
     * Returns -1 only when no clip is selected.
     */
    public long getCutDurationUs() {
        if (currentPosition == -1) {
            return -1;
        }
        long cutDurationUs = 0;
        for (int i = 0; i < connectLayers.size(); i++) {
            cutDurationUs += (connectLayers.get(i).getLsoConcatVideoLayer().getCutEndTimeUs() - connectLayers.get(i).getLsoConcatVideoLayer().getCutStartTimeUs());
        }
        return cutDurationUs;
    }

    /**
     * 计算相对当前子视频的时间
     *
     * @param stickerStartTime
     * @return
     */
    public long calculateRelativeTime(long stickerStartTime) {
        // Converts a composition time to a time inside the current clip by subtracting the
        // durations of earlier clips. Example with clips 3 s and 4 s and clip 1 current: 5 s
        // becomes 2 s. If the time falls inside an earlier clip, the offset in that clip is
        // returned instead: 2 s gives 2-3=-1, plus 3 = 2 s. Position 0 or -1 returns the time
        // unchanged.
        if (currentPosition < 1) {
            return stickerStartTime;
        }

        for (int i = 0; i < currentPosition; i++) {
            stickerStartTime -= getLayerByIndex(i).getThumbnailDurationUs();
            if (stickerStartTime < 0) {
                return stickerStartTime + getLayerByIndex(i).getThumbnailDurationUs();
            }
        }
        return stickerStartTime;
    }

    /**
     * 计算添加视频图层的插入位置
     *
     * @param currentTimeUs
     * @return
     */
    private int calculateInsertIndex(long currentTimeUs) {
        // Chooses whether a new clip goes before or after the current one, depending on which half
        // of the current clip the playhead is in. A current position at or past the end is clamped
        // to the list size, which also changes currentPosition.
        if (currentTimeUs == 0 && this.currentPosition == 0) {
            return 0;
        }

        if (this.currentPosition >= connectLayers.size()) {
            this.currentPosition = connectLayers.size();
            return connectLayers.size();
        }

        // When the previous clip carries a transition, the gap between its thumbnail duration and
        // its transition start, if no larger than TRANSITION_MAX_DURATION, is added back before
        // the comparison. Example without a transition: clips 3 s and 4 s, clip 1 current,
        // playhead 6 s: 6-3=3 is more than 4/2, so index 2; at 4 s, 1 is not, so index 1.
        if (this.currentPosition >= 1) {
            long connectItemDuration = getLayerByIndex(this.currentPosition - 1).getThumbnailDurationUs();
            long compensateDuration = 0;

            if (getLayerByIndex(this.currentPosition - 1).getTransitionStartTimeOfComp() != 0) {
                long intervalDuration = connectItemDuration - getLayerByIndex(this.currentPosition - 1).getTransitionStartTimeOfComp();
                if (Math.abs(intervalDuration) <= EditorConstant.TRANSITION_MAX_DURATION) {
                    compensateDuration = Math.abs(intervalDuration);
                }
            }

            for (int i = 0; i < currentPosition; i++) {
                if (currentPosition - 1 == i) {
                    currentTimeUs = currentTimeUs + compensateDuration;
                }

                currentTimeUs -= getLayerByIndex(i).getThumbnailDurationUs();
            }

            if (currentTimeUs > (getLayerByIndex(currentPosition).getThumbnailDurationUs() + compensateDuration) / 2) {
                return currentPosition + 1;
            } else {
                return currentPosition;
            }
        } else {
            if (currentTimeUs > getLayerByIndex(currentPosition).getThumbnailDurationUs() / 2) {
                return currentPosition + 1;
            } else {
                return currentPosition;
            }
        }
    }

    /**
     * 根据时间计算位置
     *
     * @param time
     * @return
     */

    private int calculatePositionByTime(long time) {
        // Maps a composition time to a clip index by subtracting each clip's duration. A time
        // exactly on a boundary belongs to the earlier clip: with 3 s and 4 s clips, 3 s gives 0
        // and 3.1 s gives 1. Times past the end give the last index; an empty list gives -1.
        for (int index = 0; index < connectLayers.size(); index++) {
            time = time - connectLayers.get(index).getDuration();
            if (time <= 0) {
                return index;
            }
        }
        return connectLayers.size() - 1;
    }


    /**
     * Appends a copied clip. The wrapper is created with the current size as its position, which
     * is the index it occupies once added, and gets both key-frame listeners so key-frame
     * callbacks reach the UI.
     */
    private void copyToConnectLayers(LSOLayer lsoConcatVideoLayer, String path, EditorConnectLayer copyLayer) {
        EditorConnectLayer connectLayer = new EditorConnectLayer(lsoConcatVideoLayer, connectLayers.size());
        connectLayer.setOnPassKeyFrameListener(onPassKeyFrameListener);
        connectLayer.setOnKeyFrameListener(onKeyFrameListener);
        connectLayer.setPath(path);
        connectLayers.add(connectLayer);

        int[] sub = {connectLayers.size() - 1};
        if (onConnectVideoEventListener != null) {
            onConnectVideoEventListener.onAddVideo(sub);
        }

        updateInfo();
    }

    /**
     * Inserts a copied clip in the middle. onInsertVideo fires before the list changes, the new
     * wrapper is inserted, every wrapper is renumbered so positions match indexes again, then
     * onAddVideo reports the new index and the totals are recomputed.
     */
    private void copyToConnectLayers(LSOLayer lsoConcatVideoLayer, String path, EditorConnectLayer copyLayer, int insertPosition) {
        int[] sub = new int[1];
        if (onConnectVideoEventListener != null) {
            onConnectVideoEventListener.onInsertVideo(insertPosition);
        }

        EditorConnectLayer connectLayer = new EditorConnectLayer(lsoConcatVideoLayer, connectLayers.size());
        connectLayer.setOnPassKeyFrameListener(onPassKeyFrameListener);
        connectLayer.setOnKeyFrameListener(onKeyFrameListener);
        connectLayer.setPath(path);
        connectLayers.add(insertPosition, connectLayer);
        sub[0] = insertPosition;
        for (int i = 0; i < connectLayers.size(); i++) {
            connectLayers.get(i).setPosition(i);
        }

        if (onConnectVideoEventListener != null) {
            onConnectVideoEventListener.onAddVideo(sub);
        }

        updateInfo();
    }

    /**
     * Appends several clips, pairing the i-th layer with the i-th path, so path must hold at least
     * as many entries as layers. Every new index is collected into sub and reported in a single
     * onAddVideo call.
     */
    private void addToConnectLayers(List<LSOLayer> layers, List<String> path) {
        int[] sub = new int[layers.size()];
        for (int i = 0; i < layers.size(); i++) {
            EditorConnectLayer connectLayer = new EditorConnectLayer(layers.get(i), connectLayers.size());
            connectLayer.setOnPassKeyFrameListener(onPassKeyFrameListener);
            connectLayer.setOnKeyFrameListener(onKeyFrameListener);
            connectLayer.setPath(path.get(i));
            connectLayers.add(connectLayer);
            sub[i] = connectLayers.size() - 1;
        }

        if (onConnectVideoEventListener != null) {
            onConnectVideoEventListener.onAddVideo(sub);
        }

        updateInfo();
    }

    /**
     * Inserts the layers consecutively from insertPosition. Example: adding X and Y at 1 into [A,
     * B, C] gives [A, X, Y, B, C] and reports {1, 2}. The renumbering loop fixes the positions of
     * the new wrappers and of every clip pushed back.
     */
    private void addToConnectLayers(List<LSOLayer> layers, int insertPosition, List<String> path) {
        int[] sub = new int[layers.size()];
        if (onConnectVideoEventListener != null) {
            onConnectVideoEventListener.onInsertVideo(insertPosition);
        }

        for (int i = 0; i < layers.size(); i++) {
            EditorConnectLayer connectLayer = new EditorConnectLayer(layers.get(i), connectLayers.size());
            connectLayer.setOnPassKeyFrameListener(onPassKeyFrameListener);
            connectLayer.setOnKeyFrameListener(onKeyFrameListener);
            connectLayer.setPath(path.get(i));
            connectLayers.add(insertPosition + i, connectLayer);
            sub[i] = insertPosition + i;
        }
        for (int i = 0; i < connectLayers.size(); i++) {
            connectLayers.get(i).setPosition(i);
        }

        if (onConnectVideoEventListener != null) {
            onConnectVideoEventListener.onAddVideo(sub);
        }

        updateInfo();
    }

    /**
     * Builds a fresh wrapper for the replacement layer and copies only the old clip's background
     * onto it: the blur level when not 0, the colour when it starts with '#' and is not black, and
     * the background image when its path is not empty. The colour string must be non-null and
     * parse with Color.parseColor.
     */
    private void replaceConnectLayer(LSOLayer lsoConcatVideoLayer, int position, String path) {
        EditorConnectLayer replaceLayer = connectLayers.get(position);
        EditorConnectLayer connectLayer = new EditorConnectLayer(lsoConcatVideoLayer, position);
        connectLayer.setOnPassKeyFrameListener(onPassKeyFrameListener);
        connectLayer.setOnKeyFrameListener(onKeyFrameListener);
        connectLayer.setPath(path);
        if (replaceLayer.getBackgroundBlurLevel() != 0) {
            connectLayer.setBackgroundBlurLevel(replaceLayer.getBackgroundBlurLevel());
        }
        if (!"".equalsIgnoreCase(replaceLayer.getBackgroundColor())) {
            if (replaceLayer.getBackgroundColor().charAt(0) == '#') {
                if (!"#000000".equalsIgnoreCase(replaceLayer.getBackgroundColor())) {
                    connectLayer.setBackgroundColor(Color.parseColor(replaceLayer.getBackgroundColor()));
                }
            }
        }
        if (!"".equalsIgnoreCase(replaceLayer.getBackgroundPath())) {
            connectLayer.setBackgroundPath(replaceLayer.getBackgroundPath());
        }

        connectLayers.set(position, connectLayer);

        if (onConnectVideoEventListener != null) {
            onConnectVideoEventListener.onReplaceVideo(position);
        }

        updateInfo();
    }

    /**
     * Removes the selected clip with the player's removeLayerAsync; deleteConcatLayer uses
     * removeConcatLayerAsync instead.
     */
    public int deleteCurrentLayer() {
        return deleteConnectLayer(currentPosition, false);
    }

    public int deleteConcatLayer(int position) {
        return deleteConnectLayer(position, true);
    }

    /**
     * Order matters: the path is deselected in the media picker, the transition on the preceding
     * clip (or on the clip itself when it is first) is cancelled, the player removes the layer,
     * the list drops it, currentPosition moves back by one whenever it is above 0, listeners hear
     * the index, positions are renumbered and the composition duration is pushed again. The
     * position must be valid; it is returned unchanged.
     */
    public int deleteConnectLayer(int position, boolean isReplace) {
        EditorLocalMediaLoader.getInstance(editPlayer.getContext().getApplicationContext()).cancelSelected(connectLayers.get(position).getPath());

        if (position - 1 >= 0) {
            connectLayers.get(position - 1).cancelTransition();
        } else {
            connectLayers.get(position).cancelTransition();
        }

        if (isReplace) {
            editPlayer.removeConcatLayerAsync(connectLayers.get(position).getLsoConcatVideoLayer());
        } else {
            editPlayer.removeLayerAsync(connectLayers.get(position).getLsoConcatVideoLayer());
        }
        connectLayers.remove(position);

        if (currentPosition > 0) {
            currentPosition--;
        }

        if (onConnectVideoEventListener != null) {
            onConnectVideoEventListener.onDeleteVideo(position);
        }

        for (int i = 0; i < connectLayers.size(); i++) {
            connectLayers.get(i).setPosition(i);
        }

        calcAddedLayersMaxDurationUs(0);
        return position;
    }

    /**
     * Null or empty input throws before any work. The paths are copied up front because the
     * completion callback pairs them by order with the layers the player returns.
     */
    public void connectLayer(List<EditorMediaBean> paths, OnConnectVideoListener onConnectVideoListener) throws Exception {
        if (paths == null || paths.size() == 0) {
            throw new Exception("resource path is null");
        }
        List<String> addedPaths = new ArrayList<>();

        for (EditorMediaBean path : paths) {
            addedPaths.add(path.path);
        }

        // With no clips yet, the player's prepareConcatAssets is used and no assets are passed
        // here; the paths only label the returned layers in order.
        if (connectLayers.size() == 0) {
            editPlayer.prepareConcatAssets(new OnAddAssetProgressListener() {
                @Override
                public void onAddAssetProgress(int i, int i1, int i2) {
                    if (onConnectVideoListener != null) {
                        onConnectVideoListener.onProgress(i, i1, i2);
                    }
                }

                @Override
                public void onAddAssetCompleted(List<LSOLayer> list, boolean isSuccess) {
                    if (isSuccess && list != null) {
                        addToConnectLayers(list, addedPaths);
                        if (onConnectVideoListener != null) {
                            onConnectVideoListener.onComplete(list);
                        }

                    }
                }
            });
        } else {
            List<LSOAsset> lsoAssets = new ArrayList<>();
            for (EditorMediaBean mediaBean : paths) {
                lsoAssets.add(new LSOAsset(mediaBean.path));
            }

            // The insert index is taken from the playhead before the asynchronous insert starts. A
            // negative index drops the result from connectLayers, an index at or past the end
            // appends, and any other index inserts in place.
            final int insertPosition = editPlayer.getInsertIndexByCompTimeUs(editPlayer.getCurrentTimeUs());
            editPlayer.insertConcatAssetWithTime(lsoAssets, editPlayer.getCurrentTimeUs(), new OnAddAssetProgressListener() {
                @Override
                public void onAddAssetProgress(int i, int i1, int i2) {
                    if (onConnectVideoListener != null) {
                        onConnectVideoListener.onProgress(i, i1, i2);
                    }
                }

                @Override
                public void onAddAssetCompleted(List<LSOLayer> list, boolean isSuccess) {
                    if (isSuccess && list != null) {
                        if (insertPosition < 0) {
                            return;
                        }

                        if (insertPosition >= connectLayers.size()) {
                            addToConnectLayers(list, addedPaths);
                        } else {
                            addToConnectLayers(list, insertPosition, addedPaths);
                        }

                        if (onConnectVideoListener != null) {
                            onConnectVideoListener.onComplete(list);
                        }
                    }
                }
            });
        }
    }

    /**
     * Duplicates the selected clip's source file right after it. The path is captured at call
     * time, while the insert index is read from currentPosition again in the callback. Only the
     * first returned layer is used, and the new wrapper is built from the path alone.
     */
    public void copyVideoLayer(OnConnectVideoListener onConnectVideoListener) throws Exception {
        final String path = connectLayers.get(currentPosition).getPath();
        editPlayer.insertConcatAssetAtPosition(new LSOAsset(path), currentPosition + 1, new OnAddAssetProgressListener() {
            @Override
            public void onAddAssetProgress(int i, int i1, int i2) {
            }

            @Override
            public void onAddAssetCompleted(List<LSOLayer> list, boolean isSuccess) {
                if (isSuccess && list != null) {
                    if (list.size() == 0) {
                        return;
                    }

                    int insertPosition = currentPosition + 1;

                    if (insertPosition >= connectLayers.size()) {
                        copyToConnectLayers(list.get(0), path, connectLayers.get(currentPosition));
                    } else {
                        copyToConnectLayers(list.get(0), path, connectLayers.get(currentPosition), insertPosition);
                    }
                    if (onConnectVideoListener != null) {
                        onConnectVideoListener.onComplete(list);
                    }
                }
            }
        });
    }

    /**
     * The media type must start with "video" or "image", otherwise it throws; both types build the
     * same asset. A failed deselect of the old path in the media picker is only logged. The
     * replacement index is read from currentPosition when the player finishes.
     */
    public void replaceVideoLayer(EditorMediaBean path, OnConnectVideoListener onConnectVideoListener) throws Exception {
        if (path == null) {
            throw new Exception(" resource path is null ");
        }
        LSOAsset lsoAsset = null;
        if (path.type.startsWith("video")) {
            lsoAsset = new LSOAsset(path.path);
        } else if (path.type.startsWith("image")) {
            lsoAsset = new LSOAsset(path.path);
        }

        if (lsoAsset == null) {
            throw new Exception(" resource error ");
        }

        if (!EditorLocalMediaLoader.getInstance(editPlayer.getContext().getApplicationContext()).cancelSelected(getCurrentConnectLayer().getPath())) {
            Log.e("Error ---------------", " 取消选中状态失败  ");
        }

        editPlayer.replaceConcatLayerAsync(lsoAsset, getCurrentLayer(), new OnAddAssetProgressListener() {
            @Override
            public void onAddAssetProgress(int i, int i1, int i2) {
                if (onConnectVideoListener != null) {
                    onConnectVideoListener.onProgress(i, i1, i2);
                }
            }

            @Override
            public void onAddAssetCompleted(List<LSOLayer> list, boolean isSuccess) {
                if (isSuccess && list != null) {
                    replaceConnectLayer(list.get(0), currentPosition, path.path);
                    if (onConnectVideoListener != null) {
                        onConnectVideoListener.onComplete(list);
                    }
                }
            }
        });
    }

    /**
     * Cuts the selected clip; there must be a selected clip.
     */
    public void cutoffLayerDuration(long startTime, long duration, long cutDuration) {
        cutoffLayerDuration(getCurrentConnectLayer(), startTime, duration, cutDuration);
    }

    /**
     * The wrapper applies the cut, then all key frames of that clip are deleted, so any key frames
     * must be set again after a cut. The composition duration is then pushed to the player again.
     */
    public void cutoffLayerDuration(EditorConnectLayer cutoffLayer, long startTime, long duration, long cutDuration) {
        if (!isCutoffVideo) {
            isCutoffVideo = true;
        }

        cutoffLayer.cutoffDurationTimeUs(startTime, duration, cutDuration);
        cutoffLayer.deleteAllKeyFrame();

        calcAddedLayersMaxDurationUs(0);
    }

    /**
     * Compares by reference against each clip's player layer; -1 when no clip holds it.
     */
    public int findConnectLSOLayer(LSOLayer layer) {
        for (int i = 0; i < connectLayers.size(); i++) {
            if (getLayerByIndex(i) == layer) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Clears and nulls both lists and cancels and drops the player, so every later call that
     * touches them fails; the manager cannot be reused afterwards.
     */
    public void clean() {
        if (connectLayers != null) {
            connectLayers.clear();
            connectLayers = null;
        }

        if (addedLayers != null) {
            addedLayers.clear();
            addedLayers = null;
        }

        if (editPlayer != null) {
            editPlayer.cancel();
            editPlayer = null;
        }
    }

    /**
     * 在贴图时间轴的当前时间 addSvgaLayer
     *
     * @param iFramePool
     */
    public void addSvgaLayerAsync(IFramePool iFramePool, String path, final String type, String text, EditorOnAddTotalLayerListener onAddTotalLayerListener) {
        // The start is the playhead at call time, captured before the player's callback so later
        // seeking does not move it.
        final long startTimeUs = editPlayer.getCurrentTimeUs();
        editPlayer.addSvgaLayer(iFramePool, startTimeUs, new OnAddLSOLayerListener() {
            @Override
            public void onAddCompleted(LSOLayer lsoLayer) {
                if (lsoLayer == null) {
                    return;
                }

                // Shows the SVGA for its full length when that fits before the end of the
                // timeline, otherwise for the time left if that is over 0.1 s, otherwise the
                // duration stays 0. Example with a 10 s timeline and a 3 s animation: a start at 5
                // s gives 3 s, at 8 s gives 2 s, at 9.95 s gives 0.
                long displayDurationUs = 0L;
                if (mTotalDurationUs - startTimeUs > lsoLayer.getOriginalDurationUs()) {
                    displayDurationUs = lsoLayer.getOriginalDurationUs();
                } else if (mTotalDurationUs - startTimeUs > 100000f) {
                    displayDurationUs = mTotalDurationUs - startTimeUs;
                }

                lsoLayer.setDisplayDurationUs(displayDurationUs);
                lsoLayer.setTag(type);

                // Fits the frame size against a box of half the composition width by half the
                // player height, using scaleSizeToReferenceSize.
                EditSize size = scaleSizeToReferenceSize(new EditSize(iFramePool.getWidth(), iFramePool.getHeight()), new EditSize(editPlayer.getCompWidth() / 2f, editPlayer.getHeight() / 2f));
                lsoLayer.setScaledValue(size.width, size.height);

                // addedLayers.size() before the add is the index the new overlay occupies. In/out
                // animations are switched off for this overlay.
                EditorTotalLayer addedLayer = new EditorTotalLayer(lsoLayer, EditorConstant.LAYER_TYPE_BITMAP, addedLayers.size());
                addedLayer.setDescription(text);
                addedLayer.setPath(path);
                addedLayer.setSupportAnimationInOut(false);
                addedLayers.add(addedLayer);
                if (onAddedLayerListener != null) {
                    onAddedLayerListener.onAddLayer(addedLayer, type);
                }

                if (onAddTotalLayerListener != null) {
                    onAddTotalLayerListener.onAddLayerCompleted(addedLayer);
                }
            }
        });
    }


    /**
     * 在指定时间添加裁剪后的画中画视频
     *
     * @param path
     */
    public void addCutPipVideoLayerAsync(String path, long replaceStartTimeUs, final long cutStartTimeUs, final long cutEndTimeUs, final OnAddedLayerAsyncListener onAddedLayerAsyncListener) throws Exception {
        // The path must be non-null and non-empty. The layer is scaled to fit 80 % of the
        // composition, given the requested cut window, tagged "pip", recorded, and then the
        // composition duration is recomputed with a floor of 0.
        if (path.isEmpty()) {
            throw new Exception(" resource path is null ");
        }

        final LSOAsset lsoAsset = new LSOAsset(path);
        editPlayer.addAssetAsync(lsoAsset, replaceStartTimeUs, new OnAddAssetProgressListener() {
            @Override
            public void onAddAssetProgress(int i, int i1, int i2) {
                if (onAddedLayerAsyncListener != null) {
                    onAddedLayerAsyncListener.onProgress(i, i1, i2);
                }
            }

            @Override
            public void onAddAssetCompleted(List<LSOLayer> list, boolean isSuccess) {
                if (isSuccess && list != null) {
                    // This local list shadows the addedLayers field, which is why the manager's
                    // own list is reached through EditorEditManager.this below.
                    List<EditorTotalLayer> addedLayers = new ArrayList<>();
                    LSOLayer layer = list.get(0);

                    EditSize size = pipScaleSize(new EditSize(editPlayer.getCompWidth(), editPlayer.getCompHeight()), new EditSize(layer.getLayerWidth(), layer.getLayerHeight()));
                    LSOLog.i("EditManager 1  size = " + size.width + "/" + size.height);
                    layer.setScaledValue(size.width, size.height);

                    layer.setCutDurationUs(cutStartTimeUs, cutEndTimeUs);

                    layer.setTag("pip");
                    EditorTotalLayer addedLayer = new EditorTotalLayer(layer, EditorConstant.LAYER_TYPE_PIP, path, EditorEditManager.this.addedLayers.size() - 1);
                    addedLayer.setDescription("画中画");
                    addedLayer.setPath(path);
                    addedLayers.add(addedLayer);
                    EditorEditManager.this.addedLayers.add(addedLayer);
                    calcAddedLayersMaxDurationUs(0);

                    if (onAddedLayerAsyncListener != null) {
                        onAddedLayerAsyncListener.onAddComplete(addedLayers);
                    }
                }
            }
        });
    }

    /**
     * Turns a main clip into a picture-in-picture overlay. The path is read before the player call
     * because the clip is deleted in the callback.
     */
    public void switchMainToPip(final int index, final OnAddedLayerAsyncListener onAddedLayerAsyncListener) {
        final String path = connectLayers.get(index).getPath();
        editPlayer.switchMainToPip(index, new OnAddAssetProgressListener() {
            @Override
            public void onAddAssetProgress(int i, int i1, int i2) {

            }

            @Override
            public void onAddAssetCompleted(List<LSOLayer> list, boolean isSuccess) {
                if (isSuccess && list != null) {
                    List<EditorTotalLayer> addedLayers = new ArrayList<>();
                    LSOLayer layer = list.get(0);

                    EditSize size = pipScaleSize(new EditSize(editPlayer.getCompWidth(), editPlayer.getCompHeight()), new EditSize(layer.getLayerWidth(), layer.getLayerHeight()));
                    layer.setScaledValue(size.width, size.height);

                    layer.setTag("pip");
                    EditorTotalLayer addedLayer = new EditorTotalLayer(layer, EditorConstant.LAYER_TYPE_PIP, path, EditorEditManager.this.addedLayers.size() - 1);
                    addedLayer.setDescription("画中画");
                    addedLayer.setPath(path);

                    // The new overlay's end time is used as the floor for the composition duration
                    // before the overlay joins addedLayers, so the duration covers it either way.
                    long startTimeUs = addedLayer.getStartTime();
                    long durationUs = addedLayer.getDuration();
                    long endTimeUs = startTimeUs + durationUs;
                    calcAddedLayersMaxDurationUs(endTimeUs);

                    addedLayers.add(addedLayer);
                    EditorEditManager.this.addedLayers.add(addedLayer);
                    if (onAddedLayerAsyncListener != null) {
                        onAddedLayerAsyncListener.onAddComplete(addedLayers);
                    }

                    // The main clip is deleted only after the listener has been told about the new
                    // overlay, so during onAddComplete the clip is still in connectLayers and its
                    // index still valid.
                    deleteConcatLayer(index);
                }
            }
        });
    }

    /**
     * Inserts a picture-in-picture source as a main clip at the playhead, following the same
     * insert rules as connectLayer. The overlay itself is left in addedLayers here.
     */
    public void switchPipToMain(EditorTotalLayer layer, OnPipToConnectListener onConnectVideoListener) throws Exception {
        final List<String> addedPaths = new ArrayList<>();

        addedPaths.add(layer.getPath());

        List<LSOAsset> lsoAssets = new ArrayList<>();
        lsoAssets.add(new LSOAsset(layer.getPath()));
        final int insertPosition = editPlayer.getInsertIndexByCompTimeUs(editPlayer.getCurrentTimeUs());
        editPlayer.insertConcatAssetWithTime(lsoAssets, editPlayer.getCurrentTimeUs(), new OnAddAssetProgressListener() {
            @Override
            public void onAddAssetProgress(int i, int i1, int i2) {
                if (onConnectVideoListener != null) {
                    onConnectVideoListener.onProgress(i, i1, i2);
                }
            }

            @Override
            public void onAddAssetCompleted(List<LSOLayer> list, boolean isSuccess) {
                if (isSuccess && list != null) {
                    if (insertPosition < 0) {
                        return;
                    }

                    if (insertPosition >= connectLayers.size()) {
                        addToConnectLayers(list, addedPaths);
                    } else {
                        addToConnectLayers(list, insertPosition, addedPaths);
                    }

                    if (onConnectVideoListener != null) {
                        onConnectVideoListener.onComplete(list, insertPosition);
                    }
                }
            }
        });
    }

    /**
     * 在指定时间添加画中画视频
     * @param path
     */
    public void addVideoLayerAsync(String path, long replaceStartTimeUs, final OnAddedLayerAsyncListener onAddedLayerAsyncListener) throws Exception {
        // The path must be non-null and non-empty. The layer is scaled to fit 80 % of the
        // composition and keeps its whole length as the cut window.
        if (path.isEmpty()) {
            throw new Exception(" resource path is null ");
        }

        final LSOAsset lsoAsset = new LSOAsset(path);
        editPlayer.addAssetAsync(lsoAsset, replaceStartTimeUs, new OnAddAssetProgressListener() {
            @Override
            public void onAddAssetProgress(int i, int i1, int i2) {
                if (onAddedLayerAsyncListener != null) {
                    onAddedLayerAsyncListener.onProgress(i, i1, i2);
                }
            }

            @Override
            public void onAddAssetCompleted(List<LSOLayer> list, boolean isSuccess) {
                if (isSuccess && list != null) {
                    List<EditorTotalLayer> addedLayers = new ArrayList<>();
                    LSOLayer layer = list.get(0);

                    EditSize size = pipScaleSize(new EditSize(editPlayer.getCompWidth(), editPlayer.getCompHeight()), new EditSize(layer.getLayerWidth(), layer.getLayerHeight()));
                    LSOLog.i("EditManager 1  size = " + size.width + "/" + size.height);
                    layer.setScaledValue(size.width, size.height);

                    // End of the full clip on the timeline, used as the composition-duration
                    // floor. Example: start 2 s and length 5 s give 7 s.
                    long durationUs = layer.getOriginalDurationUs() + replaceStartTimeUs;
                    calcAddedLayersMaxDurationUs(durationUs);
                    layer.setCutDurationUs(0, layer.getOriginalDurationUs());

                    layer.setTag("pip");

                    EditorTotalLayer addedLayer = new EditorTotalLayer(layer, EditorConstant.LAYER_TYPE_PIP, path, EditorEditManager.this.addedLayers.size() - 1);
                    addedLayer.setDescription("画中画");
                    addedLayer.setPath(path);
                    addedLayers.add(addedLayer);
                    EditorEditManager.this.addedLayers.add(addedLayer);
                    if (onAddedLayerAsyncListener != null) {
                        onAddedLayerAsyncListener.onAddComplete(addedLayers);
                    }

                    // Recomputes the total, since the player may now report a longer composition
                    // because of this overlay.
                    updateInfo();
                }
            }
        });
    }

    /**
     * 添加bitmap文字图片 通用
     *
     * @param resource
     */
    public void addBitmapLayer(int resource, String type, String text, EditorOnAddTotalLayerListener onAddTotalLayerListener) {
        // A resource id of -1 is ignored. Shows the overlay for 3 s when more than 3 s remain, for
        // the time left when that is over 0.1 s, and otherwise for 0.1 s with the start moved back
        // so it ends at the total. Example with a 10 s timeline: at 2 s it gets 3 s, at 8.5 s it
        // gets 1.5 s, at 9.95 s it starts at 9.9 s for 0.1 s.
        if (resource == -1) {
            return;
        }
        long currentTimeUs = editPlayer.getCurrentTimeUs();
        long displayDurationUs = 0L;
        if (mTotalDurationUs - currentTimeUs > 3000000L) {
            displayDurationUs = 3000000L;
        } else if (mTotalDurationUs - currentTimeUs <= 3000000L && mTotalDurationUs - currentTimeUs > 100000f) {
            displayDurationUs = mTotalDurationUs - currentTimeUs;
        } else {
            displayDurationUs = 100000L;
            currentTimeUs = mTotalDurationUs - 100000L;
        }
        addBitmapLayer(resource, currentTimeUs, displayDurationUs, type, text, onAddTotalLayerListener);

    }

    /**
     * 在指定时间 addBitmapLayer
     *
     * @param resource
     */
    public void addBitmapLayer(final int resource, long startTimeUs, final long displayDurationUs, final String type, final String text, final EditorOnAddTotalLayerListener onAddTotalLayerListener) {
        // The drawable is decoded on the calling thread, and its pixel size is kept for scaling
        // once the layer exists.
        final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resource);
        editPlayer.addBitmapLayer(bitmap, startTimeUs, new OnAddLSOLayerListener() {
            @Override
            public void onAddCompleted(LSOLayer lsoLayer) {
                if (lsoLayer == null) {
                    return;
                }

                lsoLayer.setDisplayDurationUs(displayDurationUs);
                lsoLayer.setTag(type);

                // Subtitles keep the size the player gave them; any other type is scaled to half
                // the composition width with its height following the bitmap's aspect ratio.
                if (!"subtitle".equals(type)) {
                    EditSize size = stickerScaleSize(new EditSize(bitmap.getWidth(), bitmap.getHeight()), editPlayer.getCompWidth() / 2);
                    lsoLayer.setScaledValue(size.width, size.height);
                }

                EditorTotalLayer addedLayer = new EditorTotalLayer(lsoLayer, EditorConstant.LAYER_TYPE_BITMAP, addedLayers.size());
                addedLayer.setDescription(text);
                addedLayer.setResId(resource);
                addedLayers.add(addedLayer);
                if (onAddedLayerListener != null) {
                    onAddedLayerListener.onAddLayer(addedLayer, type);
                }

                if (onAddTotalLayerListener != null) {
                    onAddTotalLayerListener.onAddLayerCompleted(addedLayer);
                }
            }
        });
    }

    /**
     * 添加bitmap文字图片 通用
     *
     * @param path
     */
    public void addBitmapLayer(String path, String type, String text, EditorOnAddTotalLayerListener onAddTotalLayerListener) {
        // An empty path is ignored; the fitting of start and duration is the same as in the
        // resource variant above.
        if ("".equalsIgnoreCase(path)) {
            return;
        }
        long currentTimeUs = editPlayer.getCurrentTimeUs();
        long displayDurationUs = 0L;
        if (mTotalDurationUs - currentTimeUs > 3000000L) {
            displayDurationUs = 3000000L;
        } else if (mTotalDurationUs - currentTimeUs <= 3000000L && mTotalDurationUs - currentTimeUs > 100000f) {
            displayDurationUs = mTotalDurationUs - currentTimeUs;
        } else {
            displayDurationUs = 100000L;
            currentTimeUs = mTotalDurationUs - 100000L;
        }
        addBitmapLayer(path, currentTimeUs, displayDurationUs, type, text, onAddTotalLayerListener);

    }

    /**
     * 在指定时间 addBitmapLayer
     *
     * @param path
     */
    public void addBitmapLayer(final String path, long replaceStartTimeUs, final long displayDurationUs, final String type, final String text, final EditorOnAddTotalLayerListener onAddTotalLayerListener) {
        // Unlike the resource variant, the image is scaled to fit 80 % of the composition. Any
        // exception from the player is printed and swallowed, and then no callback fires.
        try {
            editPlayer.addBitmapLayer(path, replaceStartTimeUs, new OnAddLSOLayerListener() {
                @Override
                public void onAddCompleted(LSOLayer lsoLayer) {
                    if (lsoLayer == null) {
                        return;
                    }

                    EditSize size = pipScaleSize(new EditSize(editPlayer.getCompWidth(), editPlayer.getCompHeight()), new EditSize(lsoLayer.getLayerWidth(), lsoLayer.getLayerHeight()));
                    lsoLayer.setScaledValue(size.width, size.height);

                    lsoLayer.setDisplayDurationUs(displayDurationUs);
                    lsoLayer.setTag(type);

                    int layerIndex = addedLayers.size();
                    EditorTotalLayer addedLayer = new EditorTotalLayer(lsoLayer, EditorConstant.LAYER_TYPE_BITMAP, layerIndex);
                    addedLayer.setDescription(text);
                    addedLayer.setPath(path);
                    addedLayers.add(addedLayer);
                    if (onAddedLayerListener != null) {
                        onAddedLayerListener.onAddLayer(addedLayer, type);
                    }

                    if (onAddTotalLayerListener != null) {
                        onAddTotalLayerListener.onAddLayerCompleted(addedLayer);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在贴图时间轴的当前时间 addGIFLayer
     *
     * @param path
     */
    public void addGIFLayer(String path, String type, String text, EditorOnAddTotalLayerListener onAddTotalLayerListener) {
        // Same fitting as addBitmapLayer, except that the time left must exceed 0.2 s to be used.
        // Example with a 10 s timeline at 9.85 s: 0.15 s is left, so the GIF starts at 9.9 s and
        // lasts 0.1 s.
        long currentTimeUs = editPlayer.getCurrentTimeUs();
        long displayDurationUs = 0L;
        if (mTotalDurationUs - currentTimeUs > 3000000L) {
            displayDurationUs = 3000000L;
        } else if (mTotalDurationUs - currentTimeUs <= 3000000L && mTotalDurationUs - currentTimeUs > 200000f) {
            displayDurationUs = mTotalDurationUs - currentTimeUs;
        } else {
            displayDurationUs = 100000L;
            currentTimeUs = mTotalDurationUs - 100000L;
        }
        addGifLayer(path, currentTimeUs, displayDurationUs, type, text, onAddTotalLayerListener);
    }

    /**
     * 在指定时间 addGifLayer
     *
     * @param path
     */
    public void addGifLayer(String path, long startTimeUs, final long displayDurationUs, final String type, final String text, final EditorOnAddTotalLayerListener onAddTotalLayerListener) {
        // Any exception from building the asset or adding the layer is printed and swallowed, and
        // then no callback fires.
        try {
            final LSOAsset lsoAsset = new LSOAsset(path);
            editPlayer.addGifLayer(lsoAsset, startTimeUs, new OnAddLSOLayerListener() {
                @Override
                public void onAddCompleted(LSOLayer lsoLayer) {
                    if (lsoLayer == null) {
                        return;
                    }

                    lsoLayer.setDisplayDurationUs(displayDurationUs);
                    lsoLayer.setTag(type);

                    if (!"subtitle".equals(type)) {
                        // Sized from the asset's own dimensions into half the composition width by
                        // half the player height.
                        EditSize size = scaleSizeToReferenceSize(new EditSize(lsoAsset.getWidth(), lsoAsset.getHeight()), new EditSize(editPlayer.getCompWidth() / 2f, editPlayer.getHeight() / 2f));
                        lsoLayer.setScaledValue(size.width, size.height);
                    }

                    EditorTotalLayer addedLayer = new EditorTotalLayer(lsoLayer, EditorConstant.LAYER_TYPE_BITMAP, addedLayers.size());
                    addedLayer.setDescription(text);
                    addedLayer.setPath(path);
                    addedLayer.setSupportAnimationInOut(false);
                    addedLayers.add(addedLayer);
                    if (onAddedLayerListener != null) {
                        onAddedLayerListener.onAddLayer(addedLayer, type);
                    }

                    if (onAddTotalLayerListener != null) {
                        onAddTotalLayerListener.onAddLayerCompleted(addedLayer);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A null bitmap is ignored; start and duration are fitted as in addGIFLayer, with the same 0.2
     * s threshold.
     */
    public void addTextLayer(Bitmap bitmap, EditorTextInfo textInfo, boolean isAdd, EditorOnAddTotalLayerListener onAddTotalLayerListener) {
        if (bitmap == null) {
            return;
        }

        long currentTimeUs = editPlayer.getCurrentTimeUs();
        long displayDurationUs = 0L;
        if (mTotalDurationUs - currentTimeUs > 3000000L) {
            displayDurationUs = 3000000L;
        } else if (mTotalDurationUs - currentTimeUs <= 3000000L && mTotalDurationUs - currentTimeUs > 200000f) {
            displayDurationUs = mTotalDurationUs - currentTimeUs;
        } else {
            displayDurationUs = 100000L;
            currentTimeUs = mTotalDurationUs - 100000L;
        }

        addTextLayer(bitmap, currentTimeUs, displayDurationUs, textInfo, isAdd, onAddTotalLayerListener);
    }


    /**
     * addTextBitmapLayer
     *
     * @param bitmap
     * @param displayDurationUs
     */
    public void addTextLayer(Bitmap bitmap, long replaceStartTimeUs, final long displayDurationUs, final EditorTextInfo textInfo, final boolean isAdd, final EditorOnAddTotalLayerListener onAddTotalLayerListener) {
        // Every text layer is tagged "subtitle" and carries its EditorTextInfo as user object,
        // which saveOverLayItem later reads back to store the text style.
        editPlayer.addTextBitmapLayer(bitmap, replaceStartTimeUs, new OnAddLSOLayerListener() {
            @Override
            public void onAddCompleted(LSOLayer lsoLayer) {
                if (lsoLayer == null) {
                    return;
                }
                lsoLayer.setDisplayDurationUs(displayDurationUs);
                lsoLayer.setTag("subtitle");
                lsoLayer.setUserObject(textInfo);

                EditorTotalLayer addedLayer = new EditorTotalLayer(lsoLayer, EditorConstant.LAYER_TYPE_TEXT, addedLayers.size());
                addedLayer.setDescription(textInfo.getContent());
                // With isAdd false the layer exists in the player but is neither recorded nor
                // announced; only the completion listener receives it.
                if (isAdd) {
                    addedLayers.add(addedLayer);
                }

                if (onAddedLayerListener != null && isAdd) {
                    onAddedLayerListener.onAddLayer(addedLayer, "subtitle");
                }

                if (onAddTotalLayerListener != null) {
                    onAddTotalLayerListener.onAddLayerCompleted(addedLayer);
                }
            }
        });
    }

    //文字样式类型 恢复位置角度大小重新设置为原来多少
    public void loadTextInfo(LSOLayer lsoLayer, EditorTextInfo textInfo) {
        // The text rectangle is in the editor's coordinates and is scaled by the conversion ratios
        // into layer space for both size and centre. Example: a rectangle 200 wide with a width
        // ratio of 1.5 gives a layer 300 wide.
        if (lsoLayer == null) {
            return;
        }

        lsoLayer.setScaledValue(textInfo.getTextRectf().width() * textInfo.getConversionWidthRatio(), textInfo.getTextRectf().height() * textInfo.getConversionHeightRatio());
        lsoLayer.setPosition(textInfo.getTextRectf().centerX() * textInfo.getConversionWidthRatio(), textInfo.getTextRectf().centerY() * textInfo.getConversionHeightRatio());
        lsoLayer.setRotation(textInfo.getTotalAngle());
        lsoLayer.setUserObject(textInfo);
    }

    /**
     * 添加音频图层 在时间轴当前时间点
     */
    public EditorTotalLayer addAudioLayer(String path, String text) {
        // Starts the audio at the playhead.
        return addAudioLayer(path, editPlayer.getCurrentTimeUs(), text);
    }


    /**
     * Synchronous, unlike the visual overlays; returns null when the player gives no audio layer.
     */
    public EditorTotalLayer addAudioLayer(String path, long replaceStartTimeUs, String text) {
        LSOAudioLayer lsoAudioLayer = editPlayer.addAudioLayer(path, replaceStartTimeUs);
        if (lsoAudioLayer == null) {
            return null;
        }

        // startTime actually holds the time left on the timeline, and the cut is limited to it.
        // Example: 10 s total, start at 7 s, 5 s of audio gives a cut of 0 to 3 s.
        long startTime = editPlayer.getDurationUs() - replaceStartTimeUs;
        long endTime = Math.min(startTime, lsoAudioLayer.getDisplayDurationUs());

        lsoAudioLayer.setCutDurationUs(0, endTime);
        lsoAudioLayer.setTag("audio");

        EditorTotalLayer addedLayer = new EditorTotalLayer(lsoAudioLayer, path);
        addedLayer.setDescription(text);
        // The listener is told before the layer joins addedLayers, the reverse of the order used
        // for visual overlays.
        if (onAddedLayerListener != null) {
            onAddedLayerListener.onAddLayer(addedLayer, "audio");
        }
        addedLayers.add(addedLayer);

        return addedLayer;
    }

    /**
     * Adds a clip effect on the selected clip at the playhead; a display duration of 0 is passed
     * on to the wrapper.
     */
    public int addLSOEffectPreview(String path, boolean isFixDuration) {
        return addLSOEffectPreview(currentPosition, path, editPlayer.getCurrentTimeUs(), 0L, isFixDuration);
    }

    /**
     * Any pending MV effect is removed first, so at most one kind of effect preview exists at a
     * time. Returns the wrapper's result, or -2 for an empty path. The position must name an
     * existing clip.
     */
    private int addLSOEffectPreview(int position, String path, long currentTime, long displayDurationUs, boolean isFixDuration) {
        if (!"".equals(path)) {
            cancelLSOMvEffect();
            return getConnectLayer(position).setLsoEffect(path, currentTime, displayDurationUs, isFixDuration);
        }
        return -2;
    }

    public void addLSOEffectComplete() {
        addLSOEffectComplete(currentPosition);
    }

    /**
     * Commits the selected clip's temporary effect: it is tagged "effect", wrapped with the clip's
     * layer as the layer it influences, announced, recorded, and only then does the clip finish
     * its own bookkeeping. Does nothing when no temporary effect exists.
     */
    public void addLSOEffectComplete(int position) {
        if (getConnectLayer(position).getTempLsoEffect() != null) {
            LSOEffect lsoEffect = getConnectLayer(position).getTempLsoEffect();
            lsoEffect.setTag("effect");

            EditorTotalLayer addedLayer = new EditorTotalLayer(lsoEffect, getConnectLayer(position).getLsoConcatVideoLayer());
            addedLayer.setDescription(context.getResources().getString(R.string.vision_dialog_SpecialEffectsDialog_title));
            addedLayer.setPath(getConnectLayer(position).getTempEffectPath());
            if (onAddedLayerListener != null) {
                onAddedLayerListener.onAddLayer(addedLayer, "effect");
            }
            addedLayers.add(addedLayer);

            getConnectLayer(position).completeAddEffect();
        }
    }

    /**
     * Needs a selected clip; removes only an uncommitted effect.
     */
    public void cancelLSOEffect() {
        if (getCurrentConnectLayer().getTempLsoEffect() != null) {
            getCurrentConnectLayer().removeEffect();
        }
    }

    /**
     * Both paths are required. Any pending clip effect and MV effect are removed before the new
     * one is added from the colour and mask pair at startTime. On success it is kept as the
     * pending mvEffect with EFFECT_MV_DURATION, not yet in addedLayers.
     */
    public void addLSOMvEffectPreview(final String colorPath, final String maskPath, long startTime, final OnAddedMvLayerProgressListener onAddedMvLayerProgressListener) {
        if ("".equalsIgnoreCase(colorPath) || "".equalsIgnoreCase(maskPath)) {
            return;
        }
        cancelLSOEffect();
        cancelLSOMvEffect();
        try {
            LSOAsset lsoAsset = new LSOAsset(colorPath, maskPath);
            editPlayer.addVideoEffectAsync(lsoAsset, startTime, true, new OnAddAssetProgressListener() {
                @Override
                public void onAddAssetProgress(int i, int i1, int i2) {
                    if (onAddedMvLayerProgressListener != null) {
                        onAddedMvLayerProgressListener.onProgress(i, i1, i2);
                    }
                }

                @Override
                public void onAddAssetCompleted(List<LSOLayer> list, boolean isSuccess) {
                    if (isSuccess && list != null) {
                        mvEffect = list.get(0);
                        mvEffect.setDisplayDurationUs(EditorConstant.EFFECT_MV_DURATION);
                        mvColorPath = colorPath;
                        mvMaskPath = maskPath;
                        if (onAddedMvLayerProgressListener != null) {
                            onAddedMvLayerProgressListener.onComplete(list);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Touch is disabled so the effect cannot be dragged in the preview. The pending fields are
     * cleared after committing, so a later cancelLSOMvEffect cannot remove the committed layer
     * from the player.
     */
    public void addLSOMvEffectComplete() {
        if (mvEffect != null) {
            mvEffect.setTag("effect");
            mvEffect.setTouchEnable(false);
            EditorTotalLayer addedLayer = new EditorTotalLayer(mvEffect);
            addedLayer.setDescription("特效");
            addedLayer.setColorPath(mvColorPath);
            addedLayer.setMaskPath(mvMaskPath);
            if (onAddedLayerListener != null) {
                onAddedLayerListener.onAddLayer(addedLayer, "effect");
            }
            addedLayers.add(addedLayer);

            mvColorPath = "";
            mvMaskPath = "";
            mvEffect = null;
        }
    }

    /**
     * Removes only the pending MV effect; committed ones are deleted through deleteAddedLayer.
     */
    public void cancelLSOMvEffect() {
        if (mvEffect != null) {
            editPlayer.removeLayerAsync(mvEffect);
            mvEffect = null;
            mvColorPath = "";
            mvMaskPath = "";
        }
    }

    /**
     * A negative start keeps the current start and a duration of 0 or less keeps the current
     * duration; the cut window is passed through as given. The composition duration is then pushed
     * to the player again.
     */
    public void setDuration(EditorTotalLayer addedLayer, long newStartTimeOfComp, long newDisplayDurationUs, long cutStartTimeUs, long cutEndTimeUs, boolean on) {
        if (addedLayer == null) {
            return;
        }
        newStartTimeOfComp = (newStartTimeOfComp < 0) ? addedLayer.getStartTime() : newStartTimeOfComp;
        newDisplayDurationUs = (newDisplayDurationUs <= 0) ? addedLayer.getDuration() : newDisplayDurationUs;
        addedLayer.setCutDuration(newStartTimeOfComp, newDisplayDurationUs, cutStartTimeUs, cutEndTimeUs, on);

        calcAddedLayersMaxDurationUs(0);
    }

    /**
     * Moves only the start and does not recompute the composition duration.
     */
    public void setOffsetStartTime(EditorTotalLayer addedLayer, long offsetStartUs) {
        if (addedLayer == null) {
            return;
        }
        addedLayer.setStartTime(offsetStartUs);
    }


    /**
     * Only sticker, text and picture-in-picture overlays can be found from an LSOLayer; others
     * return false.
     */
    public boolean deleteAddedLayer(LSOLayer layer) {
        EditorTotalLayer addedLayer = findAddedLSOLayer(layer);
        if (addedLayer != null) {
            return deleteAddedLayer(addedLayer);
        }
        return false;
    }

    /*
     * obtain the LayerMaxDuration
     * */

    public long getLastCalcAddedLayersMaxDurationUs() {
        return lastCalcAddedLayersMaxDurationUs;
    }

    /**
     * The parameter width is a lower bound in microseconds. The result is the larger of it and the
     * latest overlay end, stored and pushed to the player as the composition duration. Example:
     * overlays ending at 4 s and 9 s give 9 s with a floor of 0, and 12 s with a floor of 12 s. An
     * empty list returns the floor.
     */
    public long calcAddedLayersMaxDurationUs(long width) {
        for (int i = 0; i < addedLayers.size(); i++) {
            long startTimeUs = addedLayers.get(i).getStartTime();
            long durationUs = addedLayers.get(i).getDuration();
            long endTimeUs = startTimeUs + durationUs;
            if (width < endTimeUs) {
                width = endTimeUs;
            }
        }
        lastCalcAddedLayersMaxDurationUs = width;
        editPlayer.setCompDurationUsFromOverlay(width);
        return width;
    }


    public boolean deleteAddedLayer(EditorTotalLayer addedLayer) {
        if (addedLayer == null) {
            return false;
        }

        for (int i = 0; i < addedLayers.size(); i++) {
            // Entries are first matched by type and then by the identity of the underlying player
            // object; a type match without an identity match breaks out of the switch and
            // continues the loop.
            if (addedLayers.get(i).getType() == addedLayer.getType()) {
                switch (addedLayer.getType()) {
                    case EditorConstant.LAYER_TYPE_BITMAP:
                    case EditorConstant.LAYER_TYPE_TEXT:
                    case EditorConstant.LAYER_TYPE_PIP:
                        if (addedLayers.get(i).getLsoLayer() == addedLayer.getLsoLayer()) {
                            editPlayer.removeLayerAsync(addedLayers.get(i).getLsoLayer());
                            EditorTotalLayer layer = addedLayers.remove(i);
                            calcAddedLayersMaxDurationUs(0);

                            // Picture-in-picture and path-based bitmap overlays are also
                            // deselected in the media picker so the file can be picked again.
                            if (addedLayer.getType() == EditorConstant.LAYER_TYPE_PIP || addedLayer.getType() == EditorConstant.LAYER_TYPE_BITMAP) {
                                EditorLocalMediaLoader.getInstance(editPlayer.getContext().getApplicationContext()).cancelSelected(addedLayer.getPath());
                            }

                            if (onAddedLayerListener != null) {
                                onAddedLayerListener.onDeleteAddedLayer(layer);
                            }
                            return true;
                        }
                        break;
                    case EditorConstant.LAYER_TYPE_AUDIO:
                        //音频
                        if (addedLayers.get(i).getLsoAudioLayer() == addedLayer.getLsoAudioLayer()) {
                            editPlayer.removeAudioLayerAsync(addedLayers.get(i).getLsoAudioLayer());
                            EditorTotalLayer layer = addedLayers.remove(i);
                            calcAddedLayersMaxDurationUs(0);

                            if (onAddedLayerListener != null) {
                                onAddedLayerListener.onDeleteAddedLayer(layer);
                            }
                            return true;
                        }
                        break;
                    // An MV effect is removed from the player as a whole layer, while a clip
                    // effect is removed from the clip it influences. Neither recomputes the
                    // composition duration.
                    case EditorConstant.LAYER_TYPE_EFFECT:
                        // 特效
                        if (addedLayers.get(i).isMvEffect() && addedLayer.isMvEffect()
                                && addedLayers.get(i).getInfluenceLayer() == addedLayer.getInfluenceLayer()) {
                            editPlayer.removeLayerAsync(addedLayers.get(i).getInfluenceLayer());
                        } else if (!addedLayer.isMvEffect() && addedLayers.get(i).getLsoEffect() == addedLayer.getLsoEffect()) {
                            addedLayers.get(i).getInfluenceLayer().removeEffect(addedLayers.get(i).getLsoEffect());
                        } else {
                            break;
                        }

                        EditorTotalLayer layer = addedLayers.remove(i);
                        if (onAddedLayerListener != null) {
                            onAddedLayerListener.onDeleteAddedLayer(layer);
                        }
                        return true;
                    // A type with no case stops the search at the first entry of that type and
                    // reports false.
                    default:
                        return false;
                }
            }
        }
        return false;
    }

    /**
     * Searches only overlays that own an LSOLayer, comparing by reference; null when none matches.
     */
    public EditorTotalLayer findAddedLSOLayer(LSOLayer lsoLayer) {
        for (int i = 0; i < addedLayers.size(); i++) {
            if (addedLayers.get(i).getType() == EditorConstant.LAYER_TYPE_BITMAP || addedLayers.get(i).getType() == EditorConstant.LAYER_TYPE_TEXT || addedLayers.get(i).getType() == EditorConstant.LAYER_TYPE_PIP) {
                if (addedLayers.get(i).getLsoLayer() == lsoLayer) {
                    return addedLayers.get(i);
                }
            }
        }
        return null;
    }

    public EditorTotalLayer findAddedLSOEffect(LSOEffect lsoEffect) {
        for (int i = 0; i < addedLayers.size(); i++) {
            if (addedLayers.get(i).getType() == EditorConstant.LAYER_TYPE_EFFECT) {
                if (addedLayers.get(i).getLsoEffect() == lsoEffect) {
                    return addedLayers.get(i);
                }
            }
        }
        return null;
    }

    public EditorTotalLayer findAddedLSOAudio(LSOAudioLayer lsoAudio) {
        for (int i = 0; i < addedLayers.size(); i++) {
            if (addedLayers.get(i).getType() == EditorConstant.LAYER_TYPE_AUDIO) {
                if (addedLayers.get(i).getLsoAudioLayer() == lsoAudio) {
                    return addedLayers.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Looks the wrapper up through findAddedLSOLayer on every pass, then returns its index; -1
     * when the layer is not a sticker, text or picture-in-picture overlay.
     */
    public int findAddedLSOLayerPosition(LSOLayer layer) {
        for (int i = 0; i < addedLayers.size(); i++) {
            if (addedLayers.get(i) == findAddedLSOLayer(layer)) {
                return i;
            }
        }
        return -1;
    }

    public int findTotalLayerPosition(EditorTotalLayer addedLayer) {
        for (int i = 0; i < addedLayers.size(); i++) {
            if (addedLayers.get(i) == addedLayer) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Audio and effect overlays have no selectable layer and are skipped.
     */
    public void unselectedAllLayer() {
        for (int i = 0; i < addedLayers.size(); i++) {
            if (addedLayers.get(i).getType() == EditorConstant.LAYER_TYPE_BITMAP || addedLayers.get(i).getType() == EditorConstant.LAYER_TYPE_TEXT || addedLayers.get(i).getType() == EditorConstant.LAYER_TYPE_PIP) {
                addedLayers.get(i).getLsoLayer().setSelected(false);
            }
        }

        for (int i = 0; i < connectLayers.size(); i++) {
            getLayerByIndex(i).setSelected(false);
        }
    }

    /**
     * Only overlays with an LSOLayer are locked; unLockAllLayer re-enables the same set, so a
     * committed MV effect keeps touch disabled.
     */
    public void lockAllLayer() {
        for (int i = 0; i < connectLayers.size(); i++) {
            getLayerByIndex(i).setTouchEnable(false);
        }

        for (int i = 0; i < addedLayers.size(); i++) {
            if (addedLayers.get(i).getType() == EditorConstant.LAYER_TYPE_BITMAP || addedLayers.get(i).getType() == EditorConstant.LAYER_TYPE_TEXT || addedLayers.get(i).getType() == EditorConstant.LAYER_TYPE_PIP) {
                addedLayers.get(i).getLsoLayer().setTouchEnable(false);
            }
        }
    }

    public void unLockAllLayer() {
        for (int i = 0; i < connectLayers.size(); i++) {
            getLayerByIndex(i).setTouchEnable(true);
        }

        for (int i = 0; i < addedLayers.size(); i++) {
            if (addedLayers.get(i).getType() == EditorConstant.LAYER_TYPE_BITMAP || addedLayers.get(i).getType() == EditorConstant.LAYER_TYPE_TEXT || addedLayers.get(i).getType() == EditorConstant.LAYER_TYPE_PIP) {
                addedLayers.get(i).getLsoLayer().setTouchEnable(true);
            }
        }
    }

    // 动画
    public int getConnectLayerAnimationCount() {
        if (connectLayers == null) {
            return 0;
        }

        int connectLSOLayerAnimationsCount = 0;
        for (int i = 0; i < connectLayers.size(); i++) {
            connectLSOLayerAnimationsCount += connectLayers.get(i).getLsoAnimationGroup().size();
        }
        return connectLSOLayerAnimationsCount;
    }

    /**
     * Clears both the player layer's animation list and the wrapper's record of groups, so the two
     * stay consistent.
     */
    public void removeAllLayerAnimationGroup() {
        for (int i = 0; i < connectLayers.size(); i++) {
            connectLayers.get(i).getLsoConcatVideoLayer().removeAllAnimationList();
            if (connectLayers.get(i).getLsoAnimationGroup() != null) {
                connectLayers.get(i).getLsoAnimationGroup().clear();
            }
        }
    }

    /**
     * Out-of-range positions are ignored. The transition is cancelled on the player layer
     * directly, not through the wrapper's cancelTransition used when a clip is deleted.
     */
    public void removeTransition(int position) {
        if (position < 0 || position >= connectLayers.size()) {
            return;
        }
        connectLayers.get(position).getLsoConcatVideoLayer().cancelTransition();
    }

    // 静音 记录原音量
    public void setMute() {
        // Volumes are stored by index, so cancelMute only restores correctly while the clip and
        // overlay lists keep the same size and order. Picture-in-picture volumes are not touched.
        this.volume = new float[connectLayers.size()];
        for (int i = 0; i < connectLayers.size(); i++) {
            this.volume[i] = connectLayers.get(i).getLsoConcatVideoLayer().getAudioVolume();
            connectLayers.get(i).getLsoConcatVideoLayer().setAudioVolume(0);
        }
        this.layerVolume = new float[addedLayers.size()];
        for (int i = 0; i < addedLayers.size(); i++) {
            if (addedLayers.get(i).getType() == EditorConstant.LAYER_TYPE_AUDIO) {
                this.layerVolume[i] = addedLayers.get(i).getLsoAudioLayer().getAudioVolume();
                addedLayers.get(i).getLsoAudioLayer().setAudioVolume(0);
            }
        }
    }

    /**
     * Must follow setMute; otherwise the saved arrays are null. Example: a clip at 0.8 muted by
     * setMute is set back to 0.8 here.
     */
    public void cancelMute() {
        for (int i = 0; i < connectLayers.size(); i++) {
            connectLayers.get(i).getLsoConcatVideoLayer().setAudioVolume(volume[i]);
        }
        for (int i = 0; i < addedLayers.size(); i++) {
            if (addedLayers.get(i).getType() == EditorConstant.LAYER_TYPE_AUDIO) {
                addedLayers.get(i).getLsoAudioLayer().setAudioVolume(layerVolume[i]);
            }
        }
    }

    /**
     * The ratio is stored first, then the player rebuilds asynchronously and reports through the
     * given listener.
     */
    public void setVideoSizeRatio(LSORatioType ratioType, OnCreateListener onCreateListener) {
        this.lsoRatioType = ratioType;
        editPlayer.onCreateAsync(ratioType, onCreateListener);
    }

    /**
     * An empty path is ignored; otherwise the image is set on every clip or only on the selected
     * one.
     */
    public void setBitmapBackground(String bitmapPath, boolean isSetAllVideo) {
        if (!"".equals(bitmapPath)) {
            if (isSetAllVideo) {
                for (int i = 0; i < connectLayers.size(); i++) {
                    connectLayers.get(i).setBackgroundPath(bitmapPath);
                }
            } else {
                getCurrentConnectLayer().setBackgroundPath(bitmapPath);
            }
        }
    }

    /**
     * With isSetAllVideo false there must be a selected clip.
     */
    public void setColorBackground(int color, boolean isSetAllVideo) {
        if (isSetAllVideo) {
            for (int i = 0; i < connectLayers.size(); i++) {
                connectLayers.get(i).setBackgroundColor(color);
            }
        } else {
            getCurrentConnectLayer().setBackgroundColor(color);
        }
    }

    /**
     * A level of 0 is how the rest of the class recognises that no blur is set.
     */
    public void setVirtualBackground(float level, boolean isSetAllVideo) {
        if (isSetAllVideo) {
            for (int i = 0; i < connectLayers.size(); i++) {
                connectLayers.get(i).setBackgroundBlurLevel(level);
            }
        } else {
            getCurrentConnectLayer().setBackgroundBlurLevel(level);
        }
    }

    public void setVideoBackgroundApplyAll() {
        // Copies the current clip's background to all clips. Color is copied unless it is empty or black,
        // the image unless its path is empty, and blur unless it is 0. The stored color must parse
        // with Color.parseColor.
        if (!TextUtils.isEmpty(getCurrentConnectLayer().getBackgroundColor()) && !"#000000".equalsIgnoreCase(getCurrentConnectLayer().getBackgroundColor())) {
            setColorBackground(Color.parseColor(getCurrentConnectLayer().getBackgroundColor()), true);
        }

        if (!"".equals(getCurrentConnectLayer().getBackgroundPath())) {
            setBitmapBackground(getCurrentConnectLayer().getBackgroundPath(), true);
        }

        if (getCurrentConnectLayer().getBackgroundBlurLevel() != 0) {
            setVirtualBackground(getCurrentConnectLayer().getBackgroundBlurLevel(), true);
        }
    }

    /**
     * Resets every clip except the selected one to a black background with no image and no blur,
     * both on the player layer and in the wrapper.
     */
    public void cancelOtherVideoBackground() {
        for (int i = 0; i < connectLayers.size(); i++) {
            if (i != currentPosition) {
                connectLayers.get(i).getLsoConcatVideoLayer().setBackGroundColor(Color.BLACK);
                connectLayers.get(i).getLsoConcatVideoLayer().setBackGroundBitmap(null);
                connectLayers.get(i).setBackgroundBlurLevel(0);
                connectLayers.get(i).cancelBackground();
            }
        }
    }

    /**
     * Same reset for every clip; resumeVideoBackground asks each wrapper to restore what
     * cancelBackground set aside.
     */
    public void cancelVideoBackground() {
        for (int i = 0; i < connectLayers.size(); i++) {
            connectLayers.get(i).getLsoConcatVideoLayer().setBackGroundColor(Color.BLACK);
            connectLayers.get(i).getLsoConcatVideoLayer().setBackGroundBitmap(null);
            connectLayers.get(i).setBackgroundBlurLevel(0);
            connectLayers.get(i).cancelBackground();
        }
    }

    public void resumeVideoBackground() {
        for (int i = 0; i < connectLayers.size(); i++) {
            connectLayers.get(i).resumeBackground();
        }
    }

    /**
     * Speeds below 0.1 are ignored. When the clip already has a duration cut, it is marked as cut
     * first, which tells draft loading to replay the cut before the speed. Key frames of that clip
     * are cleared and the change is reported as a replacement so the UI rebuilds that clip.
     */
    public void setVideoSpeed(int position, float speed) {
        if (speed >= 0.1f) {
            getConnectLayer(position).getLsoConcatVideoLayer().setVideoSpeed(speed);
            if (getConnectLayer(position).isHasDurationClip()) {
                getConnectLayer(position).setFirstDurationClip(true);
            }
            removeVideoAllKeyFrame(position);
            if (onConnectVideoEventListener != null) {
                onConnectVideoEventListener.onReplaceVideo(position);
            }
        }
    }

    /**
     * Rejects -1 and speeds of 0 or less; speeds between 0 and 0.1 pass here but are dropped by
     * the other overload.
     */
    public void setVideoSpeed(float speed) {
        if (currentPosition == -1 || speed <= 0) {
            return;
        }
        setVideoSpeed(currentPosition, speed);
    }

    /*
     *  加载草稿箱: 先恢复拼接视频的变速和裁剪，再恢复各项属性和叠加图层
     *
     *  */
    public synchronized void loadDraftBoxAsync(EditorDraftBox draftBox, OnLoadVideoCacheListener onLoadVideoCacheListener) {
        if (draftBox == null || editPlayer == null) {
            return;
        }

        if (draftBox.getConcatItems().size() != 0) {
            this.onLoadVideoCacheListener = onLoadVideoCacheListener;
            for (int position = 0; position < draftBox.getConcatItems().size(); position++) {
                EditorDraftBoxConcatItem concatItem = draftBox.getConcatItems().get(position);
                EditorConnectLayer connectLayer = connectLayers.get(position);

                // The saved flags decide the replay order: with a speed other than 1 and a cut
                // made first, the cut is applied before the speed; with a speed other than 1
                // otherwise, the speed comes first; at speed 1 only the cut is applied.
                if (concatItem.getVariableSpeed() != 1) {
                    if (concatItem.isFirstDurationClip()) {
                        if (concatItem.isHasDurationClip()) {
                            cutoffLayerDuration(connectLayer, concatItem.getCutStartTimeUs(), concatItem.getCutEndTimeUs(), concatItem.getDurationUs());
                            if (onLoadVideoCacheListener != null) {
                                // The reported end offset is the saved cut end minus the clip's
                                // original length. Example: a 10 s clip cut to end at 8 s reports
                                // -2 s.
                                onLoadVideoCacheListener.onCutoffVideo(position, concatItem.getCutStartTimeUs(), concatItem.getCutEndTimeUs() - getConnectLayer(position).getLsoConcatVideoLayer().getOriginalDurationUs());
                            }

                            connectLayer.setFirstDurationClip(true);
                        }

                        setVideoSpeed(position, concatItem.getVariableSpeed());
                    } else {
                        setVideoSpeed(position, concatItem.getVariableSpeed());
                        if (concatItem.isHasDurationClip()) {
                            cutoffLayerDuration(connectLayer, concatItem.getCutStartTimeUs(), concatItem.getCutEndTimeUs(), concatItem.getDurationUs());
                            if (onLoadVideoCacheListener != null) {
                                onLoadVideoCacheListener.onCutoffVideo(position, concatItem.getCutStartTimeUs(), concatItem.getCutEndTimeUs() - getConnectLayer(position).getLsoConcatVideoLayer().getOriginalDurationUs());
                            }
                        }
                    }
                } else {
                    if (concatItem.isHasDurationClip()) {
                        cutoffLayerDuration(connectLayer, concatItem.getCutStartTimeUs(), concatItem.getCutEndTimeUs(), concatItem.getDurationUs());
                        if (onLoadVideoCacheListener != null) {
                            onLoadVideoCacheListener.onCutoffVideo(position, concatItem.getCutStartTimeUs(), concatItem.getCutEndTimeUs() - getConnectLayer(position).getLsoConcatVideoLayer().getOriginalDurationUs());
                        }

                        connectLayer.setFirstDurationClip(true);

                    }
                }
            }

            // Clip properties and overlays that can be added at once run next; reversals, effects
            // and picture-in-picture follow through callback chains.
            loadConcatItem(draftBox);

            loadOverLayItem(draftBox);

            /*
             * 先倒放 再依次添加特效和画中画
             *
             * */
            loadAsyncOperation(draftBox, asyncOperationIndex);
        }
    }

    /*
     * 恢复拼接视频的各项属性，记录需要倒放的视频
     *
     * */
    private void loadConcatItem(EditorDraftBox draftBox) {

        // Iterates over connectLayers and reads saved items by the same index, so the draft needs
        // at least as many items as there are clips. Values go onto the player layer, and crop and
        // filter choices are also mirrored into the wrapper so a later save finds them.
        for (int videoPosition = 0; videoPosition < connectLayers.size(); videoPosition++) {
            EditorDraftBoxConcatItem concatItem = draftBox.getConcatItems().get(videoPosition);
            EditorConnectLayer connectLayer = connectLayers.get(videoPosition);
            LSOLayer lsoLayer = connectLayer.getLsoConcatVideoLayer();
            if (concatItem.isHasCropped()) {
                lsoLayer.setCropRectPercent(concatItem.getCropLeft(), concatItem.getCropTop(), concatItem.getCropWidth(), concatItem.getCropHeight());
                connectLayer.setHasCropped(true);
                connectLayer.setCropLeft(concatItem.getCropLeft());
                connectLayer.setCropTop(concatItem.getCropTop());
                connectLayer.setCropWidth(concatItem.getCropWidth());
                connectLayer.setCropHeight(concatItem.getCropHeight());
            }

            if (concatItem.isHasGreenMatting()) {
                lsoLayer.setGreenMattingType(LSOGreenMattingType.GREEN_MATTING);
            }

            lsoLayer.setBrightnessPercent2X(concatItem.getBrightnessPercent2X());
            lsoLayer.setContrastFilterPercent2X(concatItem.getContrastFilterPercent2X());
            lsoLayer.setSaturationFilterPercent2X(concatItem.getSaturationFilterPercent2X());
            lsoLayer.setSharpFilterPercent2X(concatItem.getSharpFilterPercent2X());
            lsoLayer.setWhiteBalanceFilterPercent2X(concatItem.getWhiteBalanceFilterPercent2X());
            lsoLayer.setHueFilterPercent2X(concatItem.getHueFilterPercent2X());
            lsoLayer.setExposurePercent2X(concatItem.getExposurePercent2X());
            lsoLayer.setOpacityPercent(concatItem.getOpacityPercent());
            lsoLayer.setBeautyLevel(concatItem.getBeauty());
            lsoLayer.setAudioVolume(concatItem.getVolume());
            lsoLayer.setRotation(concatItem.getRotate());
            lsoLayer.setScaledValue(concatItem.getWidth(), concatItem.getHeight());
            lsoLayer.setCenterPositionInView(concatItem.getCenterPosition().x, concatItem.getCenterPosition().y);
            lsoLayer.setLayerMirror(concatItem.isHasHorizontalFlip(), concatItem.isHasVerticalFlip());
            if (concatItem.isHasMosaic()) {
                LSOMosaicRect mosaicRect = new LSOMosaicRect();
                mosaicRect.setRect(concatItem.getMosaicX(), concatItem.getMosaicY(), concatItem.getMosaicWidth(), concatItem.getMosaicHeight());
                lsoLayer.addMosaicRect(mosaicRect);
            }

            // The saved filter position indexes EditorEditIconManager's filter list and must be in
            // range.
            lsoLayer.setFilter(EditorEditIconManager.getInstance(context).getFilters().get(concatItem.getFilterPosition()).getFilter());
            connectLayer.setFilterPosition(concatItem.getFilterPosition());

            // A path index of 0 means no animation was saved, so in and out animations are only
            // set for non-zero indexes.
            if (concatItem.getAnimationIn().getPathIndex() != 0) {
                connectLayer.setLsoAnimationIn(EditorEditIconManager.getAnimationIn(context, concatItem.getAnimationIn().getPathIndex()), concatItem.getAnimationIn().getPathIndex(), false);
            }

            if (concatItem.getAnimationOut().getPathIndex() != 0) {
                connectLayer.setLsoAnimationOut(EditorEditIconManager.getAnimationOut(context, concatItem.getAnimationOut().getPathIndex()), concatItem.getAnimationOut().getPathIndex(), false);
            }

            if (concatItem.getAnimationGroups().size() != 0) {

                for (int j = 0; j < concatItem.getAnimationGroups().size(); j++) {
                    int pathIndex = concatItem.getAnimationGroups().get(j).getPathIndex();
                    connectLayer.setLsoAnimationGroup(EditorEditIconManager.getAnimationGroup(context, pathIndex), pathIndex, concatItem.getAnimationGroups().get(j).getStartTimeOfUs(), false);
                }
            }

            if (!(concatItem.getBackgroundBitmapPath()).isEmpty()) {
                connectLayer.setBackgroundPath(concatItem.getBackgroundBitmapPath());
            }

            if (concatItem.getBackgroundVirtual() != 0) {
                connectLayer.setBackgroundBlurLevel(concatItem.getBackgroundVirtual());
            }

            String backgroundColor = concatItem.getBackgroundColor();
            // The colour is used only when it starts with '#'; exactly "#000000", compared
            // case-sensitively here, is skipped as no colour.
            if (backgroundColor != null && !"".equals(backgroundColor) && backgroundColor.charAt(0) == '#') {
                if (!"#000000".equals(backgroundColor)) {
                    connectLayer.setBackgroundColor(Color.parseColor(concatItem.getBackgroundColor()));
                }
            }

            // Reversal is only recorded here; it runs later in loadAsyncOperation, one clip at a
            // time.
            if (concatItem.isHasReverseOrder()) {
                asyncOperationIndexes.add(videoPosition);
            }

            if (concatItem.isHasTransition()) {
                int transitionPathIndex = concatItem.getTransitionIndex();
                // The transition resource is chosen by the saved path: one containing "basic" uses
                // the basic list, one containing "shade" the shade list, and any other gives an
                // empty path.
                connectLayer.setTransition(transitionPathIndex, concatItem.getTransitionPath().contains("basic") ? (EditorEditIconManager.getBasicTransition(context, transitionPathIndex)) : concatItem.getTransitionPath().contains("shade") ? (EditorEditIconManager.getShadeTransition(context, transitionPathIndex)) : "", concatItem.getTransitionDuration(), false);
                if (onLoadVideoCacheListener != null) {
                    onLoadVideoCacheListener.onSetTransition(transitionPathIndex, videoPosition, concatItem.getTransitionDuration());
                }
            }

            // Key frames are replayed last, each with its clip time and composition time as saved.
            if (concatItem.getKeyFrameOperations() == null || concatItem.getKeyFrameOperations().size() == 0) {
                continue;
            }

            List<EditorRecordKeyFrameOperation> keyFrameOperations = concatItem.getKeyFrameOperations();
            for (int i = 0; i < keyFrameOperations.size(); i++) {
                EditorRecordKeyFrameOperation keyFrameOperation = keyFrameOperations.get(i);
                connectLayer.setKeyFrame(keyFrameOperation.atTimeUs, keyFrameOperation.atCompUs, keyFrameOperation.x, keyFrameOperation.y, keyFrameOperation.opacity, keyFrameOperation.rotation, keyFrameOperation.scaleWidth, keyFrameOperation.scaleHeight, false);
            }
        }
    }

    /*
     * 贴图/水印添加完成后恢复位置、大小、角度、镜像、透明度和动画
     *
     * */

    private void onAddTotalLayer(EditorTotalLayer addedLayer, EditorDraftBoxOverLayItem overLayItem) {
        LSOLayer lsoLayer = null;
        if (addedLayer != null) {
            lsoLayer = addedLayer.getLsoLayer();
        }

        if (lsoLayer == null) {
            Log.e(" loadVideoCache  ", "  Loading cache video error :  sticker added fail " + "   path = " + overLayItem.getPath());
        } else {
            lsoLayer.setCenterPositionInView(overLayItem.getCenterPosition().x, overLayItem.getCenterPosition().y);
            lsoLayer.setScaledValue(overLayItem.getWidth(), overLayItem.getHeight());
            lsoLayer.setRotation(overLayItem.getRotate());
            lsoLayer.setLayerMirror(overLayItem.isHasHorizontalFlip(), overLayItem.isHasVerticalFlip());
            lsoLayer.setOpacityPercent(overLayItem.getOpacityPercent());
        }

        if (overLayItem.getAnimationIn().getPathIndex() != 0) {
            addedLayer.setLsoAnimationIn(EditorEditIconManager.getAnimationIn(context, overLayItem.getAnimationIn().getPathIndex()), overLayItem.getAnimationIn().getPathIndex(), false);
        }

        if (overLayItem.getAnimationOut().getPathIndex() != 0) {
            addedLayer.setLsoAnimationOut(EditorEditIconManager.getAnimationOut(context, overLayItem.getAnimationOut().getPathIndex()), overLayItem.getAnimationOut().getPathIndex(), false);
        }

        if (overLayItem.getAnimationGroups().size() != 0) {
            for (int i = 0; i < overLayItem.getAnimationGroups().size(); i++) {
                int pathIndex = overLayItem.getAnimationGroups().get(i).getPathIndex();
                addedLayer.setLsoAnimationGroup(EditorEditIconManager.getAnimationGroup(context, pathIndex), pathIndex, overLayItem.getAnimationGroups().get(i).getStartTimeOfUs(), false);
            }
        }
    }


    /**
     * Effects and picture-in-picture items are only collected by index here; stickers, audio,
     * subtitles and watermarks are added straight away.
     */
    private void loadOverLayItem(EditorDraftBox draftBox) {
        if (draftBox.getOverLayItems().size() == 0) {
            return;
        }

        for (int i = 0; i < draftBox.getOverLayItems().size(); i++) {
            EditorDraftBoxOverLayItem overLayItem = draftBox.getOverLayItems().get(i);

            if (overLayItem.elementType == null || "".equalsIgnoreCase(overLayItem.elementType)) {
                continue;
            }

            switch (overLayItem.elementType) {
                // 特效在倒放完成后异步添加
                case "effect":
                    asyncPlayerOperationIndexes.add(i);
                    break;
                case "sticker":
                    // A resource id other than -1 means a built-in sticker, restored from its
                    // drawable.
                    if (overLayItem.getId() != -1) {
                        addBitmapLayer(overLayItem.getId(), overLayItem.getStartTimeUs(), overLayItem.getDurationUs(), "sticker", EditorFileUtil.stringTranscode(overLayItem.getTextContent()), new EditorOnAddTotalLayerListener() {
                            @Override
                            public void onAddLayerCompleted(EditorTotalLayer addedLayer) {
                                onAddTotalLayer(addedLayer, overLayItem);
                            }
                        });
                    } else if (overLayItem.getPath().endsWith(".svga")) {
                        // SVGA stickers are decoded on the shared thread pool and added when the
                        // decoder reports; addSvgaLayerAsync places them at the player's current
                        // time with its own fitted duration, and onAddTotalLayer then restores the
                        // saved transform.
                        EditorSvgaDecoder svgaDecoder = new EditorSvgaDecoder(context, overLayItem.getPath(), 720, 1280, 360, 360);
                        svgaDecoder.setDecoderListener(duration -> addSvgaLayerAsync(svgaDecoder, overLayItem.getPath(), "sticker", EditorFileUtil.stringTranscode(overLayItem.getTextContent()), addedLayer -> onAddTotalLayer(addedLayer, overLayItem)));
                        EditorThreadPoolExecutor.getInstance().pushRunnable(svgaDecoder);
                    } else if (!"".equalsIgnoreCase(overLayItem.getPath())) {
                        // Any other non-empty path is restored as a GIF layer with the saved start
                        // and duration, labelled with the sticker string resource.
                        addGifLayer(overLayItem.getPath(), overLayItem.getStartTimeUs(), overLayItem.getDurationUs(), "sticker", context.getResources().getString(R.string.jianying_dialog_StickerDialog_XML_textView_sticker), new EditorOnAddTotalLayerListener() {
                            @Override
                            public void onAddLayerCompleted(EditorTotalLayer addedLayer) {
                                onAddTotalLayer(addedLayer, overLayItem);
                            }
                        });
                    }
                    break;
                // 画中画在倒放完成后异步添加
                case "pip":
                    if (!"".equalsIgnoreCase(overLayItem.getPath())) {
                        asyncPlayerOperationIndexes.add(i);
                    }
                    break;
                case "audio":
                    if (!"".equalsIgnoreCase(overLayItem.getPath())) {
                        String path = overLayItem.getPath();
                        LSOAudioLayer lsoAudioLayer = null;
                        String fileName = "";
                        String folderName = "";
                        // Audio stored under the app's cache music folder is copied again from
                        // assets. The file name is the text after the first "music" in the path.
                        // For example, ".../cache/bridatixBox/music/a.mp3" gives "/a.mp3".
                        if (path.contains("/cache/bridatixBox/music")) {
                            folderName = "music";
                            fileName = overLayItem.getPath().split(folderName)[1];
                            EditorTotalLayer musicLayer = addAudioLayer(EditorFileUtil.copyAssets(context, folderName, fileName), overLayItem.getStartTimeUs(), EditorFileUtil.stringTranscode(overLayItem.getTextContent()));
                            lsoAudioLayer = musicLayer != null ? musicLayer.getLsoAudioLayer() : null;
                        } else if (path.contains("/cache/bridatixBox/sound")) {
                            if (path.contains("/cache/bridatixBox/sound_effect_cartoon")) {
                                fileName = overLayItem.getPath().split("/cache/bridatixBox/sound_effect_cartoon")[1];
                                folderName = "sound_effect_cartoon";
                            } else if (path.contains("/cache/bridatixBox/sound_effect_musical")) {
                                fileName = overLayItem.getPath().split("/cache/bridatixBox/sound_effect_musical")[1];
                                folderName = "sound_effect_musical";
                            } else if (path.contains("/cache/bridatixBox/sound_effect_spoof")) {
                                fileName = overLayItem.getPath().split("/cache/bridatixBox/sound_effect_spoof")[1];
                                folderName = "sound_effect_spoof";
                            } else if (path.contains("/cache/bridatixBox/sound_effect_voice")) {
                                fileName = overLayItem.getPath().split("/cache/bridatixBox/sound_effect_voice")[1];
                                folderName = "sound_effect_voice";
                            }
                            EditorTotalLayer soundLayer = addAudioLayer(EditorFileUtil.copyAssets(context, folderName, fileName), overLayItem.getStartTimeUs(), EditorFileUtil.stringTranscode(overLayItem.getTextContent()));
                            lsoAudioLayer = soundLayer != null ? soundLayer.getLsoAudioLayer() : null;
                        } else if (path.contains(".wav")) {
                            if (EditorFileUtil.dirIfNotExist(path)) {
                                EditorTotalLayer soundLayer = addAudioLayer(path, overLayItem.getStartTimeUs(), EditorFileUtil.stringTranscode(overLayItem.getTextContent()));
                                lsoAudioLayer = soundLayer != null ? soundLayer.getLsoAudioLayer() : null;
                            }
                        } else {
                            if (EditorFileUtil.dirIfNotExist(path)) {
                                EditorTotalLayer soundLayer = addAudioLayer(path, overLayItem.getStartTimeUs(), EditorFileUtil.stringTranscode(overLayItem.getTextContent()));
                                lsoAudioLayer = soundLayer != null ? soundLayer.getLsoAudioLayer() : null;
                            }
                        }
                        // The saved cut window and volume replace the defaults that addAudioLayer
                        // set, and the layer (the last one added) gets its time line again at that cut.
                        if (lsoAudioLayer != null) {
                            lsoAudioLayer.setCutDurationUs(overLayItem.getCutStartTimeUs(), overLayItem.getCutEndTimeUs());
                            lsoAudioLayer.setAudioVolume(overLayItem.getVolume());
                            EditorTotalLayer audioLayer = addedLayers.get(addedLayers.size() - 1);
                            if (onAddedLayerListener != null) {
                                onAddedLayerListener.onDeleteAddedLayer(audioLayer);
                                onAddedLayerListener.onAddLayer(audioLayer, "audio");
                            }
                        }
                    }
                    break;
                // The text bitmap is rendered again from the saved content and style through
                // EditorCustomText, then rotation, centre and size are restored once the layer
                // exists.
                case "subtitle":
                    if (!"".equalsIgnoreCase(overLayItem.getTextContent())) {
                        EditorCustomText customText = new EditorCustomText();
                        customText.setContent(EditorFileUtil.stringTranscode(overLayItem.getTextContent()));
                        customText.setTextColor(overLayItem.getTextColor());
                        customText.setTextAlpha(overLayItem.getTextTransparency());
                        customText.setBorderColor(overLayItem.getTextBorderColor());
                        customText.setBorderStrokeWidth(overLayItem.getTextBorderSize());
                        customText.setShadowColor(overLayItem.getTextShaderColor());
                        customText.setBackgroundColor(overLayItem.getTextBackgroundColor());
                        addTextLayer(customText.getTextBitmap(), overLayItem.getStartTimeUs(), overLayItem.getDurationUs(), customText.getTextInfo(), true, new EditorOnAddTotalLayerListener() {
                            @Override
                            public void onAddLayerCompleted(EditorTotalLayer addedLayer) {
                                LSOLayer lsoLayer = null;
                                if (addedLayer != null) {
                                    lsoLayer = addedLayer.getLsoLayer();
                                }

                                lsoLayer.setRotation(overLayItem.getRotate());
                                lsoLayer.setCenterPositionInView(overLayItem.getCenterPosition().x, overLayItem.getCenterPosition().y);
                                lsoLayer.setScaledValue(overLayItem.getWidth(), overLayItem.getHeight());
                            }
                        });
                    }
                    break;
                // Watermarks are restored from their image path with the saved start and duration,
                // then onAddTotalLayer restores their transform.
                case "water_mark":
                    if (!overLayItem.getPath().isEmpty()) {
                        addBitmapLayer(overLayItem.getPath(), overLayItem.getStartTimeUs(), overLayItem.getDurationUs(), "water_mark", EditorFileUtil.stringTranscode(overLayItem.getTextContent()), new EditorOnAddTotalLayerListener() {
                            @Override
                            public void onAddLayerCompleted(EditorTotalLayer addedLayer) {
                                onAddTotalLayer(addedLayer, overLayItem);
                            }
                        });
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Runs the saved reversals one at a time through callbacks, with the shared cursor as
     * position. When there are none, or the cursor reaches the end exactly, the effect and
     * picture-in-picture chain starts; the equality check starts it only once.
     */
    private void loadAsyncOperation(EditorDraftBox draftBox, int position) {
        if (asyncOperationIndexes.size() == 0 || position >= asyncOperationIndexes.size()) {
            if (asyncOperationIndexes.size() == 0 || position == asyncOperationIndexes.size()) {
                loadAsyncPlayerOperation(draftBox, asyncPlayerOperationIndex);
            }
            return;
        }
        final int videoPosition = asyncOperationIndexes.get(position);

        if (draftBox.getConcatItems().get(videoPosition).isHasReverseOrder()) {
            reverseVideo(videoPosition, true, new OnReverseVideoProgressListener() {
                @Override
                public void onProgress(int percent) {

                }

                @Override
                public void onCompleted(boolean isSuccess) {
                    if (onLoadVideoCacheListener != null) {
                        onLoadVideoCacheListener.onVideoReverse(videoPosition);
                    }

                    // Advances the shared cursor and continues with the next reversal whether or
                    // not this one succeeded.
                    loadAsyncOperation(draftBox, ++asyncOperationIndex);
                }
            });
        }
    }

    /**
     * Adds deferred effects and picture-in-picture layers one at a time; each completion advances
     * the cursor and recurses. When the list is empty or the cursor reaches its end exactly,
     * onLoadCacheEnd fires.
     */
    private void loadAsyncPlayerOperation(EditorDraftBox draftBox, int position) {
        if (asyncPlayerOperationIndexes.size() == 0 || position >= asyncPlayerOperationIndexes.size()) {
            if (asyncPlayerOperationIndexes.size() == 0 || position == asyncPlayerOperationIndexes.size()) {
                if (onLoadVideoCacheListener != null) {
                    onLoadVideoCacheListener.onLoadCacheEnd();
                }
            }
            return;
        }

        final int overLayItemIndex = asyncPlayerOperationIndexes.get(position);
        final EditorDraftBoxOverLayItem overLayItem = draftBox.getOverLayItems().get(overLayItemIndex);

        switch (overLayItem.getElementType()) {
            case "effect":
                try {
                    // An MV effect is recognised by having both a colour and a mask path; it is
                    // added at the saved start, given the saved start and duration, and committed
                    // through addLSOMvEffectComplete using the pending fields set just before.
                    if (!TextUtils.isEmpty(overLayItem.getMvEffectColorPath()) && !TextUtils.isEmpty(overLayItem.getMvEffectMaskPath())) {
                        LSOAsset lsoAsset = new LSOAsset(overLayItem.getMvEffectColorPath(), overLayItem.getMvEffectMaskPath());
                        editPlayer.addVideoEffectAsync(lsoAsset, overLayItem.getStartTimeUs(), false, new OnAddAssetProgressListener() {
                            @Override
                            public void onAddAssetProgress(int i, int i1, int i2) {
                            }

                            @Override
                            public void onAddAssetCompleted(List<LSOLayer> list, boolean isSuccess) {
                                if (isSuccess && list != null) {
                                    mvEffect = list.get(0);
                                    if (mvEffect == null) {
                                        return;
                                    }

                                    mvEffect.setStartTimeOfComp(overLayItem.getStartTimeUs());
                                    mvEffect.setDisplayDurationUs(overLayItem.getDurationUs());
                                    mvColorPath = overLayItem.getMvEffectColorPath();
                                    mvMaskPath = overLayItem.getMvEffectMaskPath();
                                    addLSOMvEffectComplete();
                                    loadAsyncPlayerOperation(draftBox, ++asyncPlayerOperationIndex);
                                }
                            }
                        });
                    } else if (!TextUtils.isEmpty(overLayItem.getPath())) {
                        // A clip effect is placed on the clip that contains its saved start time,
                        // previewed and committed at once, so the chain advances synchronously.
                        String path = overLayItem.getPath();
                        int position2 = calculatePositionByTime(overLayItem.getStartTimeUs());
                        addLSOEffectPreview(position2, path, overLayItem.getStartTimeUs(), overLayItem.getDurationUs(), false);
                        addLSOEffectComplete(position2);
                        loadAsyncPlayerOperation(draftBox, ++asyncPlayerOperationIndex);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadAsyncPlayerOperation(draftBox, ++asyncPlayerOperationIndex);
                }
                break;
            case "pip":
                if (!overLayItem.getPath().isEmpty()) {
                    try {
                        addVideoLayerAsync(overLayItem.getPath(), overLayItem.getStartTimeUs(), new OnAddedLayerAsyncListener() {
                            @Override
                            public void onProgress(int i, int i1, int i2) {
                            }

                            @Override
                            public void onAddComplete(List<EditorTotalLayer> list) {
                                EditorTotalLayer addedLayer = list.get(0);
                                LSOLayer lsoLayer = addedLayer.getLsoLayer();

                                if (overLayItem.isHasCropped()) {
                                    addedLayer.setHasCropped(true);
                                    lsoLayer.setCropRectPercent(overLayItem.getCropLeft(), overLayItem.getCropTop(), overLayItem.getCropWidth(), overLayItem.getCropHeight());
                                    addedLayer.setCropLeft(overLayItem.getCropLeft());
                                    addedLayer.setCropTop(overLayItem.getCropTop());
                                    addedLayer.setCropWidth(overLayItem.getCropWidth());
                                    addedLayer.setCropHeight(overLayItem.getCropHeight());

                                }
                                // Re-applies the saved window: start on the timeline, cut length
                                // as display duration, cut start, and the saved cut end minus the
                                // layer's current duration as the last value. Example: a cut
                                // ending at 6 s on an 8 s layer gives -2 s.
                                addedLayer.setCutDuration(overLayItem.getStartTimeUs(), overLayItem.getCutEndTimeUs() - overLayItem.getCutStartTimeUs(), overLayItem.getCutStartTimeUs(), overLayItem.getCutEndTimeUs() - addedLayer.getDuration(), false);

                                lsoLayer.setFilter(EditorEditIconManager.getInstance(context).getFilters().get(overLayItem.getFilterPosition()).getFilter());
                                addedLayer.setFilterPosition(overLayItem.getFilterPosition());
                                lsoLayer.setBrightnessPercent2X(overLayItem.getBrightnessPercent2X());
                                lsoLayer.setContrastFilterPercent2X(overLayItem.getContrastFilterPercent2X());
                                lsoLayer.setSaturationFilterPercent2X(overLayItem.getSaturationFilterPercent2X());
                                lsoLayer.setSharpFilterPercent2X(overLayItem.getSharpFilterPercent2X());
                                lsoLayer.setWhiteBalanceFilterPercent2X(overLayItem.getWhiteBalanceFilterPercent2X());
                                lsoLayer.setHueFilterPercent2X(overLayItem.getHueFilterPercent2X());
                                lsoLayer.setExposurePercent2X(overLayItem.getExposurePercent2X());
                                lsoLayer.setOpacityPercent(overLayItem.getOpacityPercent());
                                lsoLayer.setBeautyLevel(overLayItem.getBeauty());
                                lsoLayer.setAudioVolume(overLayItem.getVolume());
                                lsoLayer.setLayerMirror(overLayItem.isHasHorizontalFlip(), overLayItem.isHasVerticalFlip());
                                lsoLayer.setRotation(overLayItem.getRotate());
                                lsoLayer.setScaledValue(overLayItem.getWidth(), overLayItem.getHeight());
                                lsoLayer.setCenterPositionInView(overLayItem.getCenterPosition().x, overLayItem.getCenterPosition().y);

                                if (overLayItem.getAnimationIn().getPathIndex() != 0) {
                                    addedLayer.setLsoAnimationIn(EditorEditIconManager.getAnimationIn(context, overLayItem.getAnimationIn().getPathIndex()), overLayItem.getAnimationIn().getPathIndex(), false);
                                }
                                if (overLayItem.getAnimationOut().getPathIndex() != 0) {
                                    addedLayer.setLsoAnimationOut(EditorEditIconManager.getAnimationOut(context, overLayItem.getAnimationOut().getPathIndex()), overLayItem.getAnimationOut().getPathIndex(), false);
                                }

                                if (overLayItem.getAnimationGroups().size() != 0) {
                                    for (int i = 0; i < overLayItem.getAnimationGroups().size(); i++) {
                                        int pathIndex = overLayItem.getAnimationGroups().get(i).getPathIndex();
                                        addedLayer.setLsoAnimationGroup(EditorEditIconManager.getAnimationGroup(context, pathIndex), pathIndex, overLayItem.getAnimationGroups().get(i).getStartTimeOfUs(), false);
                                    }
                                }
                                // Pushes the composition duration again now that this overlay's
                                // position is final, before announcing it and moving on.
                                calcAddedLayersMaxDurationUs(0);
                                if (onLoadVideoCacheListener != null) {
                                    onLoadVideoCacheListener.onAddedPIP(addedLayer);
                                }
                                loadAsyncPlayerOperation(draftBox, ++asyncPlayerOperationIndex);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        loadAsyncPlayerOperation(draftBox, ++asyncPlayerOperationIndex);
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Builds the draft from the composition size, every clip in list order and every overlay in
     * addedLayers order, each stamped with its index as order, then serialises it with fastjson.
     */
    public String saveAllOperation() {
        EditorDraftBox draftBox = new EditorDraftBox();
        draftBox.setWidth(editPlayer.getCompWidth());
        draftBox.setHeight(editPlayer.getCompHeight());
        List<EditorDraftBoxConcatItem> concatItemList = new ArrayList<>();
        List<EditorDraftBoxOverLayItem> overLayItems = new ArrayList<>();

        if (connectLayers.size() != 0) {
            for (int i = 0; i < connectLayers.size(); i++) {
                EditorDraftBoxConcatItem concatItem = saveConcatItem(connectLayers.get(i));
                concatItem.setOrder(i);
                concatItemList.add(concatItem);
            }
        }

        if (addedLayers.size() != 0) {
            for (int i = 0; i < addedLayers.size(); i++) {
                EditorDraftBoxOverLayItem overLayItem = saveOverLayItem(draftBox, addedLayers.get(i));
                if (overLayItem != null) {
                    overLayItem.setOrder(i);
                    overLayItems.add(overLayItem);
                }
            }
        }
        draftBox.setConcatItems(concatItemList);
        draftBox.setOverLayItems(overLayItems);

        return JSON.toJSONString(draftBox);
    }

    /**
     * Each overlay type saves the fields its loader reads back. A null wrapper returns null and is
     * skipped by the caller.
     */
    private EditorDraftBoxOverLayItem saveOverLayItem(EditorDraftBox item, EditorTotalLayer addedLayer) {
        EditorDraftBoxOverLayItem overLayItem = new EditorDraftBoxOverLayItem();
        if (addedLayer != null) {
            switch (addedLayer.getType()) {
                //特效
                case EditorConstant.LAYER_TYPE_EFFECT:
                    // An MV effect takes its element type from the effect layer's tag and saves
                    // its colour and mask paths; a clip effect takes it from the LSOEffect's tag
                    // and saves its path.
                    if (addedLayer.isMvEffect()) {
                        LSOLayer lsoLayer = addedLayer.getInfluenceLayer();
                        overLayItem.setTextContent(addedLayer.getDescription());
                        overLayItem.setElementType(lsoLayer.getTag());
                        overLayItem.setMvEffectColorPath(addedLayer.getColorPath());
                        overLayItem.setMvEffectMaskPath(addedLayer.getMaskPath());
                        overLayItem.setStartTimeUs(addedLayer.getStartTime());
                        overLayItem.setDurationUs(addedLayer.getDuration());
                    } else {
                        overLayItem.setTextContent(addedLayer.getDescription());
                        overLayItem.setElementType((String) addedLayer.getLsoEffect().getTag());
                        overLayItem.setPath(addedLayer.getPath());
                        overLayItem.setStartTimeUs(addedLayer.getStartTime());
                        overLayItem.setDurationUs(addedLayer.getDuration());
                    }
                    break;
                // Audio saves volume, placement and cut window, which loadOverLayItem applies over
                // the defaults that addAudioLayer sets.
                case EditorConstant.LAYER_TYPE_AUDIO:
                    LSOAudioLayer lsoAudioLayer = addedLayer.getLsoAudioLayer();
                    overLayItem.setElementType((String) lsoAudioLayer.getTag());
                    overLayItem.setPath(addedLayer.getPath());
                    overLayItem.setTextContent(addedLayer.getDescription());
                    overLayItem.setVolume(lsoAudioLayer.getAudioVolume());
                    overLayItem.setStartTimeUs(lsoAudioLayer.getStartTimeOfComp());
                    overLayItem.setDurationUs(lsoAudioLayer.getDisplayDurationUs());
                    overLayItem.setCutStartTimeUs(lsoAudioLayer.getCutStartTimeUs());
                    overLayItem.setCutEndTimeUs(lsoAudioLayer.getCutEndTimeUs());
                    break;
                // Both the resource id and the path are saved; on load an id other than -1 selects
                // the drawable branch.
                case EditorConstant.LAYER_TYPE_BITMAP:
                    LSOLayer lsoLayer1 = addedLayer.getLsoLayer();
                    overLayItem.setElementType(lsoLayer1.getTag());
                    overLayItem.setId(addedLayer.getResId());

                    overLayItem.setTextContent(addedLayer.getDescription());
                    overLayItem.setPath(addedLayer.getPath());
                    overLayItem.setAnimationIn(addedLayer.getAnimationIn());
                    overLayItem.setAnimationOut(addedLayer.getAnimationOut());
                    overLayItem.setAnimationGroups(addedLayer.getAnimationGroups());
                    overLayItem.setOpacityPercent(lsoLayer1.getOpacityPercent());
                    overLayItem.setCenterPosition(new PointF(lsoLayer1.getCenterPositionInView().x, lsoLayer1.getCenterPositionInView().y));
                    overLayItem.setWidth(lsoLayer1.getLayerWidth());
                    overLayItem.setHeight(lsoLayer1.getLayerHeight());
                    overLayItem.setRotate(lsoLayer1.getRotation());
                    overLayItem.setStartTimeUs(lsoLayer1.getStartTimeOfComp());
                    overLayItem.setDurationUs(lsoLayer1.getDisplayDurationUs());
                    overLayItem.setHasHorizontalFlip(lsoLayer1.isMirrorX());
                    overLayItem.setHasVerticalFlip(lsoLayer1.isMirrorY());

                    break;

                // The text style comes from the EditorTextInfo that addTextLayer stored as user
                // object, so the layer must have been created there.
                case EditorConstant.LAYER_TYPE_TEXT:
                    LSOLayer lsoLayer2 = addedLayer.getLsoLayer();
                    overLayItem.setElementType(lsoLayer2.getTag());
                    overLayItem.setId(addedLayer.getResId());
                    EditorTextInfo textInfo = (EditorTextInfo) lsoLayer2.getUserObject();
                    overLayItem.setTextContent(textInfo.getContent());
                    overLayItem.setTextColor(textInfo.getTextColor());
                    overLayItem.setTextTransparency(textInfo.getTextAlpha());
                    overLayItem.setTextShaderColor(textInfo.getShadowColor());
                    overLayItem.setTextBorderColor(textInfo.getBorderColor());
                    overLayItem.setTextBorderSize(textInfo.getBorderStrokeWidth());
                    overLayItem.setTextBackgroundColor(textInfo.getBackgroundColor());

                    overLayItem.setOpacityPercent(lsoLayer2.getOpacityPercent());
                    overLayItem.setCenterPosition(new PointF(lsoLayer2.getCenterPositionInView().x, lsoLayer2.getCenterPositionInView().y));
                    overLayItem.setWidth(lsoLayer2.getLayerWidth());
                    overLayItem.setHeight(lsoLayer2.getLayerHeight());
                    overLayItem.setRotate(lsoLayer2.getRotation());
                    overLayItem.setStartTimeUs(lsoLayer2.getStartTimeOfComp());
                    overLayItem.setDurationUs(lsoLayer2.getDisplayDurationUs());
                    break;
                // Picture-in-picture saves every adjustment, the cut window and the crop so that
                // loadAsyncPlayerOperation can rebuild it.
                case EditorConstant.LAYER_TYPE_PIP:
                    LSOLayer lsoLayer3 = addedLayer.getLsoLayer();
                    overLayItem.setElementType(lsoLayer3.getTag());
                    overLayItem.setPath(addedLayer.getPath());
                    overLayItem.setTextContent(addedLayer.getDescription());
                    overLayItem.setFilterPosition(addedLayer.getFilterPosition());
                    overLayItem.setBrightnessPercent2X(lsoLayer3.getBrightnessPercent2X());
                    overLayItem.setContrastFilterPercent2X(lsoLayer3.getContrastFilterPercent2X());
                    overLayItem.setSaturationFilterPercent2X(lsoLayer3.getSaturationFilterPercent2X());
                    overLayItem.setSharpFilterPercent2X(lsoLayer3.getSharpFilterPercent2X());
                    overLayItem.setWhiteBalanceFilterPercent2X(lsoLayer3.getWhiteBalanceFilterPercent2X());
                    overLayItem.setHueFilterPercent2X(lsoLayer3.getHueFilterPercent2X());
                    overLayItem.setExposurePercent2X(lsoLayer3.getExposurePercent2X());
                    overLayItem.setOpacityPercent(lsoLayer3.getOpacityPercent());
                    overLayItem.setBeauty(lsoLayer3.getBeautyLevel());
                    overLayItem.setVolume(lsoLayer3.getAudioVolume());
                    overLayItem.setHasHorizontalFlip(lsoLayer3.isMirrorX());
                    overLayItem.setHasVerticalFlip(lsoLayer3.isMirrorY());
                    overLayItem.setAnimationIn(addedLayer.getAnimationIn());
                    overLayItem.setAnimationOut(addedLayer.getAnimationOut());
                    overLayItem.setAnimationGroups(addedLayer.getAnimationGroups());

                    overLayItem.setOpacityPercent(lsoLayer3.getOpacityPercent());
                    overLayItem.setCenterPosition(new PointF(lsoLayer3.getCenterPositionInView().x, lsoLayer3.getCenterPositionInView().y));
                    overLayItem.setWidth(lsoLayer3.getLayerWidth());
                    overLayItem.setHeight(lsoLayer3.getLayerHeight());
                    overLayItem.setRotate(lsoLayer3.getRotation());
                    overLayItem.setStartTimeUs(lsoLayer3.getStartTimeOfComp());
                    overLayItem.setDurationUs(lsoLayer3.getDisplayDurationUs());
                    overLayItem.setCutStartTimeUs(lsoLayer3.getCutStartTimeUs());
                    overLayItem.setCutEndTimeUs(lsoLayer3.getCutEndTimeUs());

                    if (addedLayer.isHasCropped()) {
                        overLayItem.setHasCropped(true);
                        overLayItem.setCropLeft(addedLayer.getCropLeft());
                        overLayItem.setCropTop(addedLayer.getCropTop());
                        overLayItem.setCropWidth(addedLayer.getCropWidth());
                        overLayItem.setCropHeight(addedLayer.getCropHeight());
                    }
                    break;
                default:
                    break;
            }
            return overLayItem;
        }

        return null;
    }

    /**
     * Captures the clip's adjustments, placement, cut, speed, reversal, background, mosaic,
     * transition, key frames and crop; a null wrapper returns null.
     */
    private EditorDraftBoxConcatItem saveConcatItem(EditorConnectLayer connectLayer) {
        EditorDraftBoxConcatItem concatItem = new EditorDraftBoxConcatItem();
        if (connectLayer != null) {
            LSOLayer lsoLayer = connectLayer.getLsoConcatVideoLayer();
            concatItem.setHasGreenMatting(lsoLayer.isGreenMatting());
            concatItem.setPath(connectLayer.getPath());
            concatItem.setFilterPosition(connectLayer.getFilterPosition());
            concatItem.setBrightnessPercent2X(lsoLayer.getBrightnessPercent2X());
            concatItem.setContrastFilterPercent2X(lsoLayer.getContrastFilterPercent2X());
            concatItem.setSaturationFilterPercent2X(lsoLayer.getSaturationFilterPercent2X());
            concatItem.setSharpFilterPercent2X(lsoLayer.getSharpFilterPercent2X());
            concatItem.setWhiteBalanceFilterPercent2X(lsoLayer.getWhiteBalanceFilterPercent2X());
            concatItem.setHueFilterPercent2X(lsoLayer.getHueFilterPercent2X());
            concatItem.setExposurePercent2X(lsoLayer.getExposurePercent2X());
            concatItem.setOpacityPercent(lsoLayer.getOpacityPercent());
            concatItem.setBeauty(lsoLayer.getBeautyLevel());
            concatItem.setVolume(lsoLayer.getAudioVolume());

            concatItem.setAnimationIn(connectLayer.getAnimationIn());
            concatItem.setAnimationOut(connectLayer.getAnimationOut());
            concatItem.setAnimationGroups(connectLayer.getAnimationGroups());
            concatItem.setRotate(lsoLayer.getRotation());
            concatItem.setWidth(lsoLayer.getLayerWidth());
            concatItem.setHeight(lsoLayer.getLayerHeight());
            concatItem.setCenterPosition(new PointF(lsoLayer.getCenterPositionInView().x, lsoLayer.getCenterPositionInView().y));
            concatItem.setHasHorizontalFlip(lsoLayer.isMirrorX());
            concatItem.setHasVerticalFlip(lsoLayer.isMirrorY());
            concatItem.setCutStartTimeUs(connectLayer.getCutStarTimeUs());
            concatItem.setCutEndTimeUs(connectLayer.getCutEndTimeUs());
            concatItem.setStartTimeUs(lsoLayer.getStartTimeOfComp());
            concatItem.setDurationUs(lsoLayer.getDisplayDurationUs());

            concatItem.setVariableSpeed(lsoLayer.getVideoSpeed());
            concatItem.setHasReverseOrder(lsoLayer.isVideoReverse());
            concatItem.setBackgroundBitmapPath(connectLayer.getBackgroundPath());
            concatItem.setBackgroundColor(connectLayer.getBackgroundColor());
            concatItem.setBackgroundVirtual(connectLayer.getBackgroundBlurLevel());
            // Only the first mosaic rectangle is saved, matching the single rectangle
            // loadConcatItem adds back.
            if (!lsoLayer.getMosaicRects().isEmpty()) {
                RectF mosaic = lsoLayer.getMosaicRects().get(0).getRect();
                concatItem.setHasMosaic(true);
                concatItem.setMosaicX(mosaic.left);
                concatItem.setMosaicY(mosaic.top);
                concatItem.setMosaicWidth(mosaic.width());
                concatItem.setMosaicHeight(mosaic.height());
            }


            concatItem.setHasDurationClip(connectLayer.isHasDurationClip());
            concatItem.setFirstDurationClip(connectLayer.isFirstDurationClip());

            // A transition path index of 0 means none. The saved length is the clip duration minus
            // the layer's transition start. Example: a 5 s clip whose transition starts at 4.2 s
            // saves 0.8 s.
            if (connectLayer.getTransitionPathIndex() != 0) {
                concatItem.setTransitionIndex(connectLayer.getTransitionPathIndex());
                concatItem.setTransitionPath(connectLayer.getTransitionPath());
                concatItem.setTransitionDuration(connectLayer.getDuration() - connectLayer.getLsoConcatVideoLayer().getTransitionStartTimeOfComp());
                concatItem.setHasTransition(true);
            }
            List<EditorRecordKeyFrameOperation> keyFrameOperations = new ArrayList<>();
            // The coordinate points drive the loop; rotation and opacity are read at the same
            // index i, so those lists need at least as many entries, while scale is looked up by
            // each point's time.
            List<EditorLSCoordinatePointLine.CoordinatePoint> list = connectLayer.lsCoordinatePointLine.getCoordinatePointList();
            if (list.size() != 0) {
                for (int i = 0; i < list.size(); i++) {
                    EditorRecordKeyFrameOperation frameOperation = new EditorRecordKeyFrameOperation();
                    frameOperation.setX(list.get(i).x);
                    frameOperation.setY(list.get(i).y);

                    frameOperation.setAtTimeUs(list.get(i).atTimeUs);
                    frameOperation.setAtCompUs(list.get(i).atCompUs);
                    frameOperation.setScaleWidth(connectLayer.lsScaleValueLine.getScaleWidth(list.get(i).atTimeUs));
                    frameOperation.setScaleHeight(connectLayer.lsScaleValueLine.getScaleHeight(list.get(i).atTimeUs));
                    frameOperation.setRotation(connectLayer.lsRotationLine.getRotationValueList().get(i).rotation);
                    frameOperation.setOpacity(connectLayer.lsOpacityLine.getOpacityValueList().get(i).opacity);
                    keyFrameOperations.add(frameOperation);
                }
            }
            if (connectLayer.isHasCropped()) {
                concatItem.setHasCropped(true);
                concatItem.setCropLeft(connectLayer.getCropLeft());
                concatItem.setCropTop(connectLayer.getCropTop());
                concatItem.setCropWidth(connectLayer.getCropWidth());
                concatItem.setCropHeight(connectLayer.getCropHeight());
            }
            concatItem.setKeyFrameOperations(keyFrameOperations);

        } else {
            return null;
        }

        return concatItem;
    }

    //反转倒放
    public void reverseVideo(boolean isReverse, final OnReverseVideoProgressListener onReverseVideoProgressListener) {
        // Reverses the selected clip.
        reverseVideo(currentPosition, isReverse, onReverseVideoProgressListener);
    }

    //反转倒放
    public void reverseVideo(final int position, final boolean isReverse, final OnReverseVideoProgressListener onReverseVideoProgressListener) {
        // The player does the reversal by clip index; progress and result are only relayed to the
        // given listener.
        editPlayer.reverseVideo(position, isReverse, new OnVideoReverseListener() {
            @Override
            public void reverseProgress(int percent) {
                if (onReverseVideoProgressListener != null) {
                    onReverseVideoProgressListener.onProgress(percent);
                }
            }

            @Override
            public void onCompleted(boolean isSuccess) {
                if (onReverseVideoProgressListener != null) {
                    onReverseVideoProgressListener.onCompleted(isSuccess);
                }
            }
        });
    }

    // 设置监听
    public void setOnCurrentLayerChangeListener(OnCurrentLayerChangeListener onCurrentLayerChangeListener) {
        this.onCurrentLayerChangeListener = onCurrentLayerChangeListener;
    }

    public void setOnAddedLayerListener(OnAddedLayerListener onAddedLayerListener) {
        this.onAddedLayerListener = onAddedLayerListener;
    }

    public void setOnConnectVideoEventListener(OnConnectVideoEventListener onConnectVideoEventListener) {
        this.onConnectVideoEventListener = onConnectVideoEventListener;
    }

    public void setOnPassKeyFrameListener(EditorLayerWrapper.OnPassKeyFrameListener onPassKeyFrameListener) {
        this.onPassKeyFrameListener = onPassKeyFrameListener;
    }

    public void setOnKeyFrameListener(EditorLayerWrapper.OnKeyFrameListener onKeyFrameListener) {
        this.onKeyFrameListener = onKeyFrameListener;
    }


    // 关键帧
    public void setKeyFrameManual(long currentTime) {
        if (getCurrentConnectLayer() == null) {
            return;
        }
        if (getCurrentConnectLayer().isInKeyFrame()) {
            return;
        }
        long relativeTime = calculateRelativeTime(currentTime);
        getCurrentConnectLayer().setKeyFrame(relativeTime, currentTime);
    }

    /**
     * Only updates clips that already have key frames, so moving a clip without key frames records
     * nothing.
     */
    public void setKeyFrameAuto(long currentTime) {
        if (getCurrentConnectLayer() == null) {
            return;
        }
        if (!getCurrentConnectLayer().isHasKeyFrame()) {
            return;
        }
        long relativeTime = calculateRelativeTime(currentTime);
        getCurrentConnectLayer().setKeyFrame(relativeTime, currentTime);
    }

    /**
     * Applies the interpolated key-frame values at the clip-relative time, for clips that have key
     * frames.
     */
    public void setValueAtTimeUs(long currentTime) {
        if (getCurrentConnectLayer() == null) {
            return;
        }
        if (!getCurrentConnectLayer().isHasKeyFrame()) {
            return;
        }
        currentTime = calculateRelativeTime(currentTime);
        getCurrentConnectLayer().getValueAtTimeUs(currentTime);
    }

    /**
     * Lets the wrapper locate a key frame at the clip-relative time; ignored when the clip has
     * none.
     */
    public void findKeyFrame(long currentTime) {
        if (getCurrentConnectLayer() == null) {
            return;
        }
        if (!getCurrentConnectLayer().isHasKeyFrame()) {
            return;
        }
        currentTime = calculateRelativeTime(currentTime);
        getCurrentConnectLayer().findKeyFrame(currentTime);
    }

    /**
     * Removal needs a selected clip that has key frames and a playhead currently on one.
     */
    public void removeKeyFrame(int index) {
        if (getCurrentConnectLayer() == null) {
            return;
        }
        if (!getCurrentConnectLayer().isHasKeyFrame()) {
            return;
        }

        if (!getCurrentConnectLayer().isInKeyFrame()) {
            return;
        }
        getCurrentConnectLayer().removeKeyFrame(index);
    }

    /**
     * Clears key frames only on the given position; the loop merely finds that clip, and a clip
     * without key frames is left alone.
     */
    public void removeVideoAllKeyFrame(int position) {
        for (int i = 0; i < connectLayers.size(); i++) {
            if (!connectLayers.get(i).isHasKeyFrame()) {
                continue;
            }
            if (i == position) {
                connectLayers.get(i).deleteAllKeyFrame();
            }
        }
    }

    public void removeAllKeyFrame() {
        for (int i = 0; i < connectLayers.size(); i++) {
            connectLayers.get(i).deleteAllKeyFrame();
        }
    }

    /**
     * Asks the selected clip's wrapper to refresh its key frames; ignored when no clip is
     * selected.
     */
    public void updateKeyFrame() {
        if (getCurrentConnectLayer() == null) {
            return;
        }
        getCurrentConnectLayer().updateKeyFrame();
    }


    //视频 比例
    public EditSize scaleSizeToReferenceSize(EditSize size, EditSize reference) {
        int w = (int) size.width;
        int h = (int) size.height;

        int referenceX = (int) reference.width;
        int referenceY = (int) reference.height;

        float sizeRatio = w * 1f / h;
        float referenceRatio = referenceX * 1f / referenceY;

        if (Math.abs(sizeRatio - referenceRatio) <= 0.01f) {
            return new EditSize(referenceX, referenceY);
        }

        int topW = 0;
        int topH = 0;
        if (sizeRatio < 1.0f) {
            topW = (int) (w * referenceY * 1f / h);
            topH = referenceY;
        } else if (sizeRatio == 1.0f) {
            if (referenceX > referenceY) {
                topW = referenceY;
                topH = referenceY;
            } else {
                topW = referenceX;
                topH = referenceX;
            }
        } else {
            topW = referenceX;
            topH = (int) (h * referenceX * 1f / w);
        }
        return new EditSize(topW, topH);
    }

    //贴纸 比例
    public EditSize stickerScaleSize(EditSize size, int width) {
        EditSize editSize = new EditSize(width, 0);
        if (width > 0) {
            float m = width * 1.0f / size.width;
            editSize.height = size.height * m;
        }
        return editSize;
    }

    /**
     * Fits the child into 80 % of the parent while keeping its aspect ratio. Example: a 1920x1080
     * child in a 1080x1920 parent takes width 864 and height 486. Equal ratios give exactly 80 %
     * of both sides.
     */
    public EditSize pipScaleSize(EditSize parent, EditSize child) {
        EditSize result = new EditSize(0, 0);
        if (parent.ratio > child.ratio) {
            result.height = parent.height * 0.8f;
            float m = result.height / child.height;
            result.width = child.width * m;
        } else if (parent.ratio < child.ratio) {
            result.width = parent.width * 0.8f;
            float m = result.width / child.width;
            result.height = child.height * m;
        } else {
            result.width = parent.width * 0.8f;
            result.height = parent.height * 0.8f;
        }
        return result;
    }

    /**
     * Width and height in pixels with a ratio computed once in the constructor; later changes to
     * width or height, as made by stickerScaleSize and pipScaleSize, do not update ratio, and a
     * height of 0 gives an infinite or NaN ratio by float division.
     */
    public class EditSize {
        public float width;
        public float height;
        public float ratio;

        public EditSize(float width, float height) {
            this.width = width;
            this.height = height;
            this.ratio = width / height;
        }
    }

}

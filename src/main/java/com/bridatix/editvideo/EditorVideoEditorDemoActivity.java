/*
 * The editor screen that ties the player, the thumbnail-strip timeline and the overlay time lines
 * to the presenter. getIntentData fills medias from a draft's JSON or from the loader's picks.
 * initView sets up the views and listeners, creates the player on those files and then connects
 * them through the presenter, which reports back through the View callbacks to add strips, key
 * frames and overlays. Scroll position and composition time are linked by PERBITMAP_SIZE pixels
 * per second. While playing, a handler message moves the scroll to match the player; while paused,
 * a scroll seeks the player. Export ends in saving the draft and either the preview screen or the
 * host's listeners.
 */
package com.bridatix.editvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bridatix.common.base.EditorBaseActivity;
import com.bridatix.common.bean.EditorConnectLayer;
import com.bridatix.common.bean.EditorConstant;
import com.bridatix.common.bean.EditorLayerWrapper;
import com.bridatix.common.bean.EditorMediaBean;
import com.bridatix.common.bean.EditorMenuBean;
import com.bridatix.common.bean.EditorStickerBean;
import com.bridatix.common.bean.EditorSpecialEffectsBean;
import com.bridatix.common.bean.EditorTotalLayer;
import com.bridatix.common.dialog.EditorExportProgressDialog;
import com.bridatix.common.net.bean.EditorNetDataBean;
import com.bridatix.common.util.EditorFileUtil;
import com.bridatix.common.util.EditorMeasureUtil;
import com.bridatix.common.util.EditorTimeUtil;
import com.bridatix.common.view.EditorCustomSeekBar;
import com.bridatix.common.view.EditorCustomText;
import com.bridatix.common.view.EditorMosaicView;
import com.bridatix.common.view.timeview.EditorCustomHorizontalScrollView;
import com.bridatix.common.view.timeview.EditorThumbnailStrip;
import com.bridatix.common.view.timeview.EditorThumbnailsManager;
import com.bridatix.common.view.timeview.EditorThumbnailsView;
import com.bridatix.common.view.timeview.EditorTimeLine;
import com.bridatix.common.view.timeview.EditorTimeLineView;
import com.bridatix.common.view.timeview.EditorTimeLinesManager;
import com.bridatix.editvideo.adapter.EditorMainMenuAdapter;
import com.bridatix.editvideo.contract.EditorVideoContract;
import com.bridatix.editvideo.dialog.EditorBackgroundDialog;
import com.bridatix.editvideo.dialog.EditorFilterDialog;
import com.bridatix.editvideo.dialog.EditorSpecialEffectsDialog;
import com.bridatix.editvideo.dialog.EditorStickerDialog;
import com.bridatix.editvideo.dialog.EditorVideoAdjustDialog;
import com.bridatix.editvideo.dialog.EditorVideoBeautyDialog;
import com.bridatix.editvideo.dialog.EditorVideoNoTransparentDialog;
import com.bridatix.editvideo.dialog.EditorVideoSizeRatioDialog;
import com.bridatix.editvideo.dialog.EditorVolumeDialog;
import com.bridatix.editvideo.manager.EditorDraftBox;
import com.bridatix.editvideo.manager.EditorDraftBoxConcatItem;
import com.bridatix.editvideo.manager.EditorEditManager;
import com.bridatix.editvideo.popup.EditorAdjustAttributePopupWindow;
import com.bridatix.editvideo.popup.EditorAnimationAddPopupWindow;
import com.bridatix.editvideo.popup.EditorAnimationPopupWindow;
import com.bridatix.editvideo.popup.EditorCoverPopupWindow;
import com.bridatix.editvideo.popup.EditorCropPopupWindow;
import com.bridatix.editvideo.popup.EditorDebugPopupWindow;
import com.bridatix.editvideo.popup.EditorExportPopupWindow;
import com.bridatix.editvideo.popup.EditorMosaicPopupWindow;
import com.bridatix.editvideo.popup.EditorQuitEditPopupWindow;
import com.bridatix.editvideo.popup.EditorSoundEffectsPopupWindow;
import com.bridatix.editvideo.popup.EditorSubmenuPopupWindow;
import com.bridatix.editvideo.popup.EditorSubtitlePopupWindow;
import com.bridatix.editvideo.popup.EditorTransitionPopupWindow;
import com.bridatix.editvideo.popup.EditorVariableSpeedPopupWindow;
import com.bridatix.editvideo.popup.EditorVoiceRecordingPopupWindow;
import com.bridatix.editvideo.presenter.EditorEditVideoPresenter;
import com.bridatix.editvideo.util.EditorDemoUtil;
import com.bridatix.editvideo.util.EditorEditIconManager;
import com.bridatix.editvideo.util.EditorMenuManager;
import com.bridatix.editvideo.util.EditorVideoCacheConfiguration;
import com.lansosdk.box.LSOLog;
import com.lansosdk.box.LSORatioType;
import com.lansosdk.box.videoEditor.LSOAsset;
import com.lansosdk.box.videoEditor.LSOEditPlayer;
import com.lansosdk.box.videoEditor.LSOLayer;
import com.lansosdk.box.videoEditor.LSOMosaicRect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The editor screen. It opens on the picks handed over through EditorLocalMediaLoader (from the
 * picker, or from the host with FROM_USER_APP) or on a draft (loadFromDraftBox), shows the clips
 * on the timeline and wires the menus to the presenter, popups and dialogs. Export goes to the
 * preview screen, or to the host's listeners when opened from the host.
 */
public class EditorVideoEditorDemoActivity extends EditorBaseActivity<EditorEditVideoPresenter> implements EditorVideoContract.View {

    /**
     * Intent extra key that carries the draft configuration from loadFromDraftBox to
     * getIntentData.
     */
    private static final String DRAFT_CONFIGURATION = "draft_configuration";
    /**
     * Handler message that polls the player position while it plays; play sends it, and pause
     * removes it.
     */
    private static final int MSG_PLAY_POSITION = 100;
    /**
     * Audio submenu entries; they sit between the top-level ids (below 10) and the clip ids (100 up).
     */
    private static final int MENU_BACK = 20, AUDIO_MUSIC = 21, AUDIO_SOUND_EFFECT = 22, AUDIO_RECORD = 23;

    LSOEditPlayer editPlayer;
    RecyclerView rvVideoOperate;
    EditorCustomHorizontalScrollView scrollView;
    EditorThumbnailsView thumbnailsView;
    EditorTimeLineView timeLineView;
    ImageView play, keyFrame;
    TextView timeText;

    EditorThumbnailsManager thumbnailsManager;
    EditorTimeLinesManager timeLinesManager;
    EditorMainMenuAdapter menuAdapter;
    private final List<EditorMenuBean> menus = new ArrayList<>();

    /**
     * True when the host app opened the screen. Export then reports the result through the host's
     * listeners and closes, instead of opening the preview.
     */
    private boolean fromUserApp;
    /**
     * The clips to open: either the paths from the draft's concat items or a copy of the loader's
     * picks.
     */
    private final List<EditorMediaBean> medias = new ArrayList<>();
    /**
     * The parsed draft still waiting to be replayed. It is set to null when the replay is posted,
     * so the replay happens once.
     */
    private EditorDraftBox draftBox;
    /**
     * The draft being edited; replaced by the configuration written after each export.
     */
    private volatile EditorVideoCacheConfiguration cacheConfiguration;
    /**
     * Index of the key frame under the playhead, or -1. The key frame button removes that key
     * frame, or adds one at the playhead when the value is -1.
     */
    private int inKeyFrameIndex = -1;
    /**
     * The overlay whose submenu is open; the submenu's animation button reads it when clicked, so
     * it acts on the latest selection.
     */
    private EditorTotalLayer selectedTotalLayer;
    /**
     * Mosaic rects keyed by the popup's slot id. mosaicLayers holds, under the same id, the layer
     * each rect was added to, so a rect is removed from the layer that holds it.
     */
    private final Map<Integer, LSOMosaicRect> mosaicRects = new HashMap<>();
    private final Map<Integer, LSOLayer> mosaicLayers = new HashMap<>();

    /**
     * Created once and reused, so its apply-all switch keeps its state and onActivityResult can
     * read it when a background picture comes back.
     */
    EditorBackgroundDialog backgroundDialog;
    EditorCoverPopupWindow coverPopupWindow;
    EditorSubmenuPopupWindow submenuPopupWindow;
    EditorExportPopupWindow exportPopupWindow;
    EditorQuitEditPopupWindow quitPopupWindow;
    EditorMosaicPopupWindow mosaicPopupWindow;
    EditorMosaicView mosaicView;
    EditorExportProgressDialog exportDialog;

    public EditorVideoEditorDemoActivity() {
        super(R.layout.editor_activity_video_editor);
    }

    /**
     * Opens the editor on a saved draft: its clips are connected first, then the draft is replayed
     * on them.
     */
    public static void loadFromDraftBox(Context context, EditorVideoCacheConfiguration configuration) {
        Intent intent = new Intent(context, EditorVideoEditorDemoActivity.class);
        intent.putExtra(DRAFT_CONFIGURATION, configuration);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void getIntentData() {
        fromUserApp = getIntent().getBooleanExtra(UCustomUniAPPCallAPIEntry.FROM_USER_APP, false);
        cacheConfiguration = (EditorVideoCacheConfiguration) getIntent().getSerializableExtra(DRAFT_CONFIGURATION);
        if (cacheConfiguration != null) {
            String json = EditorFileUtil.readFile(cacheConfiguration.getJsonPath());
            // A missing or empty JSON file leaves draftBox null and medias empty, so initView
            // shows a message and closes the screen.
            draftBox = json == null || json.isEmpty() ? null : JSON.parseObject(json, EditorDraftBox.class);
            if (draftBox != null && draftBox.getConcatItems() != null) {
                for (EditorDraftBoxConcatItem item : draftBox.getConcatItems()) {
                    // Only the path is carried over. Everything else about each clip comes back
                    // later, when loadDraftBox replays the draft on the connected clips.
                    EditorMediaBean bean = new EditorMediaBean();
                    bean.path = item.getPath();
                    medias.add(bean);
                }
            }
        } else {
            // Copied at once: the picker clears its list when it closes.
            medias.addAll(localMediaLoader.getSelects());
        }
    }

    @Override
    public void initView() {
        editPlayer = findViewById(R.id.editor_player);
        rvVideoOperate = findViewById(R.id.editor_rv_video_operate);
        scrollView = findViewById(R.id.editor_scroll_view);
        thumbnailsView = findViewById(R.id.editor_thumbnails_view);
        timeLineView = findViewById(R.id.editor_time_line_view);
        play = findViewById(R.id.editor_iv_play);
        keyFrame = findViewById(R.id.editor_iv_key_frame);
        timeText = findViewById(R.id.editor_tv_time);

        // The presenter is attached before initTimeLine wires the timeline listeners, because
        // those listeners call it.
        presenter = new EditorEditVideoPresenter();
        presenter.attachView(this);
        presenter.initListener();
        initTimeLine();
        menuAdapter = new EditorMainMenuAdapter(menus, this);
        menuAdapter.setOnClickListener(this::onMenuClick);
        rvVideoOperate.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvVideoOperate.setAdapter(menuAdapter);
        // The screen starts on the top-level menu; checking a strip switches to the clip menu in
        // onChecked.
        showMenu(EditorMenuManager.VideoEditMenu.getVideoEditMenu());

        findViewById(R.id.editor_iv_back).setOnClickListener(v -> onBackPressed());
        play.setOnClickListener(v -> {
            if (editPlayer.isPlaying()) {
                pause();
            } else {
                onStartPreview();
            }
        });
        findViewById(R.id.editor_tv_export).setOnClickListener(v -> showExportPopupWindow());
        findViewById(R.id.editor_iv_debug).setOnClickListener(v -> showDebugPopupWindow());
        findViewById(R.id.editor_iv_add_clip).setOnClickListener(v -> add20());
        keyFrame.setOnClickListener(v -> {
            if (inKeyFrameIndex != -1) {
                // With a key frame under the playhead the button removes it; otherwise it adds a
                // key frame at the current player time.
                presenter.removeKeyFrame(inKeyFrameIndex);
            } else {
                presenter.setKeyFrameManual(editPlayer.getCurrentTimeUs());
            }
        });

        // No clips to open: the screen shows a message and closes before the player is created.
        if (medias.isEmpty()) {
            onToast(getResources().getString(R.string.visionsdk_SelectorResActivity_no_path), true);
            finish();
            return;
        }
        // The player takes the first clips and the composition size from them, then the manager
        // turns them into concat layers.
        List<LSOAsset> assets = new ArrayList<>();
        // If any file cannot be turned into an asset, the screen shows the message and closes.
        try {
            for (EditorMediaBean media : medias) {
                assets.add(new LSOAsset(media.path));
            }
        } catch (Exception e) {
            onToast(e.getMessage(), true);
            finish();
            return;
        }
        // Clips are connected through the presenter only after the player has finished creating on
        // the assets.
        editPlayer.onCreateAsync(assets, () -> connect(medias));
    }

    private void initTimeLine() {
        thumbnailsManager = new EditorThumbnailsManager(this, thumbnailsView);
        // No gap between strips, so a scroll distance maps straight onto composition time.
        thumbnailsManager.setSpaceX(0);
        thumbnailsView.setThumbnailsManager(thumbnailsManager);
        timeLinesManager = new EditorTimeLinesManager(timeLineView);
        timeLineView.setTimeLinesManager(timeLinesManager);
        // The duration is 0 until clips are connected and refreshTimeInfo sets the real total.
        scrollView.setDuration(0);

        thumbnailsManager.setOnCheckedThumbnailStripListener(new EditorThumbnailsManager.OnCheckedThumbnailStripListener() {
            @Override
            public void onChecked(int index) {
                // Checking a clip clears any overlay selection, so only one kind of item is
                // selected at a time.
                timeLinesManager.clearCheck();
                presenter.setCheckLayer(index);
                showMenu(EditorMenuManager.VideoEditMenu.getClipMenu());
            }

            @Override
            public void onCancelChecked(int index) {
                showMenu(EditorMenuManager.VideoEditMenu.getVideoEditMenu());
            }
        });
        thumbnailsManager.setOnLimitChangeListener(new EditorThumbnailsManager.OnLimitChangeListener() {
            @Override
            public void onTotalWidthChange(int totalWidth, boolean left) {
                // The scroll view and the overlay time lines take the same total width as the
                // strips, so they scroll over the same range.
                scrollView.setTotalWidth(totalWidth);
                timeLinesManager.setTotalWidth(totalWidth);
            }

            @Override
            public void onPrepare(int checkedIndex) {
                // Playback pauses when a handle drag starts, so the playhead does not move during
                // a trim.
                pause();
            }

            @Override
            public void onLeftChange(int checkedIndex, float distance, float cutPosition) {
            }

            @Override
            public void onLeftChangeEnd(int checkedIndex, float distance, boolean ok) {
                if (ok) {
                    // A left handle drag moves only the clip's cut start; the cut end stays where
                    // it is.
                    trimClip(checkedIndex, distance, 0);
                }
            }

            @Override
            public void onRightChange(int checkedIndex, float distance, float cutPosition) {
            }

            @Override
            public void onRightChangeEnd(int checkedIndex, float distance, boolean ok) {
                // Transitions also report here, with ok false; only a handle drag trims.
                if (ok) {
                    trimClip(checkedIndex, 0, distance);
                }
            }
        });
        // The scroll limits follow the start of the first strip and the end of the last one, so
        // scrollX minus the minimum distance is the offset into the composition.
        thumbnailsManager.setOnResetDistanceListener((startX, endX) -> {
            scrollView.setMinScrollDistance((int) startX);
            scrollView.setMaxScrollDistance((int) endX);
        });
        thumbnailsManager.setOnTransitionIconClickListener(this::showTransitionPopupWindow);
        // With no gap between strips the icons lie over the strips, whose tap the view prefers: a tap on an icon goes first.
        thumbnailsView.setOnTouchListener((v, e) -> {
            // Only a short tap, under 200 ms from down to up, is tested against the transition
            // icons; every other event keeps its normal handling.
            int icon = e.getAction() == MotionEvent.ACTION_UP && e.getEventTime() - e.getDownTime() < 200
                    ? thumbnailsManager.whetherThumbnailTransition(e.getX(), e.getY()) : -1;
            if (icon != -1) {
                thumbnailsManager.clickTransition(icon);
            }
            // The event is consumed only when an icon was hit, so taps and drags on the strips
            // still work.
            return icon != -1;
        });

        // Any scroll the user starts by touch pauses playback first.
        scrollView.setOnTouchScrollListener(this::pause);
        scrollView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // While playing, the scroll follows the player and must not seek it back.
            if (!editPlayer.isPlaying()) {
                distanceTransTimeAndSeekTo(scrollX);
            }
        });
        scrollView.setOnLimitChangeListener(new EditorCustomHorizontalScrollView.OnLimitChangeListener() {
            @Override
            public void onMinLimitChange(float minLimit, boolean isMove) {
                // The overlay time lines get the strips' left limit, moved by the strips' start x.
                timeLinesManager.setEntiretyLeftLimit((int) (thumbnailsManager.startX + minLimit), false);
            }

            @Override
            public void onMaxLimitChange(float maxLimit) {
            }
        });
        scrollView.getAddCoverView().setOnClickListener(v -> showCoverPopupWindow());

        timeLinesManager.setOnTimeLineClickListener(new EditorTimeLinesManager.OnTimeLineClickListener() {
            @Override
            public void onClickTimeLine(EditorTimeLine timeLine) {
                thumbnailsManager.cancelCheck();
                showSubmenuPopupWindow(timeLine);
            }

            @Override
            public void onCancelChecked(EditorTimeLine timeLine) {
                if (submenuPopupWindow != null && submenuPopupWindow.isShowing()) {
                    submenuPopupWindow.dismiss();
                }
            }
        });
        timeLinesManager.setOnTimeLineChangeListener(new EditorTimeLinesManager.OnTimeLineChangeListener() {
            @Override
            public void onChangeTimeLine(EditorTimeLine timeLine) {
            }

            @Override
            public void onChangeStop(EditorTimeLine timeLine, float startTime, float endTime, float absOffsetParrentLeftDistance, float endDurationOffset) {
                // Seconds from the time line; the cut offsets are the edges' moves in this drag.
                if (timeLine != null && timeLine.getTotalLayer() != null && startTime >= 0) {
                    // Seconds are multiplied by 1e6 to get µs. For example, 1.5 s to 4 s becomes a
                    // start of 1,500,000 µs and a length of 2,500,000 µs.
                    presenter.setAddedLayerDuration(timeLine.getTotalLayer(), (long) (startTime * 1e6), (long) ((endTime - startTime) * 1e6),
                            (long) (absOffsetParrentLeftDistance * 1e6), (long) (endDurationOffset * 1e6), false);
                }
            }

            @Override
            public void onDelete(EditorTimeLine timeLine, int index) {
                presenter.deleteAddedLayer(timeLine.getTotalLayer());
            }
        });
        timeLinesManager.setOnTimeLineLongClickListener(new EditorTimeLinesManager.OnTimeLineLongClickListener() {
            @Override
            public void onLongClickTimeLine(EditorTimeLine timeLine, float offsetWidth) {
            }

            @Override
            public void onSuccessChange(EditorTimeLine timeLine, float absOffsetStartTime, float offsetWidth) {
                // After a long-press move, the new start in seconds becomes the layer's start in
                // the composition, in µs.
                presenter.setAddedLayerStartTimeOfComp(timeLine.getTotalLayer(), (long) (absOffsetStartTime * 1e6));
            }

            @Override
            public void onLongClickStop(EditorTimeLine timeLine) {
            }
        });
    }

    private void connect(List<EditorMediaBean> list) {
        try {
            // Presenter errors go to onError, so a failed connect in the ready callback or in
            // onActivityResult shows a message instead of being thrown.
            presenter.connectLayer(list);
        } catch (Exception e) {
            onError(e.getMessage());
        }
    }

    // ---------------------------------------------------------------- player and timeline

    public LSOEditPlayer getEditPlayer() {
        return editPlayer;
    }

    @Override
    public LSOEditPlayer getLSOEditPlayer() {
        return editPlayer;
    }

    public RecyclerView getRvVideoOperate() {
        return rvVideoOperate;
    }

    public void play() {
        // There is nothing to play before any clip is connected.
        if (presenter.getConnectLayersSize() <= 0) {
            return;
        }
        editPlayer.startPreview();
        play.setImageResource(android.R.drawable.ic_media_pause);
        // Removing the message before sending it keeps a single polling message even when play is
        // called again.
        mHandler.removeMessages(MSG_PLAY_POSITION);
        mHandler.sendEmptyMessageDelayed(MSG_PLAY_POSITION, EditorConstant.GET_POSITION_INTERVAL_MS);
    }

    public void pause() {
        if (editPlayer.isPlaying()) {
            editPlayer.pause();
        }
        // Polling stops even if the player had already stopped by itself.
        mHandler.removeMessages(MSG_PLAY_POSITION);
        play.setImageResource(android.R.drawable.ic_media_play);
    }

    @Override
    public void onStartPreview() {
        play();
    }

    @Override
    protected void initHandler(Message msg) {
        if (msg.what == MSG_PLAY_POSITION) {
            long timeUs = editPlayer.getCurrentTimeUs();
            if (editPlayer.isPlaying()) {
                // Time to pixels is the inverse of distanceTransTimeAndSeekTo. For example, at 100
                // px per second, 2.5 s puts the scroll 250 px past the minimum distance.
                scrollView.setScrollX((int) (scrollView.getMinScrollDistance() + timeUs * EditorConstant.PERBITMAP_SIZE / 1e6));
                presenter.autoChangeCurrentPosition(timeUs);
                presenter.findKeyFrame(timeUs);
                mHandler.sendEmptyMessageDelayed(MSG_PLAY_POSITION, EditorConstant.GET_POSITION_INTERVAL_MS);
            } else {
                // The player stopped by itself, for example at the end. Not re-sending the message
                // ends polling, and the icon goes back to play.
                play.setImageResource(android.R.drawable.ic_media_play);
            }
            updateTimeText(timeUs);
        }
    }

    /**
     * A timeline scroll distance to composition time: one second is PERBITMAP_SIZE pixels from the
     * start of the first strip.
     */
    public void distanceTransTimeAndSeekTo(int scrollX) {
        // For example, at 100 px per second, a scroll 350 px past the minimum distance is
        // 3,500,000 µs.
        long timeUs = (long) ((scrollX - scrollView.getMinScrollDistance()) * 1e6 / EditorConstant.PERBITMAP_SIZE);
        // Clamped to the composition, because the scroll can go past either end.
        timeUs = Math.max(0, Math.min(timeUs, editPlayer.getDurationUs()));
        editPlayer.seekToTimeUs(timeUs);
        presenter.autoChangeCurrentPosition(timeUs);
        presenter.setValueAtTimeUs(timeUs);
        presenter.findKeyFrame(timeUs);
        updateTimeText(timeUs);
    }

    private void updateTimeText(long timeUs) {
        timeText.setText(EditorTimeUtil.generateTime(timeUs) + "/" + EditorTimeUtil.generateTime(presenter.getTotalDurationUs()));
    }

    private void refreshTimeInfo() {
        // The presenter refreshes its clip information first; the scroll view then takes the new
        // total duration and clip start times from it.
        presenter.updateVideoInfo();
        scrollView.setDuration(presenter.getTotalDurationUs());
        scrollView.drawTimeText(presenter.getAllVideoStartTime());
        updateTimeText(editPlayer.getCurrentTimeUs());
    }

    private void scrollToClip(int index) {
        float left = thumbnailsManager.getScrollDistanceByIndex(index);
        // A negative distance means there is no strip at that index, and the scroll stays where it
        // is.
        if (left >= 0) {
            // One pixel in, so the playhead lies inside the clip and not on the previous clip's end.
            scrollView.setScrollX(Math.round(left - thumbnailsManager.startX) + 1);
        }
    }

    /**
     * Applies a strip handle drag to the clip: pixels on the strip are display time, which the
     * clip's speed turns into source time.
     */
    private void trimClip(int index, float leftPx, float rightPx) {
        EditorConnectLayer layer = presenter.getConnectLayerByIndex(index);
        if (layer == null) {
            return;
        }
        // Source µs per strip pixel is display µs per pixel times the speed. For example, at 100
        // px per second and 2x speed, a 50 px left drag moves the cut start by 1,000,000 µs.
        float usPerPx = 1e6f / EditorConstant.PERBITMAP_SIZE * speedOf(layer);
        long cutStartUs = layer.getCutStarTimeUs() + (long) (leftPx * usPerPx);
        // Both edges are moved from the clip's current cut; a distance of 0 leaves that edge where
        // it is.
        long cutEndUs = layer.getCutEndTimeUs() + (long) (rightPx * usPerPx);
        presenter.setCutoffLayerDuration(layer, cutStartUs, cutEndUs, cutEndUs - cutStartUs);
        refreshTimeInfo();
    }

    private static float speedOf(EditorConnectLayer layer) {
        float speed = layer.getLsoConcatVideoLayer().getVideoSpeed();
        // A speed of 0 or less counts as 1, so the px/µs conversions in trimClip,
        // onThumbnailsViewClip and splitCurrentClip stay finite.
        return speed > 0 ? speed : 1f;
    }

    private void loadThumbnails(final int index) {
        final EditorThumbnailStrip strip = thumbnailsManager.getThumbnailStripByIndex(index);
        final EditorConnectLayer layer = presenter.getConnectLayerByIndex(index);
        if (strip == null || layer == null) {
            return;
        }
        final String path = layer.getPath();
        // Frames are spread over the file's original length, not over the cut part.
        final long durationUs = layer.getLsoConcatVideoLayer().getOriginalDurationUs();
        // One frame per PERBITMAP_SIZE pixels of strip, rounded up, with at least one. For
        // example, a 250 px strip at 100 px per frame gets 3.
        final int count = Math.max(1, (int) Math.ceil(strip.getWidthSize() / EditorConstant.PERBITMAP_SIZE));
        // Frames are decoded off the UI thread through queueEvent; the strip is filled and redrawn
        // back on the UI thread.
        queueEvent(() -> {
            final List<Bitmap> bitmaps = extractThumbnails(path, count, durationUs);
            runOnUiThread(() -> {
                strip.setBitmapListToThumbnailStrip(bitmaps);
                thumbnailsView.invalidate();
            });
        }, 0);
    }

    /**
     * One square frame per second of strip; a picture gives the same frame throughout, and a frame
     * that cannot be read becomes a grey square.
     */
    private static List<Bitmap> extractThumbnails(String path, int count, long durationUs) {
        int size = EditorConstant.PERBITMAP_SIZE;
        List<Bitmap> bitmaps = new ArrayList<>();
        // A file that decodes as a bitmap is treated as a picture; anything else is opened as a
        // video.
        Bitmap picture = BitmapFactory.decodeFile(path);
        MediaMetadataRetriever retriever = null;
        if (picture != null) {
            picture = ThumbnailUtils.extractThumbnail(picture, size, size);
        } else {
            try {
                retriever = new MediaMetadataRetriever();
                retriever.setDataSource(path);
            } catch (Exception e) {
                // If the file cannot be opened as a video, retriever stays null and every frame
                // becomes a grey square.
                retriever = null;
            }
        }
        for (int i = 0; i < count; i++) {
            Bitmap frame = picture;
            if (frame == null && retriever != null) {
                // Frame i is taken at i/count of the duration, at the nearest sync frame; for
                // example, count 4 over 8 s reads at 0, 2, 4 and 6 s.
                frame = retriever.getFrameAtTime(durationUs * i / count, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame != null) {
                    frame = ThumbnailUtils.extractThumbnail(frame, size, size);
                }
            }
            bitmaps.add(frame != null ? frame : greySquare());
        }
        // The retriever is released once, after all frames are read; errors on release are
        // ignored.
        if (retriever != null) {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return bitmaps;
    }

    // ---------------------------------------------------------------- EditorVideoContract.View

    @Override
    public void onAsyncLoadVideoThumbnailBitmaps(int[] selectItemPosition) {
        // Each newly connected clip gets a strip sized from its thumbnail width, and then its
        // frames load in the background.
        for (int position : selectItemPosition) {
            EditorConnectLayer layer = presenter.getConnectLayerByIndex(position);
            if (layer != null) {
                thumbnailsManager.prepareAddThumbnailStrip(layer.getThumbnailsWidth(), position);
                loadThumbnails(position);
            }
        }
        // Refreshed once for the whole batch, after all the new strips are in place.
        refreshTimeInfo();
        // A draft is replayed once all its clips are connected.
        if (draftBox != null && presenter.getConnectLayersSize() >= draftBox.getConcatItems().size()) {
            // draftBox is set to null before posting, so a later connect cannot replay the draft a
            // second time.
            final EditorDraftBox draft = draftBox;
            draftBox = null;
            // Posted, so the replay runs after this callback has finished setting up the strips.
            mHandler.post(() -> {
                showLoading("正在加载草稿");
                restoreRatio(draft.getWidth(), draft.getHeight());
                presenter.loadDraftBox(draft);
            });
        }
    }

    /**
     * The draft keeps the canvas size, not the ratio: the ratio of EditorVideoSizeRatioDialog that
     * gives that size is picked again.
     */
    private void restoreRatio(int width, int height) {
        // The ratio is left alone when there is no height or when the player already has exactly
        // that size.
        if (height <= 0 || (width == editPlayer.getCompWidth() && height == editPlayer.getCompHeight())) {
            return;
        }
        LSORatioType[] types = {LSORatioType.RATIO_9_16, LSORatioType.RATIO_16_9, LSORatioType.RATIO_1_1,
                LSORatioType.RATIO_4_3, LSORatioType.RATIO_2_1, LSORatioType.RATIO_3_4, LSORatioType.RATIO_235_1,
                LSORatioType.RATIO_185_1, LSORatioType.RATIO_4_5, LSORatioType.RATIO_6_7};
        float[] ratios = {9f / 16, 16f / 9, 1f, 4f / 3, 2f, 3f / 4, 2.35f, 1.85f, 4f / 5, 6f / 7};
        for (int i = 0; i < types.length; i++) {
            // Width/height is matched with a tolerance of 0.01. For example, 1080x1920 gives
            // 0.5625, which matches 9:16; a size that matches none of the ten ratios leaves the
            // ratio unchanged.
            if (Math.abs((float) width / height - ratios[i]) < 0.01f) {
                presenter.setVideoSizeRatio(types[i]);
                return;
            }
        }
    }

    @Override
    public void onInsertVideoThumbnails(int setItemPosition) {
        // The strips arrive with onAsyncLoadVideoThumbnailBitmaps, at their final positions.
        thumbnailsManager.cancelCheck();
    }

    @Override
    public void onDeleteVideoThumbnails(int setItemPosition) {
        // The strip is removed first, then the time display and scroll range are updated for the
        // shorter composition.
        thumbnailsManager.deleteThumbnailStrip(setItemPosition);
        refreshTimeInfo();
    }

    @Override
    public void onReplaceVideoThumbnails(int setItemPosition) {
        EditorConnectLayer layer = presenter.getConnectLayerByIndex(setItemPosition);
        if (layer != null) {
            // The replaced clip gets a new strip width and a fresh set of frames from its new
            // file.
            thumbnailsManager.replaceThumbnailStrip(setItemPosition, layer.getThumbnailsWidth(), EditorConstant.PERBITMAP_SIZE);
            loadThumbnails(setItemPosition);
        }
        refreshTimeInfo();
    }

    @Override
    public void onReverseVideoThumbnails(int setItemPosition) {
        thumbnailsManager.reverseThumbnails(setItemPosition);
    }

    @Override
    public void onThumbnailsViewReverse(int setItemPosition) {
        thumbnailsManager.reverseThumbnails(setItemPosition);
    }

    @Override
    public void onThumbnailsViewClip(int videoIndex, long cutStartUs, long cutEndOffsetUs, boolean scrollByPixel) {
        // A restored trim: cutStartUs is the cut start, cutEndOffsetUs the (negative) cut at the end.
        EditorConnectLayer layer = presenter.getConnectLayerByIndex(videoIndex);
        if (layer == null) {
            return;
        }
        // This is the inverse of trimClip: source µs divided by speed gives strip pixels. For
        // example, at 100 px per second and 2x speed, a cut of 1,000,000 µs is 50 px.
        float pxPerUs = EditorConstant.PERBITMAP_SIZE / 1e6f / speedOf(layer);
        thumbnailsManager.clipLeft(cutStartUs * pxPerUs, videoIndex);
        thumbnailsManager.clipRight(cutEndOffsetUs * pxPerUs, videoIndex);
        // Ends the manager's drag totals; "not ok" keeps the listener from trimming again.
        thumbnailsManager.stopClipLeft(false);
        thumbnailsManager.stopClipRight(false);
        refreshTimeInfo();
    }

    @Override
    public void onThumbnailsViewSetTransition(int transitionIndex, int videoIndex, long transitionDurationUs) {
        thumbnailsManager.setTransitionStatus(videoIndex, transitionDurationUs);
        refreshTimeInfo();
    }

    @Override
    public void onCancelCheckStatus() {
        thumbnailsManager.cancelCheck();
    }

    @Override
    public void onCheckedAutoScroll(int oldIndex, int newIndex, boolean isTouch) {
        // After a tap the playhead moves onto the new clip once the change is done.
        if (isTouch) {
            mHandler.post(() -> scrollToClip(newIndex));
        }
    }

    @Override
    public void onAddedLayerToTimeView(EditorTotalLayer totalLayer, String path, boolean isScrollByPixel) {
        // The overlay's left edge in timeline pixels: strip start, plus the scroll minimum, plus
        // the start in seconds times PERBITMAP_SIZE.
        float left = thumbnailsManager.startX + scrollView.getMinScrollDistance() + totalLayer.getStartTime() * EditorConstant.PERBITMAP_SIZE / 1e6f;
        timeLinesManager.addTimeLine(totalLayer, left, path);
    }

    @Override
    public void onDeleteAddedLayerInTimeView(EditorTotalLayer totalLayer) {
        timeLinesManager.deleteTimeLine(totalLayer);
    }

    @Override
    public void onAddPIPAndSetStartX(EditorTotalLayer totalLayer) {
        onAddedLayerToTimeView(totalLayer, EditorConstant.PIP_TYPE, false);
    }

    @Override
    public void onDeleteAllKeyFrame() {
        thumbnailsManager.deleteAllKeyFrame();
        inKeyFrameIndex = -1;
    }

    @Override
    public void onAddKeyFrame(int videoIndex, long pts) {
        // pts is turned into an x position the same way as the playhead, so key frames line up
        // with the scroll position where they were set.
        thumbnailsManager.addKeyFrame(videoIndex, scrollView.getMinScrollDistance() + pts * EditorConstant.PERBITMAP_SIZE / 1e6f);
    }

    @Override
    public void onDeleteKeyFrame(int videoIndex) {
        thumbnailsManager.deleteKeyFrame(videoIndex);
        inKeyFrameIndex = -1;
    }

    @Override
    public void onPassKeyFrame(boolean isInKeyFrame, int keyFrameIndex, int videoIndex) {
        // The index is kept only while the playhead is on a key frame; it decides what the key
        // frame button does next.
        inKeyFrameIndex = isInKeyFrame ? keyFrameIndex : -1;
        thumbnailsManager.setInKeyFrameStatus(videoIndex, inKeyFrameIndex);
        keyFrame.setImageResource(isInKeyFrame ? android.R.drawable.star_on : android.R.drawable.star_off);
    }

    @Override
    public void onResetLayerTouchView() {
        refreshTimeInfo();
    }

    @Override
    public void onExportSuccessSaveCache(EditorVideoCacheConfiguration configuration) {
        // Runs on the save thread.
        cacheConfiguration = configuration;
    }

    // ---------------------------------------------------------------- menus

    private void showMenu(List<EditorMenuBean> list) {
        // The adapter holds this same list, so the list is refilled in place and the adapter is
        // then notified.
        menus.clear();
        menus.addAll(list);
        menuAdapter.notifyDataSetChanged();
    }

    private View inflate(int layoutId) {
        // Inflated with no parent; the popups use the view as their content.
        return getLayoutInflater().inflate(layoutId, null);
    }

    private int dp(float dp) {
        return EditorMeasureUtil.dip2px(this, dp);
    }

    private void startSelector(int resultCode, int maxCount, int requestCode) {
        // result_code tells the selector which flow the pick is for. It comes back as resultCode
        // in onActivityResult, which reads the picks from the loader.
        Intent intent = new Intent(this, EditorVideoEditSelectorResActivity.class);
        intent.putExtra("result_code", resultCode);
        intent.putExtra("max_count", maxCount);
        startActivityForResult(intent, requestCode);
    }

    private void onMenuClick(EditorMenuBean bean) {
        // Every menu action starts with the player paused.
        pause();
        int type = bean.getType();
        // Ids from GREEN_MATTING up belong to the clip menu and act on the current clip.
        if (type >= EditorMenuManager.GREEN_MATTING) {
            onClipMenuClick(type);
            return;
        }
        switch (type) {
            case EditorMenuManager.EDIT:
                // Uses the clip under the playhead, or the first clip when the presenter has no
                // current index; an already checked strip is not checked again.
                int index = Math.max(0, presenter.getCurrentVideoIndex());
                if (!thumbnailsManager.isCheck(index)) {
                    thumbnailsManager.checkThumbnailsStrip(index);
                }
                break;
            case EditorMenuManager.WORD:
                EditorSubtitlePopupWindow subtitlePopupWindow = new EditorSubtitlePopupWindow(inflate(R.layout.editor_popupwindow_subtitle), ViewGroup.LayoutParams.MATCH_PARENT, dp(120), this);
                subtitlePopupWindow.setOnCreateSubtitleListener(this::addSubtitle);
                subtitlePopupWindow.setBottomPopup(rvVideoOperate);
                break;
            case EditorMenuManager.AUDIO:
                // The audio submenu replaces the menu list, and MENU_BACK brings back the
                // top-level one.
                showMenu(Arrays.asList(new EditorMenuBean("返回", MENU_BACK, R.drawable.editor_ic_operate_cut),
                        new EditorMenuBean("音乐", AUDIO_MUSIC, R.drawable.editor_ic_operate_audio),
                        new EditorMenuBean("音效", AUDIO_SOUND_EFFECT, R.drawable.editor_ic_operate_audio),
                        new EditorMenuBean("录音", AUDIO_RECORD, R.drawable.editor_ic_operate_audio)));
                break;
            case MENU_BACK:
                showMenu(EditorMenuManager.VideoEditMenu.getVideoEditMenu());
                break;
            case AUDIO_MUSIC:
                Intent intent = new Intent(this, EditorVideoEditSelectorAudioResActivity.class);
                intent.putExtra("result_code", EditorConstant.AUDIO_SELECTOR_CODE);
                // Request code RESULT_OK marks the pick flows that the switch in onActivityResult
                // handles by resultCode.
                startActivityForResult(intent, EditorConstant.RESULT_OK);
                break;
            case AUDIO_SOUND_EFFECT:
                EditorSoundEffectsPopupWindow soundEffectsPopupWindow = new EditorSoundEffectsPopupWindow(inflate(R.layout.editor_popupwindow_sound_effects), ViewGroup.LayoutParams.MATCH_PARENT, dp(300), this);
                soundEffectsPopupWindow.setOnSoundEffectsClickListener(this::addSoundEffect);
                soundEffectsPopupWindow.setBottomPopup(rvVideoOperate);
                break;
            case AUDIO_RECORD:
                EditorVoiceRecordingPopupWindow recordingPopupWindow = new EditorVoiceRecordingPopupWindow(inflate(R.layout.editor_popupwindow_voice_recording), ViewGroup.LayoutParams.MATCH_PARENT, dp(200), this);
                recordingPopupWindow.setOnVideoRecordingAddedListener((path, startUs) -> addAudio(path, startUs, "录音"));
                recordingPopupWindow.setBottomPopup(rvVideoOperate);
                break;
            case EditorMenuManager.PASTER:
                final EditorStickerDialog stickerDialog = new EditorStickerDialog(this, true, R.layout.editor_dialog_sticker, true);
                stickerDialog.mAdapterContent.setOnStickerSelectListener((view, pos, sticker) -> addSticker(sticker));
                stickerDialog.setBottom();
                stickerDialog.show();
                break;
            case EditorMenuManager.EFFECT:
                showEffectsDialog();
                break;
            case EditorMenuManager.WATERMARK:
                startSelector(EditorConstant.WATERMARK_CODE, 1, EditorConstant.RESULT_OK);
                break;
            case EditorMenuManager.MOSAIC:
                showMosaicPopupWindow();
                break;
            case EditorMenuManager.PIP:
                startSelector(EditorConstant.PIP_CODE, 1, EditorConstant.RESULT_OK);
                break;
            case EditorMenuManager.RATIO:
                EditorVideoSizeRatioDialog ratioDialog = new EditorVideoSizeRatioDialog(this, true, R.layout.editor_dialog_video_size_ratio);
                ratioDialog.setOnCheckVideoRatioListener((width, height, ratioType) -> presenter.setVideoSizeRatio(ratioType));
                ratioDialog.setBottom();
                ratioDialog.show();
                break;
            case EditorMenuManager.CANVAS:
                if (backgroundDialog == null) {
                    backgroundDialog = new EditorBackgroundDialog(this, true, R.layout.editor_dialog_background);
                    // Applied when the seek bar drag ends, either to this clip or to all clips,
                    // depending on the dialog's apply-all switch.
                    backgroundDialog.indicatorSeekBar.setOnProgressListener(new SeekBarEnd(value -> presenter.setVirtualBackground(value, backgroundDialog.isApplyAll())));
                    backgroundDialog.setBottom();
                }
                backgroundDialog.show();
                break;
            default:
                break;
        }
    }

    private void onClipMenuClick(int type) {
        final EditorConnectLayer connectLayer = presenter.getCurrentConnectLayer();
        // Clip actions need a current clip; without one, the user is asked to pick a clip first.
        if (connectLayer == null) {
            onToast("请先选择一个片段", false);
            return;
        }
        final LSOLayer layer = connectLayer.getLsoConcatVideoLayer();
        switch (type) {
            case EditorMenuManager.SECTION:
                splitCurrentClip(connectLayer);
                break;
            case EditorMenuManager.COPY:
                copyClip(connectLayer, connectLayer.getCutStarTimeUs(), connectLayer.getCutEndTimeUs(), false);
                break;
            case EditorMenuManager.DELETE:
                // Deleting is refused when one clip or fewer is left.
                if (presenter.getConnectLayersSize() <= 1) {
                    onToast("至少需要保留一个片段", false);
                    return;
                }
                presenter.deleteConnectLayer();
                refreshTimeInfo();
                showMenu(EditorMenuManager.VideoEditMenu.getVideoEditMenu());
                break;
            case EditorMenuManager.REPLACE:
                // Replace uses its own request code, which onActivityResult handles before the
                // RESULT_OK switch.
                startSelector(EditorConstant.DEFAULT_CODE, 1, EditorConstant.REPLACE_MATERIAL_REQUEST_CODE);
                break;
            case EditorMenuManager.FILTER:
                EditorFilterDialog filterDialog = new EditorFilterDialog(this, true, R.layout.editor_dialog_filter);
                filterDialog.setLayer(connectLayer);
                filterDialog.setEditPlayer(editPlayer);
                filterDialog.setBottom();
                filterDialog.show();
                break;
            case EditorMenuManager.COLOR:
                EditorVideoAdjustDialog adjustDialog = new EditorVideoAdjustDialog(this, true, R.layout.editor_dialog_video_adjust);
                adjustDialog.setEditPlayer(editPlayer);
                adjustDialog.setVideoLayer(layer);
                adjustDialog.setBottom();
                adjustDialog.show();
                break;
            case EditorMenuManager.SPEED:
                EditorVariableSpeedPopupWindow speedPopupWindow = new EditorVariableSpeedPopupWindow(inflate(R.layout.editor_popupwindow_variable_speed), ViewGroup.LayoutParams.MATCH_PARENT, dp(120), this, editPlayer);
                speedPopupWindow.setBottomPopup(rvVideoOperate);
                break;
            case EditorMenuManager.VOLUME:
                final EditorVolumeDialog volumeDialog = new EditorVolumeDialog(this, true, R.layout.editor_dialog_volume);
                // The volume when the dialog opens. The close button puts it back; the confirm
                // button keeps whatever the seek bar last set.
                final float volume = layer.getAudioVolume();
                // The volume can be set from 0 to 2.
                volumeDialog.seekBarSpeed.setRangeValue(0f, 2f);
                volumeDialog.seekBarSpeed.setProgressValue(volume);
                volumeDialog.seekBarSpeed.setOnProgressListener(new SeekBarEnd(layer::setAudioVolume));
                volumeDialog.iv_close.setOnClickListener(v -> {
                    layer.setAudioVolume(volume);
                    volumeDialog.dismiss();
                });
                volumeDialog.iv_confirm.setOnClickListener(v -> volumeDialog.dismiss());
                volumeDialog.setBottom();
                volumeDialog.show();
                break;
            case EditorMenuManager.FACIAL:
                EditorVideoBeautyDialog beautyDialog = new EditorVideoBeautyDialog(this, true, R.layout.editor_dialog_video_beauty);
                beautyDialog.beauty = layer.getBeautyLevel();
                beautyDialog.seekBarSpeed.setProgressValue(beautyDialog.beauty);
                beautyDialog.seekBarSpeed.setOnProgressListener(new SeekBarEnd(layer::setBeautyLevel));
                beautyDialog.setBottom();
                beautyDialog.show();
                break;
            case EditorMenuManager.TRANSPARENCY:
                final EditorVideoNoTransparentDialog opacityDialog = new EditorVideoNoTransparentDialog(this, true, R.layout.editor_dialog_video_no_transparent);
                // The close button sets the layer back to opacityDialog.percent, which starts as
                // the layer's opacity here.
                opacityDialog.percent = layer.getOpacityPercent();
                opacityDialog.seekBarSpeed.setOnProgressListener(new SeekBarEnd(layer::setOpacityPercent));
                opacityDialog.iv_close.setOnClickListener(v -> {
                    layer.setOpacityPercent(opacityDialog.percent);
                    opacityDialog.dismiss();
                });
                opacityDialog.setBottom();
                opacityDialog.show();
                break;
            case EditorMenuManager.REVERSE_ORDER:
                // Reversal applies to video only; picture clips are refused with a message.
                if (layer.isConcatBitmapLayer()) {
                    onToast("图片不支持倒序", false);
                    return;
                }
                // Toggles the clip's current reversed state.
                presenter.reverseVideo(!layer.isVideoReverse());
                break;
            case EditorMenuManager.CUT:
                EditorCropPopupWindow cropPopupWindow = new EditorCropPopupWindow(inflate(R.layout.editor_popupwindow_crop), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, this);
                cropPopupWindow.setCommonLayer(connectLayer);
                // The popup crops only its preview and the wrapper; the clip takes the stored crop on close, as a draft load does.
                cropPopupWindow.setOnDismissListener(() -> {
                    if (connectLayer.isHasCropped()) {
                        layer.setCropRectPercent(connectLayer.getCropLeft(), connectLayer.getCropTop(), connectLayer.getCropWidth(), connectLayer.getCropHeight());
                    } else {
                        layer.setCropRectPercent(0f, 0f, 1f, 1f);
                    }
                });
                cropPopupWindow.setBottomPopup(rvVideoOperate);
                break;
            case EditorMenuManager.ANIMATION:
                showAnimationPopupWindow(connectLayer);
                break;
            case EditorMenuManager.ROTATE:
                // Quarter turns cycle through 0, 90, 180 and 270, then back to 0.
                layer.setRotation((layer.getRotation() + 90) % 360);
                break;
            case EditorMenuManager.MIRROR_H:
                layer.setLayerMirror(!layer.isMirrorX(), layer.isMirrorY());
                break;
            case EditorMenuManager.MIRROR_V:
                layer.setLayerMirror(layer.isMirrorX(), !layer.isMirrorY());
                break;
            default:
                break;
        }
    }

    /**
     * Splits the current clip at the playhead: a copy goes after it, the clip keeps the part
     * before the playhead and the copy the part after.
     */
    private void splitCurrentClip(EditorConnectLayer connectLayer) {
        // How far into the clip, in timeline time, the playhead stands.
        long offsetUs = editPlayer.getCurrentTimeUs() - connectLayer.getStartTimeUs();
        // A split must leave at least 100 ms of timeline on each side.
        if (offsetUs < 100 * 1000 || offsetUs > connectLayer.getDuration() - 100 * 1000) {
            onToast("请将时间线移到片段中间再分割", false);
            return;
        }
        // The timeline offset times the speed gives the source offset. For example, with a cut
        // start of 2 s, a playhead 3 s into a 2x clip splits the source at 2 + 6 = 8 s.
        long splitUs = connectLayer.getCutStarTimeUs() + (long) (offsetUs * speedOf(connectLayer));
        copyClip(connectLayer, splitUs, connectLayer.getCutEndTimeUs(), true);
    }

    /**
     * The manager copies a clip from its file only, so the copy is given the source range
     * [copyStartUs, copyEndUs] and the speed here; for a split the source keeps the rest.
     */
    private void copyClip(final EditorConnectLayer source, final long copyStartUs, final long copyEndUs, final boolean split) {
        // These values are read before the copy starts, because onComplete changes the source's
        // cut and looks for the copy at index + 1.
        final int index = presenter.getCurrentVideoIndex();
        final long sourceStartUs = source.getCutStarTimeUs();
        final float speed = speedOf(source);
        try {
            presenter.copyLayer(new EditorEditManager.OnConnectVideoListener() {
                @Override
                public void onProgress(int i, int percent, int total) {
                }

                @Override
                public void onComplete(List<LSOLayer> layers) {
                    if (split) {
                        // The source keeps its cut start up to the split point. For example, a
                        // source cut 2 s–10 s split at 5 s keeps 2 s–5 s, and the copy gets 5 s–10
                        // s.
                        presenter.setCutoffLayerDuration(source, sourceStartUs, copyStartUs, copyStartUs - sourceStartUs);
                        onReplaceVideoThumbnails(index);
                    }
                    EditorConnectLayer copy = presenter.getConnectLayerByIndex(index + 1);
                    // The copy's cut is set from its own file, since the copy starts out as the
                    // whole file.
                    presenter.setCutoffLayerDuration(copy, copyStartUs, copyEndUs, copyEndUs - copyStartUs);
                    copyLook(source, copy);
                    if (speed != 1f) {
                        presenter.setVideoSpeed(index + 1, speed);
                    }
                    onReplaceVideoThumbnails(index + 1);
                }
            });
        } catch (Exception e) {
            onError(e.getMessage());
        }
    }

    /**
     * The copy takes the source's look (filter, colour, crop, rotation, mirror, opacity, beauty, volume) as a draft load would.
     */
    private void copyLook(EditorConnectLayer source, EditorConnectLayer copy) {
        LSOLayer from = source.getLsoConcatVideoLayer(), to = copy.getLsoConcatVideoLayer();
        copy.setFilterPosition(source.getFilterPosition());
        // The filter is looked up in the filter list by the source's stored filter position.
        to.setFilter(EditorEditIconManager.getInstance(this).getFilters().get(source.getFilterPosition()).getFilter());
        to.setBrightnessPercent2X(from.getBrightnessPercent2X());
        to.setContrastFilterPercent2X(from.getContrastFilterPercent2X());
        to.setSaturationFilterPercent2X(from.getSaturationFilterPercent2X());
        to.setWhiteBalanceFilterPercent2X(from.getWhiteBalanceFilterPercent2X());
        to.setSharpFilterPercent2X(from.getSharpFilterPercent2X());
        to.setHueFilterPercent2X(from.getHueFilterPercent2X());
        to.setExposurePercent2X(from.getExposurePercent2X());
        // The crop is copied both to the wrapper and to the layer; if the source has no crop, the
        // copy stays uncropped.
        if (source.isHasCropped()) {
            copy.setHasCropped(true);
            copy.setCrop(source.getCropLeft(), source.getCropTop(), source.getCropWidth(), source.getCropHeight());
            to.setCropRectPercent(source.getCropLeft(), source.getCropTop(), source.getCropWidth(), source.getCropHeight());
        }
        to.setRotation(from.getRotation());
        to.setLayerMirror(from.isMirrorX(), from.isMirrorY());
        to.setOpacityPercent(from.getOpacityPercent());
        to.setBeautyLevel(from.getBeautyLevel());
        to.setAudioVolume(from.getAudioVolume());
    }

    private void showAnimationPopupWindow(final EditorLayerWrapper wrapper) {
        final EditorAnimationPopupWindow animationPopupWindow = new EditorAnimationPopupWindow(inflate(R.layout.editor_popupwindow_animation), ViewGroup.LayoutParams.MATCH_PARENT, dp(120), this);
        animationPopupWindow.animation_in.setOnClickListener(v -> showAnimationAddPopupWindow(wrapper, EditorAnimationAddPopupWindow.ANIMATION_IN));
        animationPopupWindow.animation_out.setOnClickListener(v -> showAnimationAddPopupWindow(wrapper, EditorAnimationAddPopupWindow.ANIMATION_OUT));
        animationPopupWindow.animation_group.setOnClickListener(v -> showAnimationAddPopupWindow(wrapper, EditorAnimationAddPopupWindow.ANIMATION_GROUP));
        animationPopupWindow.setBottomPopup(rvVideoOperate);
    }

    /**
     * Item i of the list is animation file i, item 0 removes the animation; the seek bar sets the
     * animation's length in seconds.
     */
    private void showAnimationAddPopupWindow(final EditorLayerWrapper wrapper, final int type) {
        EditorAnimationAddPopupWindow addPopupWindow = new EditorAnimationAddPopupWindow(inflate(R.layout.editor_popupwindow_animation_add), ViewGroup.LayoutParams.MATCH_PARENT, dp(220), this);
        addPopupWindow.setType(type);
        addPopupWindow.setOnAddAnimationListener(index -> {
            Context context = EditorVideoEditorDemoActivity.this;
            if (type == EditorAnimationAddPopupWindow.ANIMATION_IN) {
                if (index == 0) {
                    wrapper.removeAnimationIn();
                } else {
                    // The chosen list index is also stored on the wrapper next to the animation.
                    wrapper.setLsoAnimationIn(EditorEditIconManager.getAnimationIn(context, index), index, true);
                }
            } else if (type == EditorAnimationAddPopupWindow.ANIMATION_OUT) {
                if (index == 0) {
                    wrapper.removeAnimationOut();
                } else {
                    wrapper.setLsoAnimationOut(EditorEditIconManager.getAnimationOut(context, index), index, true);
                }
            } else if (index == 0) {
                wrapper.removeAllGroupAnimation();
            } else {
                // A group animation starts at the wrapper's start time, or at 0 if that start is
                // negative.
                wrapper.setLsoAnimationGroup(EditorEditIconManager.getAnimationGroup(context, index), index, Math.max(wrapper.getStartTimeUs(), 0), true);
            }
        });
        // The length runs from 0.1 s up to the clip length, capped at 3 s, and the upper end is
        // never below 0.2 s. For example, a 1.2 s clip gives a range of 0.1–1.2 s.
        addPopupWindow.animation_time.setRangeValue(0.1f, Math.max(0.2f, Math.min(3f, wrapper.getDuration() / 1e6f)));
        addPopupWindow.animation_time.setOnProgressListener(new SeekBarEnd(seconds -> {
            long durationUs = (long) (seconds * 1e6);
            if (type == EditorAnimationAddPopupWindow.ANIMATION_IN) {
                wrapper.setAnimationInDuration(durationUs, true);
            } else if (type == EditorAnimationAddPopupWindow.ANIMATION_OUT) {
                wrapper.setAnimationOutDuration(durationUs, true);
            } else {
                wrapper.setAnimationGroupDuration(durationUs, true);
            }
        }));
        addPopupWindow.setBottomPopup(rvVideoOperate);
    }

    private void showTransitionPopupWindow(final int index) {
        pause();
        // A transition sits between clip index and index + 1, so the last clip and any index out
        // of range get none.
        if (index < 0 || index >= presenter.getConnectLayersSize() - 1) {
            onToast("最后一个片段之后不能添加转场", false);
            return;
        }
        EditorTransitionPopupWindow transitionPopupWindow = new EditorTransitionPopupWindow(inflate(R.layout.editor_popupwindow_transition), ViewGroup.LayoutParams.MATCH_PARENT, dp(300), this);
        transitionPopupWindow.setPosition(index);
        transitionPopupWindow.setOnTransitionClickListener(new EditorTransitionPopupWindow.OnTransitionClickListener() {
            @Override
            public void onTransitionClick(String name, int position, long duration) {
                // Picked with the length bar still at 0, the transition would be empty and no drag could lengthen it.
                EditorConnectLayer layer = presenter.getConnectLayerByIndex(index);
                // The length is raised only for a clip that has a transition path and for a list
                // item other than position 0; the clip is updated along with the strip.
                if (duration == 0 && position != 0 && layer != null && !layer.getTransitionPath().isEmpty()) {
                    duration = EditorConstant.TRANSITION_MIN_DURATION;
                    layer.setTransition(layer.getTransitionPathIndex(), layer.getTransitionPath(), duration, true);
                }
                onDurationChange(duration);
            }

            @Override
            public void onDurationChange(long duration) {
                // A length of 0 removes the strip's transition marker; any other length sets it.
                if (duration > 0) {
                    thumbnailsManager.setTransitionStatus(index, duration);
                } else {
                    thumbnailsManager.removeTransitionStatus(index);
                }
                refreshTimeInfo();
            }
        });
        transitionPopupWindow.setOnDismissListener(() -> {
            // Closing cancels the transition in the popup; the strip follows the clip.
            EditorConnectLayer layer = presenter.getConnectLayerByIndex(index);
            if (layer != null && layer.getTransitionDurationUs() == 0) {
                thumbnailsManager.removeTransitionStatus(index);
                refreshTimeInfo();
            }
        });
        transitionPopupWindow.setBottomPopup(rvVideoOperate);
    }

    private void showSubmenuPopupWindow(EditorTimeLine timeLine) {
        selectedTotalLayer = timeLine.getTotalLayer();
        if (selectedTotalLayer == null) {
            return;
        }
        // Built once. Its listeners read selectedTotalLayer, which each call updates, so they act
        // on the latest selection.
        if (submenuPopupWindow == null) {
            submenuPopupWindow = new EditorSubmenuPopupWindow(inflate(R.layout.editor_popupwindow_submenu), ViewGroup.LayoutParams.MATCH_PARENT, dp(120), this);
            submenuPopupWindow.setAdjustAttributePopupWindow(new EditorAdjustAttributePopupWindow(inflate(R.layout.editor_popupwindow_adjust_attribute), ViewGroup.LayoutParams.MATCH_PARENT, dp(220), this));
            submenuPopupWindow.setOnSubmenuOperationListener(totalLayer -> presenter.deleteAddedLayer(totalLayer));
            submenuPopupWindow.animation_ll.setOnClickListener(v -> showAnimationPopupWindow(selectedTotalLayer));
            submenuPopupWindow.back.setOnClickListener(v -> {
                submenuPopupWindow.dismiss();
                timeLinesManager.clearCheck();
            });
        }
        submenuPopupWindow.setTotalLayer(selectedTotalLayer);
        submenuPopupWindow.setMenuType(timeLine.getType());
        submenuPopupWindow.setSettingTitle(selectedTotalLayer.getDescription());
        submenuPopupWindow.setBottomPopup(rvVideoOperate);
    }

    private void showCoverPopupWindow() {
        pause();
        thumbnailsManager.cancelCheck();
        // A new popup is made each time. The field keeps the latest one so that a cropped cover
        // picture from onActivityResult reaches it.
        coverPopupWindow = new EditorCoverPopupWindow(inflate(R.layout.editor_popupwindow_add_cover), ViewGroup.LayoutParams.MATCH_PARENT, dp(300), this);
        coverPopupWindow.setVideoSize(editPlayer.getCompWidth(), editPlayer.getCompHeight());
        coverPopupWindow.setThumbnailManager(thumbnailsManager);
        coverPopupWindow.setTrulyCustomHorizontalScrollView(scrollView);
        // The popup lays the shared strips out for itself; they go back in place on close.
        coverPopupWindow.setOnDismissListener(() -> {
            thumbnailsManager.adjustThumbnailsStripsLocation();
            thumbnailsView.invalidate();
        });
        coverPopupWindow.setBottomPopup(rvVideoOperate);
    }

    private void showEffectsDialog() {
        EditorSpecialEffectsDialog effectsDialog = new EditorSpecialEffectsDialog(this, true, R.layout.editor_dialog_special_effects);
        effectsDialog.setOnSpecialEffectsAddListener(new EditorSpecialEffectsDialog.OnSpecialEffectsAddListener() {
            @Override
            public void OnSpecialEffectsAdd(int position, EditorSpecialEffectsBean bean) {
                if (bean.isMv) {
                    // MV effects start at the playhead; other effects are previewed from their
                    // JSON path.
                    presenter.addLSOMvEffectPreview(bean.colorPath, bean.maskPath, editPlayer.getCurrentTimeUs());
                } else {
                    presenter.addLSOEffectPreview(bean.jsonPath, true);
                }
            }

            @Override
            public void OnConfirm(boolean isMvEffect) {
                if (isMvEffect) {
                    presenter.addMvEffectComplete();
                } else {
                    presenter.addLSOEffectComplete();
                }
            }

            @Override
            public void OnCancel(boolean isMvEffect) {
                if (isMvEffect) {
                    presenter.cancelLSOMvEffect();
                } else {
                    presenter.cancelLSOEffect();
                }
            }
        });
        effectsDialog.setBottom();
        effectsDialog.show();
    }

    /**
     * Mosaic slots are kept by the popup's slot id; each is a rect on the clip that was current when
     * it was made, placed through the mosaic view over the player while the popup shows.
     */
    private void showMosaicPopupWindow() {
        if (mosaicPopupWindow == null) {
            mosaicPopupWindow = new EditorMosaicPopupWindow(inflate(R.layout.editor_popupwindow_mosaic), ViewGroup.LayoutParams.MATCH_PARENT, dp(200), this);
            mosaicView = new EditorMosaicView(this);
            ((ViewGroup) editPlayer.getParent()).addView(mosaicView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mosaicView.setVisibility(View.GONE);
            // While the box is over the player the layers are locked, so a drag moves the box only.
            mosaicPopupWindow.setOnDismissListener(() -> {
                mosaicView.setVisibility(View.GONE);
                presenter.unLockAllLayer();
            });
            mosaicPopupWindow.setOnMosaicClickListener(new EditorMosaicPopupWindow.OnMosaicClickListener() {
                @Override
                public void onCreateOrSelectMosaic(int id) {
                    // An id not in the map gets a new rect on the current layer; a known id
                    // selects its existing rect again.
                    boolean created = !mosaicRects.containsKey(id);
                    if (created) {
                        LSOLayer layer = presenter.getCurrentLayer();
                        // Without a current layer no rect is created, and the popup and view stay
                        // as they are.
                        if (layer == null) {
                            return;
                        }
                        mosaicRects.put(id, new LSOMosaicRect());
                        mosaicLayers.put(id, layer);
                        layer.addMosaicRect(mosaicRects.get(id));
                    }
                    LSOMosaicRect mosaicRect = mosaicRects.get(id);
                    // The rect's strength times 100 is shown as the popup's progress.
                    mosaicPopupWindow.setProgress((int) (mosaicRect.getStrength() * 100));
                    mosaicPopupWindow.onMosaicCountChange(mosaicRects);
                    // The listener is replaced on each pick, so drags and delete act on the slot
                    // picked last.
                    mosaicView.setListener(new EditorMosaicView.Listener() {
                        @Override
                        public void onRectUpdate(float x, float y, float width, float height) {
                            mosaicRect.setRect(x, y, width, height);
                        }

                        @Override
                        public void onDelete() {
                            // The rect is removed from both maps together and from the layer it
                            // was added to.
                            mosaicLayers.remove(id).removeMosaicRect(mosaicRects.remove(id));
                            mosaicPopupWindow.delete(id);
                            mosaicPopupWindow.onMosaicCountChange(mosaicRects);
                            mosaicView.setVisibility(View.GONE);
                        }
                    });
                    mosaicView.setVisibility(View.VISIBLE);
                    presenter.lockAllLayer();
                    if (created) {
                        // A new rect is limited to the player's area; an existing one is placed at
                        // its stored corners.
                        mosaicView.setLimitRectF(new RectF(0, 0, editPlayer.getWidth(), editPlayer.getHeight()));
                    } else {
                        RectF rect = mosaicRect.getRect();
                        mosaicView.setRectFourPoint(rect.left, rect.top, rect.right, rect.bottom);
                        mosaicView.invalidate();
                    }
                }

                @Override
                public void onCancel() {
                    // Cancel removes every rect from its own layer and forgets all slots.
                    for (Integer id : mosaicRects.keySet()) {
                        mosaicLayers.get(id).removeMosaicRect(mosaicRects.get(id));
                    }
                    mosaicRects.clear();
                    mosaicLayers.clear();
                }

                @Override
                public void onMosaicClick(int id, float level) {
                    mosaicRects.get(id).setStrength(level);
                }
            });
        }
        // The count is refreshed on every opening, because the maps can change while the popup is
        // closed.
        mosaicPopupWindow.onMosaicCountChange(mosaicRects);
        mosaicPopupWindow.setBottomPopup(rvVideoOperate);
    }

    private void showDebugPopupWindow() {
        pause();
        EditorDebugPopupWindow debugPopupWindow = new EditorDebugPopupWindow(editPlayer, inflate(R.layout.editor_popupwindow_debug), ViewGroup.LayoutParams.MATCH_PARENT, dp(320), this);
        debugPopupWindow.cancelEnable(true);
        List<EditorTotalLayer> added = presenter.getAddedLayers();
        // The layer count is clips plus overlays; a null overlay list counts as 0.
        debugPopupWindow.setInfo(this, presenter.getConnectLayersSize() + (added == null ? 0 : added.size()));
        debugPopupWindow.setBottomPopup(rvVideoOperate);
    }

    /**
     * Debug: pick up to 20 more clips at once.
     */
    public void add20() {
        startSelector(EditorConstant.DEFAULT_CODE, 20, EditorConstant.RESULT_OK);
    }

    /**
     * Debug: logs the composition's clips and overlays.
     */
    public void testLog(String tag) {
        List<EditorTotalLayer> added = presenter.getAddedLayers();
        LSOLog.d(tag + ": clips " + presenter.getConnectLayersSize() + ", overlays " + (added == null ? 0 : added.size())
                + ", duration " + presenter.getTotalDurationUs() + "us, comp " + editPlayer.getCompWidth() + "x" + editPlayer.getCompHeight());
    }

    // ---------------------------------------------------------------- overlays

    private void addSubtitle(String text) {
        EditorCustomText customText = new EditorCustomText();
        customText.setContent(text);
        presenter.addTextLayer(customText.getTextBitmap(), customText.getTextInfo(), true, null);
    }

    private void addSticker(EditorStickerBean sticker) {
        if (sticker.isSvga) {
            try {
                presenter.addSvgaLayer(sticker.path, EditorConstant.STICKER_TYPE, "贴纸", 360, 360, null);
            } catch (Exception e) {
                onError(e.getMessage());
            }
        } else if (sticker.isGif) {
            presenter.addGifLayer(sticker.path, EditorConstant.STICKER_TYPE, "贴纸", null);
        } else {
            presenter.addBitmapLayer(sticker.id, EditorConstant.STICKER_TYPE, "贴纸", null);
        }
    }

    private void addSoundEffect(int position, EditorNetDataBean netDataBean) {
        String url = netDataBean.getAssetsBean().getMp3url();
        String path = url;
        if (netDataBean.getUrlToFileHashMap() != null && netDataBean.getUrlToFileHashMap().get(url) != null) {
            path = netDataBean.getUrlToFileHashMap().get(url).getPath();
        }
        addAudio(path, editPlayer.getCurrentTimeUs(), netDataBean.getAssetsBean().getText());
    }

    private EditorTotalLayer addAudio(String path, long startUs, String name) {
        EditorTotalLayer added = path == null ? null : presenter.addAudioLayer(path, startUs, name);
        if (added == null) {
            onToast("无法添加音频", false);
        }
        return added;
    }

    // ---------------------------------------------------------------- results, export, quit

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picks travel through the loader, not the Intent.
        List<EditorMediaBean> picks = new ArrayList<>(localMediaLoader.getSelects());
        // With no picks there is nothing to apply.
        if (picks.isEmpty()) {
            return;
        }
        // Every flow except DEFAULT_CODE uses only the first pick.
        EditorMediaBean pick = picks.get(0);
        if (requestCode == EditorConstant.REPLACE_MATERIAL_REQUEST_CODE && resultCode == EditorConstant.DEFAULT_CODE) {
            try {
                presenter.replaceVideoLayer(pick);
            } catch (Exception e) {
                onError(e.getMessage());
            }
            return;
        }
        // Only the pick flows started with RESULT_OK as the request code go on to the switch.
        if (requestCode != EditorConstant.RESULT_OK) {
            return;
        }
        switch (resultCode) {
            case EditorConstant.DEFAULT_CODE:
                // Extra clips are connected like the first ones; their strips come through
                // onAsyncLoadVideoThumbnailBitmaps.
                connect(picks);
                break;
            case EditorConstant.PIP_CODE:
                try {
                    presenter.addVideoLayerAsync(pick.path, editPlayer.getCurrentTimeUs());
                } catch (Exception e) {
                    onError(e.getMessage());
                }
                break;
            case EditorConstant.WATERMARK_CODE:
                presenter.addBitmapLayer(pick.path, EditorConstant.WATERMARK_TYPE, pick.name, null);
                break;
            case EditorConstant.BACKGROUND_CODE:
                presenter.setBitmapBackground(pick.path, backgroundDialog != null && backgroundDialog.isApplyAll());
                break;
            case EditorConstant.AUDIO_SELECTOR_CODE:
                EditorTotalLayer music = addAudio(pick.path, editPlayer.getCurrentTimeUs(), pick.name);
                if (music != null && pick.hasCutDuration) {
                    // The picker's cut is in ms; it keeps the length addAudioLayer allowed (the time left).
                    long cutStartUs = (long) (pick.cutStartTime * 1000);
                    music.getLsoAudioLayer().setCutDurationUs(cutStartUs, Math.min((long) (pick.cutEndTime * 1000), cutStartUs + music.getDuration()));
                    // The time line is rebuilt so its width shows the new cut length.
                    timeLinesManager.deleteTimeLine(music);
                    onAddedLayerToTimeView(music, "audio", false);
                }
                break;
            case EditorConstant.PICTURE_CROP_CODE:
                if (coverPopupWindow != null) {
                    coverPopupWindow.setCoverImageToView(pick.path);
                }
                break;
            default:
                break;
        }
    }

    private void showExportPopupWindow() {
        pause();
        if (presenter.getConnectLayersSize() <= 0) {
            onToast("时间线上没有可导出的视频", true);
            return;
        }
        if (exportPopupWindow == null) {
            exportPopupWindow = new EditorExportPopupWindow(inflate(R.layout.editor_popupwindow_export), ViewGroup.LayoutParams.MATCH_PARENT, dp(260), this);
            exportPopupWindow.cancelEnable(true);
            exportPopupWindow.btn360.setOnClickListener(v -> export(360));
            exportPopupWindow.btn480.setOnClickListener(v -> export(480));
            exportPopupWindow.btn544.setOnClickListener(v -> export(544));
            exportPopupWindow.btn720.setOnClickListener(v -> export(720));
            exportPopupWindow.btn1088.setOnClickListener(v -> export(1088));
        }
        exportPopupWindow.setBottomPopup(rvVideoOperate);
    }

    /**
     * Exports with the picked size as the short side of the composition, then saves the draft
     * and opens the preview, or hands the path to the host.
     */
    private void export(int size) {
        exportPopupWindow.dismiss();
        // An unknown composition size falls back to 720x1280.
        int width = editPlayer.getCompWidth() > 0 ? editPlayer.getCompWidth() : 720;
        int height = editPlayer.getCompHeight() > 0 ? editPlayer.getCompHeight() : 1280;
        // The scale makes the short side equal to size. For example, 1080x1920 at 720 gives 0.667,
        // so the export is 720x1280.
        float scale = size * 1f / Math.min(width, height);
        // Integer division then doubling rounds each side down to an even number of pixels.
        int exportWidth = (int) (width * scale) / 2 * 2;
        int exportHeight = (int) (height * scale) / 2 * 2;
        // Pictures only: the result is a still, handed to the picture preview at the picked size.
        boolean pictures = true;
        for (int i = 0; i < presenter.getConnectLayersSize(); i++) {
            // Any video clip among them makes this a video export.
            pictures &= presenter.getConnectLayerByIndex(i).getLsoConcatVideoLayer().isConcatBitmapLayer();
        }
        if (pictures) {
            // The still comes from the current clip's file, or from the first clip's file when
            // there is no current index.
            String still = presenter.getConnectLayerByIndex(Math.max(0, presenter.getCurrentVideoIndex())).getPath();
            EditorEditIconManager.getInstance(this).setResultBitmap(ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(still), exportWidth, exportHeight));
            startActivityForResult(new Intent(this, EditorPreviewPictureActivity.class), EditorConstant.PICTURE_REQUEST_CODE);
            return;
        }
        exportDialog = new EditorExportProgressDialog(this);
        // Closing the progress dialog cancels the export.
        exportDialog.setOnClickCloseListener(() -> editPlayer.cancelExport());
        exportDialog.setMessage("正在导出 0%");
        editPlayer.setOnExportProgressListener((ptsUs, percent) -> {
            if (exportDialog != null) {
                exportDialog.setMessage("正在导出 " + percent + "%");
            }
        });
        editPlayer.setOnExportCompletedListener(this::onExportCompleted);
        editPlayer.setOnExportErrorListener(this::onExportError);
        editPlayer.startExport(exportWidth, exportHeight);
    }

    private void onExportCompleted(String path) {
        if (exportDialog != null) {
            exportDialog.dismiss();
        }
        // The draft is saved before leaving the screen, with the first timeline thumbnail as its
        // cover.
        presenter.saveToDraftBox(cacheConfiguration, coverBitmap());
        if (fromUserApp) {
            if (UCustomUniAPPCallAPIEntry.onBridaTixSDKCompletedListener != null) {
                UCustomUniAPPCallAPIEntry.onBridaTixSDKCompletedListener.onBridaTixSDKCompleted(path);
            }
            // In the host flow the host gets the path and this screen closes.
            finish();
        } else {
            EditorDemoUtil.startPreviewVideo(this, path);
        }
    }

    private void onExportError(int code) {
        if (exportDialog != null) {
            exportDialog.dismiss();
        }
        onToast("导出失败, 错误码: " + code, true);
        // The message is shown in both flows; only the host flow also passes the code to the host.
        if (fromUserApp && UCustomUniAPPCallAPIEntry.onBridaTixSDKErrorListener != null) {
            UCustomUniAPPCallAPIEntry.onBridaTixSDKErrorListener.onBridaTixSDKError(code);
        }
    }

    /**
     * The draft's preview picture: the first frame on the timeline.
     */
    private Bitmap coverBitmap() {
        EditorThumbnailStrip strip = thumbnailsManager.getThumbnailStripByIndex(0);
        // Uses the first strip's first frame if it has loaded, and a grey square otherwise.
        if (strip != null && strip.getThumbnail().size() > 0) {
            return strip.getThumbnail().get(0);
        }
        return greySquare();
    }

    private static Bitmap greySquare() {
        Bitmap bitmap = Bitmap.createBitmap(EditorConstant.PERBITMAP_SIZE, EditorConstant.PERBITMAP_SIZE, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3A3A3A);
        return bitmap;
    }

    @Override
    public void onBackPressed() {
        // Back first clears a checked clip; the quit prompt appears only when no clip is checked.
        if (thumbnailsManager.isHasOneCheck()) {
            thumbnailsManager.cancelCheck();
            return;
        }
        pause();
        if (quitPopupWindow == null) {
            quitPopupWindow = new EditorQuitEditPopupWindow(inflate(R.layout.editor_popupwindow_quit_edit), ViewGroup.LayoutParams.MATCH_PARENT, dp(140), this);
            quitPopupWindow.cancelEnable(true);
            quitPopupWindow.quit_cancel.setOnClickListener(v -> quitPopupWindow.dismiss());
            quitPopupWindow.quit_confirm.setOnClickListener(v -> {
                quitPopupWindow.dismiss();
                finish();
            });
        }
        quitPopupWindow.setBottomPopup(rvVideoOperate);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Checks for null in case the activity pauses before initView has set the player.
        if (editPlayer != null) {
            pause();
        }
    }

    @Override
    protected void onDestroy() {
        // The manager is taken from the presenter before super.onDestroy runs, and the clean-up
        // below uses that reference.
        final EditorEditManager editManager = presenter != null ? presenter.getEditManager() : null;
        super.onDestroy();
        if (editManager != null) {
            // After any draft save still queued on the same executor, the player is released.
            AsyncTask.SERIAL_EXECUTOR.execute(() -> new Handler(Looper.getMainLooper()).post(editManager::clean));
        }
    }

    /**
     * Seek bar listener that acts when the drag ends.
     */
    private static class SeekBarEnd implements EditorCustomSeekBar.OnProgressListener {
        interface OnValue {
            void onValue(float value);
        }

        private final OnValue onValue;

        SeekBarEnd(OnValue onValue) {
            this.onValue = onValue;
        }

        /**
         * Start and change are ignored, so the value is applied once per drag, when the drag ends.
         */
        @Override
        public void onProgressChange(float value) {
        }

        @Override
        public void onChangeStart(float value) {
        }

        @Override
        public void onChangeEnd(float value) {
            onValue.onValue(value);
        }
    }
}

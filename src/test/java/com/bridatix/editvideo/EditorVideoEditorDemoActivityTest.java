/*
 * Exercises the video editor end to end under Robolectric: each test fills the loader singleton
 * with ffmpeg-generated clips, opens the editor, then drives it through its menus, popups, dialogs
 * and raw touch events on the timeline and seek bars. The helpers turn wanted values or times into
 * pixel positions, and the checks read the presenter's clip list, player times and private fields
 * of the SDK layers through reflection. Every opened controller is kept so tearDown can destroy
 * each one and drain background work before the next test.
 */
package com.bridatix.editvideo;

import static com.bridatix.editvideo.ScreenTestSupport.dialog;
import static com.bridatix.editvideo.ScreenTestSupport.drainWorkers;
import static com.bridatix.editvideo.ScreenTestSupport.ffmpeg;
import static com.bridatix.editvideo.ScreenTestSupport.field;
import static com.bridatix.editvideo.ScreenTestSupport.idle;
import static com.bridatix.editvideo.ScreenTestSupport.menu;
import static com.bridatix.editvideo.ScreenTestSupport.popup;
import static com.bridatix.editvideo.ScreenTestSupport.row;
import static com.bridatix.editvideo.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridatix.common.bean.EditorMediaBean;
import com.bridatix.common.util.EditorLocalMediaLoader;
import com.bridatix.common.util.EditorViewUtil;
import com.bridatix.common.view.EditorCustomSeekBar;
import com.bridatix.common.view.timeview.EditorCustomHorizontalScrollView;
import com.bridatix.common.view.timeview.EditorThumbnailStrip;
import com.bridatix.common.view.timeview.EditorThumbnailsManager;
import com.bridatix.common.view.timeview.EditorThumbnailsView;
import com.bridatix.editvideo.util.EditorEditIconManager;
import com.bridatix.editvideo.util.EditorVideoCacheConfiguration;
import com.lansosdk.box.FfmpegTool;
import com.lansosdk.box.videoEditor.LSOLayer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The editor on two clips made with ffmpeg (320x240, 2 s and 1 s), driven through its own menus,
 * popups and dialogs; the checks read the SDK layers or the exported file.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorVideoEditorDemoActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Every controller opened, editor or preview, so tearDown can shut each one down even after a
     * failed assertion.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private EditorVideoEditorDemoActivity editor;

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> c : controllers) {
            // Pause, stop and destroy go in lifecycle order; draining workers afterwards keeps
            // export or decode work from running into the next test.
            c.pause().stop().destroy();
        }
        drainWorkers();
    }

    /**
     * The file name picks the MIME type: a .png name is marked as a picture and anything else as
     * mp4 video, while ffmpeg renders the lavfi pattern into that file.
     */
    private EditorMediaBean media(String name, String lavfi) throws Exception {
        EditorMediaBean bean = new EditorMediaBean();
        bean.path = ffmpeg(new File(tmp.getRoot(), name), lavfi).getPath();
        bean.type = name.endsWith(".png") ? "image/png" : "video/mp4";
        bean.name = name;
        return bean;
    }

    private List<EditorMediaBean> twoClips() throws Exception {
        // Clip a lasts 2 s and clip b 1 s, so the joined timeline is 3 s with b starting at 2 s,
        // the figures the first test checks.
        return List.of(media("a.mp4", "testsrc=s=320x240:r=25:d=2"), media("b.mp4", "testsrc2=s=320x240:r=25:d=1"));
    }

    /** Opens the editor as the picker (or the host, with the intent's extras) hands the picks over. */
    private EditorVideoEditorDemoActivity open(Intent intent, List<EditorMediaBean> picks) throws Exception {
        // Picks go in as a fresh mutable list, and the editor takes them from the loader singleton
        // during setup, so they must be set first.
        EditorLocalMediaLoader.getInstance(RuntimeEnvironment.getApplication()).setSelects(new ArrayList<>(picks));
        ActivityController<EditorVideoEditorDemoActivity> c = Robolectric.buildActivity(EditorVideoEditorDemoActivity.class, intent).setup();
        controllers.add(c);
        editor = c.get();
        // A draft intent brings its own clips, and the only draft here comes from a two-clip
        // session, so 2 is expected whatever picks are passed.
        int clips = intent.hasExtra("draft_configuration") ? 2 : picks.size();
        // Layers are added in the background; waiting for the count keeps later index lookups in
        // range.
        waitFor(() -> editor.getPresenter().getConnectLayersSize() == clips);
        drainWorkers();
        return editor;
    }

    private EditorVideoEditorDemoActivity open(List<EditorMediaBean> picks) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), EditorVideoEditorDemoActivity.class), picks);
    }

    private static void click(View root, int id) throws Exception {
        root.findViewById(id).performClick();
        idle();
    }

    /** Drags the seek bar's thumb to value, as a finger does. */
    private static void slide(View seekBar, float value) throws Exception {
        // Measure, layout and draw at 800x120 so the bar computes its track and thumb rectangles,
        // which the reflected fields below read.
        seekBar.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        seekBar.layout(0, 0, 800, 120);
        seekBar.draw(new Canvas(Bitmap.createBitmap(800, 120, Bitmap.Config.ARGB_8888)));
        RectF thumb = (RectF) field(seekBar, "controllerTouchArea");
        RectF track = (RectF) field(seekBar, "bottomRectF");
        float min = (Float) field(seekBar, "minValue");
        float max = (Float) field(seekBar, "maxValue");
        // A linear map from value to track position: with min 0 and max 2, for example, value 0.5
        // lands a quarter of the way along the track.
        float x = track.left + track.width() * (value - min) / (max - min);
        long t = SystemClock.uptimeMillis();
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, thumb.centerX(), thumb.centerY(), 0));
        // The move shifts the pointer by the gap between topRectF's right edge and x, so the drag
        // ends with that edge at the target.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, thumb.centerX() + x - ((RectF) field(seekBar, "topRectF")).right, thumb.centerY(), 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, thumb.centerY(), 0));
        idle();
    }

    /** A tap or a drag from (x, y) by dx on the timeline's strips. */
    private void touchStrips(float x, float y, float dx) throws Exception {
        EditorThumbnailsView view = editor.findViewById(R.id.editor_thumbnails_view);
        // Drawing first lays out the strip rectangles that hit testing uses; the max with 1 avoids
        // a zero-sized bitmap before layout.
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)));
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // With dx zero the gesture is a plain tap, down and up at the same point.
        if (dx != 0) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + dx, y, 0));
        idle();
    }

    private RectF strip(int index) throws Exception {
        return strips().get(index).getThumbnailDstRectF();
    }

    private List<EditorThumbnailStrip> strips() throws Exception {
        return ((EditorThumbnailsManager) field(editor, "thumbnailsManager")).getThumbnailStrips();
    }

    /** Scrolls the timeline to this composition time, as a finger would. */
    private void scrollTo(long timeUs) throws Exception {
        View scroll = editor.findViewById(R.id.editor_scroll_view);
        // The timeline scale is 192 px per second past the minimum scroll distance: 2_500_000 us
        // gives 480 px and 500_000 us gives 96 px.
        scroll.setScrollX((int) (((EditorCustomHorizontalScrollView) scroll).getMinScrollDistance() + timeUs * 192 / 1_000_000));
        idle();
    }

    private LSOLayer clip(int index) {
        // Index order follows the presenter's joined-clip list, so after a split, copy or delete
        // the same index can name a different clip.
        return editor.getPresenter().getConnectLayerByIndex(index).getLsoConcatVideoLayer();
    }

    @Test
    public void opensOnPicksPlaysPausesAndSeeksByScrolling() throws Exception {
        open(twoClips());
        // The tolerances allow for frame rounding in the decoded 2 s and 1 s clips.
        assertEquals(3_000_000L, editor.getEditPlayer().getDurationUs(), 80_000);
        assertEquals(2, strips().size());
        assertEquals(2_000_000L, editor.getPresenter().getConnectLayerByIndex(1).getStartTimeUs(), 50_000);

        scrollTo(2_500_000);
        assertEquals(2_500_000L, editor.getEditPlayer().getCurrentTimeUs(), 20_000);
        assertEquals(1, editor.getPresenter().getCurrentVideoIndex());

        scrollTo(500_000);
        click(editor.getWindow().getDecorView(), R.id.editor_iv_play);
        assertTrue(editor.getEditPlayer().isPlaying());
        waitFor(() -> editor.getEditPlayer().getCurrentTimeUs() > 1_000_000);
        click(editor.getWindow().getDecorView(), R.id.editor_iv_play);
        assertFalse(editor.getEditPlayer().isPlaying());
        assertTrue(((TextView) editor.findViewById(R.id.editor_tv_time)).getText().toString().contains("/"));

        scrollTo(1_500_000);
        EditorCustomHorizontalScrollView scroll = editor.findViewById(R.id.editor_scroll_view);
        int before = scroll.getScrollX();
        long t = SystemClock.uptimeMillis();
        // DOWN at 600 then MOVE to 500 is a 100 px leftward drag, and the assertion expects
        // scrollX to grow by that 100; computeScroll runs between idles so any pending scroll
        // settles.
        scroll.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 50, 0));
        scroll.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 500, 50, 0));
        for (int i = 0; i < 4; i++) {
            idle();
            scroll.computeScroll();
        }
        assertEquals(before + 100, scroll.getScrollX());
    }

    @Test
    public void selectSplitCopyDeleteReplaceTrim() throws Exception {
        open(twoClips());
        menu(editor, "剪辑");
        assertEquals(0, editor.getPresenter().getCurrentVideoIndex());
        // Opening the clip menu selects clip 0, seen in the layer's private selected flag.
        assertTrue((Boolean) field(clip(0), "selected"));

        menu(editor, "旋转");
        // Clip 0 is rotated first; splitting at 1.01 s cuts it into 0-1 s and 1-2 s, the second
        // half keeps the 90 degree rotation, and the total stays 3 s.
        scrollTo(1_010_000);
        menu(editor, "分割");
        waitFor(() -> editor.getPresenter().getConnectLayersSize() == 3);
        assertEquals(90f, clip(1).getRotation(), 0.01f);
        assertEquals(1_000_000L, clip(0).getCutEndTimeUs(), 20_000);
        assertEquals(1_000_000L, clip(1).getCutStartTimeUs(), 20_000);
        assertEquals(2_000_000L, clip(1).getCutEndTimeUs(), 20_000);
        assertEquals(3_000_000L, editor.getEditPlayer().getDurationUs(), 80_000);

        // Tapping a strip's centre selects that clip; after the split, index 2 is clip b.
        touchStrips(strip(2).centerX(), strip(2).centerY(), 0);
        assertEquals(2, editor.getPresenter().getCurrentVideoIndex());
        touchStrips(strip(1).centerX(), strip(1).centerY(), 0);
        assertEquals(1, editor.getPresenter().getCurrentVideoIndex());
        // Copying clip 1 gives four layers; the clip at index 2 is then selected and deleted, back
        // to three.
        menu(editor, "复制");
        waitFor(() -> editor.getPresenter().getConnectLayersSize() == 4);
        touchStrips(strip(2).centerX(), strip(2).centerY(), 0);
        menu(editor, "删除");
        assertEquals(3, editor.getPresenter().getConnectLayersSize());

        touchStrips(strip(1).centerX(), strip(1).centerY(), 0);
        menu(editor, "替换");
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(EditorVideoEditSelectorResActivity.class.getName(), pick.getComponent().getClassName());
        EditorMediaBean c = media("c.mp4", "testsrc=s=320x240:r=25:d=1");
        EditorLocalMediaLoader.getInstance(editor).setSelects(new ArrayList<>(List.of(c)));
        // The editor starts the picker with a result_code extra and expects that same code back;
        // the replacement clip is put in the loader first, as the picker would leave it.
        shadowOf(editor).receiveResult(pick, pick.getIntExtra("result_code", 0), null);
        waitFor(() -> c.path.equals(editor.getPresenter().getConnectLayerByIndex(1).getPath()));
        assertEquals(c.path, field(field(clip(1), "asset"), "path"));

        long end = clip(1).getCutEndTimeUs();
        // The press starts 2 px past the strip's right edge; dragging -96 px at 192 px per second
        // pulls the cut end in by 0.5 s.
        touchStrips(strip(1).right + 2, strip(1).centerY(), -96);
        assertEquals(end - 500_000, clip(1).getCutEndTimeUs(), 20_000);
    }

    @Test
    public void speedReverseVolumeRotateMirrorOpacityBeauty() throws Exception {
        open(twoClips());
        menu(editor, "剪辑");
        menu(editor, "变速");
        View speed = popup();
        // The normal-speed tab is chosen before sliding; doubling clip a's speed turns its 2 s
        // into 1 s, so the total drops from 3 s to 2 s.
        click(speed, R.id.variable_speed_normal);
        slide(popup().findViewById(R.id.seek_bar_speed), 2f);
        assertEquals(2f, clip(0).getVideoSpeed(), 0.01f);
        assertEquals(2_000_000L, editor.getEditPlayer().getDurationUs(), 80_000);
        click(speed, R.id.variable_speed_curve);
        RecyclerView curves = popup().findViewById(R.id.variable_speed_curve_recycle);
        // Row 2 of the curve presets is picked, then its edit control opens the curve editor,
        // whose speed_view must appear.
        row(curves, 2).findViewById(R.id.variable_speed_curve_img).performClick();
        row(curves, 2).findViewById(R.id.variable_speed_curve_edit).performClick();
        idle();
        assertNotNull(popup().findViewById(R.id.speed_view));

        menu(editor, "倒序");
        assertTrue(clip(0).isVideoReverse());
        menu(editor, "旋转");
        assertEquals(90f, clip(0).getRotation(), 0.01f);
        menu(editor, "左右翻转");
        assertTrue(clip(0).isMirrorX());
        menu(editor, "音量");
        // Volume is read only after confirm, while opacity and beauty below are checked right
        // after the slide.
        slide(dialog().findViewById(R.id.seek_bar_volume), 0.5f);
        click(dialog().getWindow().getDecorView(), R.id.iv_confirm);
        assertEquals(0.5f, clip(0).getAudioVolume(), 0.01f);
        menu(editor, "透明度");
        slide(dialog().findViewById(R.id.seek_bar_no_transparent), 0.4f);
        assertEquals(0.4f, clip(0).getOpacityPercent(), 0.01f);
        menu(editor, "美颜");
        slide(dialog().findViewById(R.id.seek_bar_video_beauty), 0.6f);
        assertEquals(0.6f, clip(0).getBeautyLevel(), 0.01f);
        // Clip b stays at 1x, so the speed change reached only the selected clip.
        assertEquals(1f, clip(1).getVideoSpeed(), 0.01f);
    }

    @Test
    public void filterAdjustCropAnimationsTransition() throws Exception {
        // Clip a is 640x360 here so the square crop below has a known shape.
        open(List.of(media("a.mp4", "testsrc=s=640x360:r=25:d=2"), media("b.mp4", "testsrc2=s=320x240:r=25:d=1")));
        menu(editor, "剪辑");
        menu(editor, "滤镜");
        row(dialog().findViewById(R.id.rv_filter), 3).performClick();
        assertNotNull(field(clip(0), "filter"));
        assertEquals(3, editor.getPresenter().getConnectLayerByIndex(0).getFilterPosition());

        menu(editor, "调色");
        slide(dialog().findViewById(R.id.seek_bar_filter), 1.5f);
        assertEquals(1.5f, clip(0).getBrightnessPercent2X(), 0.01f);
        RecyclerView adjust = dialog().findViewById(R.id.rv_adjust);
        row(adjust, 1).performClick();
        row(adjust, 0).performClick();
        // After switching to adjustment row 1 and back to row 0, the bar shows the brightness set
        // before, so that adjustment kept its value.
        assertEquals(1.5, ((EditorCustomSeekBar) dialog().findViewById(R.id.seek_bar_filter)).getProgressValue(), 0.01);

        menu(editor, "裁切");
        click(popup(), R.id.crop_ll_btn_1_1);
        // Closing without confirm leaves the layer uncropped with the full rect 0, 0, 1, 1.
        click(popup(), R.id.crop_iv_close);
        assertFalse(editor.getPresenter().getConnectLayerByIndex(0).isHasCropped());
        assertArrayEquals(new float[] {0f, 0f, 1f, 1f}, (float[]) field(clip(0), "cropRectPercent"), 0.005f);
        menu(editor, "裁切");
        View crop = popup();
        click(crop, R.id.crop_ll_btn_1_1);
        click(crop, R.id.crop_iv_confirm);
        float[] rect = (float[]) field(clip(0), "cropRectPercent");
        assertTrue(editor.getPresenter().getConnectLayerByIndex(0).isHasCropped());
        // A 1:1 crop of 640x360 keeps 360 / 640 = 0.5625 of the width, centred: left = (1 -
        // 0.5625) / 2 ≈ 0.219, at full height.
        assertArrayEquals(new float[] {0.219f, 0f, 0.5625f, 1f}, rect, 0.005f);

        menu(editor, "动画");
        View animation = popup();
        click(animation, R.id.animation_pop_video_in);
        row(popup().findViewById(R.id.animation_add_reyclerview), 1).findViewById(R.id.animation_icon).performClick();
        click(animation, R.id.animation_pop_video_out);
        row(popup().findViewById(R.id.animation_add_reyclerview), 2).findViewById(R.id.animation_icon).performClick();
        click(animation, R.id.animation_pop_video_group);
        row(popup().findViewById(R.id.animation_add_reyclerview), 1).findViewById(R.id.animation_icon).performClick();
        // One animation each from the in, out and group tabs gives three entries in the layer's
        // list.
        List<?> animations = (List<?>) field(clip(0), "animations");
        assertEquals(3, animations.size());

        // Back closes the clip menu before the timeline tap below.
        editor.onBackPressed();
        idle();
        RectF first = strip(0);
        // Tapping the right edge of the first strip, where it joins the next clip, opens the
        // transition popup.
        touchStrips(first.right, first.centerY(), 0);
        View transition = popup();
        row(transition.findViewById(R.id.rv_trans_anim), 2).findViewById(R.id.transition_dialog_item_rl).performClick();
        slide(transition.findViewById(R.id.transition_duration_seekbar), 0.4f);
        click(transition, R.id.iv_confirm);
        assertNotNull(field(clip(0), "transitionMaskPath"));
        // The duration bar at 0.4 is stored in microseconds as 400_000.
        assertEquals(400_000L, (long) (Long) field(clip(0), "transitionDurationUs"), 20_000);
        touchStrips(strip(1).centerX(), strip(1).centerY(), 0);
        // Deleting clip 1, the clip after the join, leaves clip 0 with a transition duration of 0.
        menu(editor, "删除");
        assertEquals(0L, editor.getPresenter().getConnectLayerByIndex(0).getTransitionDurationUs());
    }

    @Test
    public void exportCancelPreviewDraftAndQuit() throws Exception {
        open(twoClips());
        menu(editor, "剪辑");
        menu(editor, "旋转");
        View decor = editor.getWindow().getDecorView();
        click(decor, R.id.editor_tv_export);
        // The first export is cancelled from its progress dialog; 1.5 s later no preview may have
        // started.
        click(popup(), R.id.btn_480);
        Dialog progress = dialog();
        click(progress.getWindow().getDecorView(), R.id.export_dialog_close);
        assertFalse(progress.isShowing());
        Thread.sleep(1500);
        idle();
        assertNull(shadowOf(editor).getNextStartedActivity());

        click(decor, R.id.editor_tv_export);
        click(popup(), R.id.btn_480);
        View loading = dialog().findViewById(R.id.export_dialog_loadView);
        // The second export runs to completion; the preview start is peeked, not taken, so it can
        // be read again below.
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        assertEquals("正在导出 100%", field(loading, "loadingText"));
        Intent preview = shadowOf(editor).getNextStartedActivity();
        // The output is probed: the 480 option on 320x240 sources gives 640x480 at the joined 3 s.
        FfmpegTool.Probe out = FfmpegTool.probe(preview.getStringExtra("videopath"));
        assertEquals(640, out.width);
        assertEquals(480, out.height);
        assertEquals(3_000_000L, out.durationUs, 150_000);

        // The preview's back-home choice starts mainClass, so it is set before the preview is
        // built.
        EditorViewUtil.mainClass = EditorEditVideoMainActivity.class;
        ActivityController<EditorVideoPreviewActivity> p = Robolectric.buildActivity(EditorVideoPreviewActivity.class, preview).setup();
        controllers.add(p);
        assertEquals(preview.getStringExtra("videopath"), shadowOf((VideoView) p.get().findViewById(R.id.video_preview_video_view)).getVideoPath());
        click(p.get().getWindow().getDecorView(), R.id.video_preview_back);
        click(popup(), R.id.quit_preview_back_home);
        assertEquals(EditorEditVideoMainActivity.class.getName(), shadowOf(p.get()).getNextStartedActivity().getComponent().getClassName());

        drainWorkers();
        EditorVideoEditorDemoActivity first = editor;
        // The draft is saved from the first editor's cache configuration; the intent it starts
        // opens a second editor with no picks, which must restore both clips and the 90 degree
        // rotation.
        EditorVideoEditorDemoActivity.loadFromDraftBox(first, (EditorVideoCacheConfiguration) field(first, "cacheConfiguration"));
        open(shadowOf(first).getNextStartedActivity(), List.of());
        waitFor(() -> clip(0).getRotation() == 90f);
        click(editor.getWindow().getDecorView(), R.id.editor_iv_back);
        // The editor finishes only after the confirm in the quit popup.
        click(popup(), R.id.quit_confirm);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void mistakesGiveTheirMessage() throws Exception {
        // Only clip b is loaded, at time 0; split and delete each show a toast and leave the
        // single 1 s clip unchanged.
        open(twoClips().subList(1, 2));
        menu(editor, "剪辑");
        menu(editor, "分割");
        assertEquals("请将时间线移到片段中间再分割", ShadowToast.getTextOfLatestToast());
        menu(editor, "删除");
        assertEquals("至少需要保留一个片段", ShadowToast.getTextOfLatestToast());
        assertEquals(1, editor.getPresenter().getConnectLayersSize());
        assertEquals(1_000_000L, editor.getEditPlayer().getDurationUs(), 80_000);
    }

    @Test
    public void picturesOnlyExportGoesToThePicturePreview() throws Exception {
        open(List.of(media("p.png", "testsrc=s=320x240:r=1:d=1")));
        menu(editor, "剪辑");
        // Reverse on a picture is refused with a toast.
        menu(editor, "倒序");
        assertEquals("图片不支持倒序", ShadowToast.getTextOfLatestToast());
        click(editor.getWindow().getDecorView(), R.id.editor_tv_export);
        click(popup(), R.id.btn_360);
        // A pictures-only project starts the picture preview for a result with request code 2010,
        // and the still is held by the icon manager; the 360 option gives 480x360 here.
        ShadowActivity.IntentForResult next = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(EditorPreviewPictureActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(2010, next.requestCode);
        Bitmap still = EditorEditIconManager.getInstance(editor).getResultBitmap();
        assertEquals(480, still.getWidth());
        assertEquals(360, still.getHeight());
    }
}

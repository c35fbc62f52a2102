/*
 * Drives the video editor activity under Robolectric through its own menus, popups, dialogs and
 * touch events, then checks the presenter's added layers, their time lines, and fields read by
 * reflection. Each test first generates a clip with ffmpeg and places it in the media loader's
 * selection, so the editor starts on that one clip. Picker answers are faked the same way: the
 * loader's selection is filled, then `onActivityResult` is called with the job's code. The draft
 * test saves through the export popup and builds a second activity from the draft's intent, so
 * every helper reads the `editor` field afresh rather than keeping the first instance.
 */
package com.bridatix.editvideo;

import static com.bridatix.editvideo.ScreenTestSupport.dialog;
import static com.bridatix.editvideo.ScreenTestSupport.ffmpeg;
import static com.bridatix.editvideo.ScreenTestSupport.field;
import static com.bridatix.editvideo.ScreenTestSupport.idle;
import static com.bridatix.editvideo.ScreenTestSupport.menu;
import static com.bridatix.editvideo.ScreenTestSupport.popup;
import static com.bridatix.editvideo.ScreenTestSupport.row;
import static com.bridatix.editvideo.ScreenTestSupport.tab;
import static com.bridatix.editvideo.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridatix.common.bean.EditorConstant;
import com.bridatix.common.bean.EditorMediaBean;
import com.bridatix.common.bean.EditorTotalLayer;
import com.bridatix.common.util.EditorLocalMediaLoader;
import com.bridatix.common.view.timeview.EditorTimeLine;
import com.bridatix.common.view.timeview.EditorTimeLineView;
import com.bridatix.common.view.timeview.EditorTimeLinesManager;
import com.bridatix.editvideo.popup.EditorLockAndVolumeAttributePopupWindow;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The editor's overlays, effects, audio, canvas and debug jobs, each driven through the
 * editor's own menu rows, popups and dialogs on a 2 s clip.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi") // a phone's density: the time lines get room below the 192 px strips
public class EditorOverlayJobsTest {
    /**
     * Gives each test a fresh directory for its clips, pictures and music.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by `open`, and replaced by the reloaded activity in the draft test, so helpers read it
     * through this field at call time.
     */
    private EditorVideoEditorDemoActivity editor;

    /**
     * The default 2 s clip is what the music test's clamp relies on: a cut starting at 2 s ends at
     * 2 + 2 = 4 s.
     */
    private EditorVideoEditorDemoActivity open() throws Exception {
        return open(2);
    }

    private EditorVideoEditorDemoActivity open(int seconds) throws Exception {
        // A 320x240 test pattern with a sine audio track, both lasting `seconds`.
        File clip = ffmpeg(new File(tmp.getRoot(), "clip.mp4"), "testsrc=s=320x240:d=" + seconds, "sine=d=" + seconds);
        // The pick must be in the loader before the activity is built, so the editor finds one
        // clip when it starts.
        select(clip.getPath(), "video/mp4");
        editor = Robolectric.buildActivity(EditorVideoEditorDemoActivity.class).setup().get();
        // Loading finishes off the main thread, so this polls until the presenter has joined
        // exactly the one clip.
        waitFor(() -> editor.getPresenter().getConnectLayersSize() == 1);
        return editor;
    }

    private static void select(String path, String type) {
        // Builds the bean a picker would hand over: path, MIME type and bare file name.
        EditorMediaBean bean = new EditorMediaBean();
        bean.path = path;
        bean.type = type;
        bean.name = new File(path).getName();
        List<EditorMediaBean> picks = new ArrayList<>();
        picks.add(bean);
        // The loader is fetched through `getInstance`, so this selection is still there for the
        // next activity built in the same test.
        EditorLocalMediaLoader.getInstance(RuntimeEnvironment.getApplication()).setSelects(picks);
    }

    /** The picker's answer: its picks in the loader, then the result code. */
    private void pick(File file, String type, int resultCode) {
        select(file.getPath(), type);
        // The job code travels as the second argument, with `EditorConstant.RESULT_OK` first and
        // no Intent, so the editor learns the file only from the loader.
        editor.onActivityResult(EditorConstant.RESULT_OK, resultCode, null);
    }

    /** The music picker's answer: an 8 s track trimmed to 2.0-6.0 s. */
    private void pickTrimmedMusic() throws Exception {
        // An 8 s, 440 Hz sine track, encoded as m4a.
        select(ffmpeg(new File(tmp.getRoot(), "music.m4a"), "sine=f=440:d=8").getPath(), "audio/mp4");
        // The bean in the loader is edited in place, so the editor sees the cut when it reads the
        // selection.
        EditorMediaBean music = EditorLocalMediaLoader.getInstance(RuntimeEnvironment.getApplication()).getSelects().get(0);
        music.hasCutDuration = true;
        // Cut times here are in milliseconds; the layer later reports them in microseconds, so
        // 2000 becomes 2_000_000.
        music.cutStartTime = 2000;
        music.cutEndTime = 6000;
        editor.onActivityResult(EditorConstant.RESULT_OK, EditorConstant.AUDIO_SELECTOR_CODE, null);
    }

    /**
     * Writes a 320x240 PNG filled with one opaque colour; the tests use it as watermark,
     * background and cover.
     */
    private File picture(String name) throws Exception {
        File file = new File(tmp.getRoot(), name);
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The presenter's own list; a reloaded editor may not have one yet, which is why the draft
     * test checks for null.
     */
    private List<EditorTotalLayer> added() {
        return editor.getPresenter().getAddedLayers();
    }

    private EditorTimeLinesManager timeLines() {
        return editor.timeLinesManager;
    }

    /** A tap on the overlay's time line opens its submenu. */
    private void tapTimeLine(int index) throws InterruptedException {
        // A `dx` of 0 puts the down, move and up events all at the body's centre, which the time
        // line takes as a tap.
        drag(timeLines().getBodyRectF(index), 0);
    }

    @Test
    public void textAndStickers() throws Exception {
        open();
        // The menu entry that opens the subtitle popup.
        menu(editor, "文字");
        popup().findViewById(R.id.create_subtitle_ll).performClick();
        // The dialog's whole decor view is searched, because the input box is located by its class
        // rather than by an id.
        ViewGroup input = (ViewGroup) dialog().getWindow().getDecorView();
        EditText text = find(input, EditText.class);
        text.setText("Hello");
        // Clicks every shown text view labelled 确定 inside the dialog.
        clickButton(input, "确定");
        waitFor(() -> added().size() == 1);
        // Layers are told apart by the tag on their underlying layer; the subtitle's is
        // "subtitle".
        assertEquals("subtitle", added().get(0).getLsoLayer().getTag());

        menu(editor, "贴纸");
        Dialog stickers = dialog();
        RecyclerView grid = stickers.findViewById(R.id.rv_content);
        // Lets the background work that fills the sticker grid finish before its rows are read.
        ScreenTestSupport.drainWorkers();
        row(grid, 0).findViewById(R.id.show_img).performClick();
        // Each tab switch refills the same grid, so its row 0 becomes a sticker of that kind; tabs
        // 3 and 4 add the gif and the svga sticker.
        tab(stickers.findViewById(R.id.sticker_type_title), 3);
        row(grid, 0).findViewById(R.id.show_img).performClick();
        tab(stickers.findViewById(R.id.sticker_type_title), 4);
        row(grid, 0).findViewById(R.id.show_img).performClick();
        waitFor(() -> added().size() == 4); // the svga one once its decoder has a frame
        assertTrue(added().get(2).getPath().endsWith(".gif"));
        assertTrue(added().get(3).getPath().endsWith(".svga"));
        assertEquals("sticker", added().get(3).getLsoLayer().getTag());
        // Every added layer has its own time line: one subtitle plus three stickers makes 4.
        assertEquals(4, timeLines().getTimeLines().size());
    }

    @Test
    public void watermarkPipAndOverlaySubmenu() throws Exception {
        open();
        // A watermark picture, then a 1 s picture-in-picture clip, each answered as its own picker
        // job.
        pick(picture("mark.png"), "image/png", EditorConstant.WATERMARK_CODE);
        waitFor(() -> added().size() == 1);
        pick(ffmpeg(new File(tmp.getRoot(), "pip.mp4"), "testsrc2=s=320x240:d=1"), "video/mp4", EditorConstant.PIP_CODE);
        waitFor(() -> added().size() == 2);
        EditorTotalLayer mark = added().get(0);
        EditorTotalLayer pip = added().get(1);
        assertEquals("water_mark", mark.getLsoLayer().getTag());
        // The picture-in-picture layer's type code, as the editor reports it.
        assertEquals(1004, pip.getType());
        // The layer lasts 1_000_000 µs, the 1 s length of the generated clip.
        assertEquals(1_000_000, pip.getDuration());
        assertEquals(2, timeLines().getTimeLines().size());

        tapTimeLine(0);
        // Kept in a local variable, because the setting, overturn and animation popups opened
        // below replace what `popup()` returns.
        View submenu = popup();
        // One strip width spans 1 s on the time line. Dragging the right handle back half a strip
        // trims the watermark from the clip's 2 s to 1.5 s; the 10 ms tolerance absorbs rounding
        // from pixels to time.
        drag(timeLines().getTimeLine(0).getRightControl(), -EditorConstant.PERBITMAP_SIZE / 2);
        assertEquals(1_500_000, mark.getDuration(), 10_000);
        float x = mark.getLsoLayer().getPositionX();
        submenu.findViewById(R.id.setting_pop_setting).performClick();
        // The right-direction button moves the layer 3 units along x.
        popup().findViewById(R.id.adjust_attribute_right_direction).performClick();
        assertEquals(x + 3, mark.getLsoLayer().getPositionX(), 0.01);
        submenu.findViewById(R.id.setting_pop_video_overturn).performClick();
        assertTrue(mark.getLsoLayer().isMirrorY());
        submenu.findViewById(R.id.setting_pop_animation).performClick();
        popup().findViewById(R.id.animation_pop_video_in).performClick();
        // Row 1 of the entrance animation list sets the layer's "in" animation.
        row(popup().findViewById(R.id.animation_add_reyclerview), 1).findViewById(R.id.animation_icon).performClick();
        assertNotNull(mark.getLsoAnimationIn());

        for (boolean lock : new boolean[]{false, true}) { // the lock panel, for a layer that is not audio
            // The lock panel is built straight from its layout, once with the switch off and once
            // on, to cover a layer that is not audio.
            View panel = editor.getLayoutInflater().inflate(R.layout.editor_popupwindow_lock_attribute, null);
            new EditorLockAndVolumeAttributePopupWindow(panel, -1, 300, editor).setTotalLayer(mark, mark.getType());
            ((android.widget.Switch) panel.findViewById(R.id.lock_switch)).setChecked(lock);
            panel.findViewById(R.id.lock_popup_iv_confirm).performClick();
            // Confirming sets touch handling to the opposite of the lock: unlocked means the layer
            // takes touches.
            assertEquals(!lock, mark.getLsoLayer().getTouchEnable());
        }

        tapTimeLine(1);
        // The pip's submenu is reached through the editor's field, since `popup()` may return
        // another window after the tap.
        editor.submenuPopupWindow.getContentView().findViewById(R.id.setting_pop_delete).performClick();
        waitFor(() -> added().size() == 1);
        assertEquals(1, timeLines().getTimeLines().size());
    }

    @Test
    public void clipEffects() throws Exception {
        // Port 0 lets the asset server pick a free port. The `finally` block stops it so later
        // tests cannot reach it.
        EditorConstant.BASE_URL = com.bridatix.server.AssetServer.start(0);
        try {
            open();
            menu(editor, "特效");
            Dialog effects = dialog();
            // The effect list fills on a worker; draining it makes row 0 exist.
            ScreenTestSupport.drainWorkers();
            RecyclerView list = effects.findViewById(R.id.special_effect_content);
            row(list, 0).findViewById(R.id.special_effect_item_icon).performClick();
            effects.findViewById(R.id.special_effect_iv_confirm).performClick();
            waitFor(() -> added().size() == 1);
            // The effect layer's type code, as the editor reports it.
            assertEquals(1003, added().get(0).getType());

            menu(editor, "特效");
            effects = dialog();
            ScreenTestSupport.drainWorkers();
            row(effects.findViewById(R.id.special_effect_content), 1).findViewById(R.id.special_effect_item_icon).performClick();
            // Closing instead of confirming discards the second choice, so the count stays at one
            // layer and one time line.
            effects.findViewById(R.id.special_effect_iv_close).performClick();
            idle();
            assertEquals(1, added().size());
            assertEquals(1, timeLines().getTimeLines().size());
        } finally {
            com.bridatix.server.AssetServer.stop();
        }
    }

    @Test
    public void musicSoundEffectsAndRecording() throws Exception {
        // The asset URL points at a local port that nothing in this test serves.
        EditorConstant.BASE_URL = "http://127.0.0.1:9/";
        open();
        pickTrimmedMusic();
        assertEquals(1, added().size());
        assertEquals(1002, added().get(0).getType());
        assertEquals(2_000_000, added().get(0).getCutStartTime());
        // The cut starts at 2 s, so its end is clamped to 2 + 2 s of clip = 4_000_000 µs, not the
        // picked 6 s.
        assertEquals(4_000_000, added().get(0).getCutEndTime()); // to the 2 s left in the clip

        // The sound menu has to be opened before its sound-effect entry can be chosen.
        menu(editor, "声音");
        menu(editor, "音效");
        waitFor(() -> ((RecyclerView) popup().findViewById(R.id.sound_effect_content)).getAdapter().getItemCount() > 0);
        // The "use" button on the first effect adds it at once, making a second layer.
        row(popup().findViewById(R.id.sound_effect_content), 0).findViewById(R.id.lso_net_btn_use_res).performClick();
        assertEquals(2, added().size());

        menu(editor, "录音");
        View recording = popup();
        View start = recording.findViewById(R.id.voice_recording_start_im);
        // A long press starts recording. The wait lets playback pass 0.5 s, so the recording has
        // length before the lift ends it.
        start.performLongClick();
        waitFor(() -> editor.getEditPlayer().getCurrentTimeUs() > 500_000);
        long t = SystemClock.uptimeMillis();
        // The lift ends the recording; the confirm below adds it as a third layer and time line.
        start.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        recording.findViewById(R.id.voice_recording_iv_confirm).performClick();
        assertEquals(3, added().size());
        assertEquals(3, timeLines().getTimeLines().size());
        assertTrue(added().get(2).getDuration() > 0);

        tapTimeLine(0);
        popup().findViewById(R.id.setting_pop_audio_volume).performClick();
        // Confirming a volume popup whose slider was never touched keeps the music at full volume,
        // 1.0.
        popup().findViewById(R.id.lock_popup_iv_confirm).performClick();
        assertEquals(1f, added().get(0).getLsoAudioLayer().getAudioVolume(), 0.01);

        added().get(0).getLsoAudioLayer().setAudioVolume(0.5f); // a fractional volume survives an untouched popup
        tapTimeLine(0); // the strip is still selected: this tap clears it, the next opens its submenu
        tapTimeLine(0);
        popup().findViewById(R.id.setting_pop_audio_volume).performClick();
        // Closing this time, rather than confirming, leaves the 0.5 set directly on the layer.
        popup().findViewById(R.id.lock_popup_iv_close).performClick();
        assertEquals(0.5f, added().get(0).getLsoAudioLayer().getAudioVolume(), 0.01);
    }

    @Test
    public void ratioAndBackgrounds() throws Exception {
        open();
        menu(editor, "比例");
        // The 1:1 ratio is checked through the player's composition, whose width and height become
        // equal.
        dialog().findViewById(R.id.video_size_1_1).performClick();
        waitFor(() -> editor.getEditPlayer().getCompWidth() == editor.getEditPlayer().getCompHeight());

        menu(editor, "画布");
        Dialog background = dialog();
        background.findViewById(R.id.background_color_text).performClick();
        View colors = background.findViewById(R.id.background_select_color);
        // Gives the palette a 960x300 size, so the touches at (5, 5) fall on its first colour.
        colors.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        colors.layout(0, 0, 960, 300);
        long t = SystemClock.uptimeMillis();
        colors.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        colors.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        // The current layer is the clip; its background fields are private, so they are read by
        // reflection.
        Object clip = editor.getPresenter().getCurrentLayer();
        assertTrue((int) field(clip, "backGroundColor") != 0);
        int picked = (int) field(clip, "backGroundColor");
        colors.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        colors.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, -200, 0)); // let go above the palette
        // Lifting outside the palette leaves the colour the first tap picked.
        assertEquals(picked, (int) field(clip, "backGroundColor"));

        background.findViewById(R.id.background_style_text).performClick();
        // Row 1 of the style list starts the picture picker with the background job code.
        row(background.findViewById(R.id.rv_back), 1).performClick();
        assertEquals(EditorConstant.BACKGROUND_CODE, shadowOf(editor).getNextStartedActivity().getIntExtra("result_code", 0));
        File image = picture("bg.png");
        pick(image, "image/png", EditorConstant.BACKGROUND_CODE);
        // The background field holds the picked file's path, not a decoded bitmap.
        assertEquals(image.getPath(), field(clip, "backGroundBitmap"));

        background.findViewById(R.id.background_virtual_text).performClick();
        // Setting the value alone is not enough; the lift on the seek bar is what applies the
        // blur.
        editor.backgroundDialog.indicatorSeekBar.setProgressValue(0.5f);
        t = SystemClock.uptimeMillis();
        editor.backgroundDialog.indicatorSeekBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue((float) field(clip, "backGroundBlurLevel") > 0);
        background.findViewById(R.id.iv_confirm).performClick();
    }

    @Test
    public void mosaicCoverAndKeyFrames() throws Exception {
        open();
        menu(editor, "马赛克");
        View mosaic = popup();
        // Adds one mosaic box; while it is being edited, the clip layer stops taking touches.
        mosaic.findViewById(R.id.tv_mosaic1).performClick();
        assertEquals(1, ((java.util.Map<?, ?>) field(editor, "mosaicRects")).size());
        assertFalse(editor.getPresenter().getCurrentLayer().getTouchEnable());
        // Runs the main looper's pending work, so the box has its size before it is read.
        idle();
        // The live rectangle, not a copy, so the asserts below see each drag's effect on it.
        RectF rect = editor.getPresenter().getCurrentLayer().getMosaicRects().get(0).getRect();
        float left = rect.left;
        assertTrue(rect.width() > 0);
        long t = SystemClock.uptimeMillis();
        editor.mosaicView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
        editor.mosaicView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, rect.centerX() - 40, rect.centerY(), 0));
        editor.mosaicView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));
        // Dragging the box's centre 40 px left moves its left edge by the same 40 px.
        assertEquals(left - 40, rect.left, 0.01);
        float x = rect.right, y = rect.bottom; // the zoom corner pulled down, so the left border is long enough to grip
        editor.mosaicView.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_DOWN, x, y, 0));
        editor.mosaicView.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, x, y + 100, 0));
        editor.mosaicView.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x, y + 100, 0));
        x = rect.left;
        y = rect.centerY(); // the left border, dragged far past the player's left edge
        editor.mosaicView.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_DOWN, x, y, 0));
        editor.mosaicView.dispatchTouchEvent(MotionEvent.obtain(t, t + 350, MotionEvent.ACTION_MOVE, x - 5000, y, 0));
        editor.mosaicView.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x - 5000, y, 0));
        // The left edge is clamped at 0 however far it is dragged.
        assertEquals(0, rect.left, 0.01);
        x = rect.left;
        y = rect.top; // a press on the delete icon that lifts far away is no tap
        editor.mosaicView.dispatchTouchEvent(MotionEvent.obtain(t, t + 450, MotionEvent.ACTION_DOWN, x, y, 0));
        editor.mosaicView.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x - 100, y - 100, 0));
        // The box survives, because the lift ended far from the delete icon.
        assertEquals(1, ((java.util.Map<?, ?>) field(editor, "mosaicRects")).size());
        assertEquals(View.VISIBLE, editor.mosaicView.getVisibility());
        mosaic.findViewById(R.id.iv_confirm).performClick();
        // Confirming hides the mosaic view and gives touch handling back to the clip layer.
        assertEquals(View.GONE, editor.mosaicView.getVisibility());
        assertTrue(editor.getPresenter().getCurrentLayer().getTouchEnable());

        waitFor(() -> editor.thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail().size() > 0); // frames shown
        View cover = ((com.bridatix.common.view.timeview.EditorCustomHorizontalScrollView) editor.findViewById(R.id.editor_scroll_view)).getAddCoverView();
        // The cover button sits in the time line's scroll view; the first confirm sets its icon
        // from the current frame.
        cover.performClick();
        popup().findViewById(R.id.add_cover_pop_iv_confirm).performClick();
        android.widget.ImageView icon = cover.findViewById(R.id.text_shade_image_iv);
        waitFor(() -> icon.getDrawable() != null);
        // The strip's own list of frames, so replacing an entry changes what the cover popup
        // offers.
        java.util.List<Bitmap> frames = editor.thumbnailsManager.getThumbnailStripByIndex(0).getThumbnail();
        waitFor(() -> frames.size() == 2);
        // The second frame is replaced by a plain red bitmap, so a cover taken from it can be
        // recognised by its top-left pixel.
        frames.set(1, Bitmap.createBitmap(frames.get(1).getWidth(), frames.get(1).getHeight(), Bitmap.Config.ARGB_8888));
        frames.get(1).eraseColor(Color.RED);
        cover.performClick();
        // Scrolling the popup by one frame width moves its pick to the second frame.
        popup().findViewById(R.id.add_cover_pop_horizontal_scroll_view).setScrollX(frames.get(0).getWidth()); // to the second frame
        popup().findViewById(R.id.add_cover_pop_iv_confirm).performClick();
        waitFor(() -> icon.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0) == Color.RED);

        cover.performClick();
        // Tab 1 of the cover popup starts the crop picker rather than choosing a frame.
        tab(popup().findViewById(R.id.add_cover_pop_tab_layout), 1);
        assertEquals(EditorConstant.PICTURE_CROP_CODE, shadowOf(editor).getNextStartedActivity().getIntExtra("result_code", 0));
        pick(picture("cover.png"), "image/png", EditorConstant.PICTURE_CROP_CODE);
        // The icon is cleared, so the wait below proves the cropped picture set a new drawable.
        icon.setImageDrawable(null);
        popup().findViewById(R.id.add_cover_pop_iv_confirm).performClick();
        waitFor(() -> icon.getDrawable() != null);

        com.bridatix.common.view.timeview.EditorCustomHorizontalScrollView scroll = editor.findViewById(R.id.editor_scroll_view);
        // The scroll value that lines up with time 0; half a strip past it is 0.5 s into the clip.
        int start = (int) scroll.getMinScrollDistance();
        scroll.setScrollX(start + EditorConstant.PERBITMAP_SIZE / 2);
        idle();
        editor.findViewById(R.id.editor_iv_key_frame).performClick();
        // Pressing the key frame button at 0.5 s adds one key frame to the clip.
        assertEquals(1, editor.getPresenter().getConnectLayerByIndex(0).getKeyFrameTimePoints().size());
        scroll.setScrollX(start + EditorConstant.PERBITMAP_SIZE);
        // Leaving and coming back makes the editor find that it stands on key frame 0 again, so
        // the next press removes it.
        scroll.setScrollX(start + EditorConstant.PERBITMAP_SIZE / 2);
        idle();
        assertEquals(0, field(editor, "inKeyFrameIndex"));
        editor.findViewById(R.id.editor_iv_key_frame).performClick();
        assertEquals(0, editor.getPresenter().getConnectLayerByIndex(0).getKeyFrameTimePoints().size());
    }

    @Test
    public void debugPopup() throws Exception {
        open();
        editor.findViewById(R.id.editor_iv_debug).performClick();
        View debug = popup();
        // The info view is filled as soon as the debug popup opens.
        assertTrue(((TextView) debug.findViewById(R.id.tv_sdk_info)).getText().length() > 0);
        debug.findViewById(R.id.cb_loop).performClick();
        assertEquals(true, field(editor.getEditPlayer(), "looping"));
        debug.findViewById(R.id.btn_select20).performClick();
        // The "select 20" button starts the picker allowing up to 20 picks.
        assertEquals(20, shadowOf(editor).getNextStartedActivity().getIntExtra("max_count", 0));
        debug.findViewById(R.id.btn_logcat).performClick();
        boolean logged = false;
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogs()) {
            // The log button writes a line that starts with the clip count, here 1.
            logged |= item.msg.startsWith("popup: clips 1");
        }
        assertTrue(logged);
    }

    @Test
    public void overlaysComeBackFromDraft() throws Exception {
        open(6); // the music's default cut (6 s, the time left) differs from the picker's 4 s
        // Watermark, picture-in-picture and trimmed music make three layers; the svga sticker from
        // tab 4 makes the fourth.
        pick(picture("mark.png"), "image/png", EditorConstant.WATERMARK_CODE);
        pick(ffmpeg(new File(tmp.getRoot(), "pip.mp4"), "testsrc2=s=320x240:d=1"), "video/mp4", EditorConstant.PIP_CODE);
        pickTrimmedMusic();
        waitFor(() -> added().size() == 3);
        menu(editor, "贴纸");
        Dialog stickers = dialog();
        ScreenTestSupport.drainWorkers();
        tab(stickers.findViewById(R.id.sticker_type_title), 4);
        row(stickers.findViewById(R.id.rv_content), 0).findViewById(R.id.show_img).performClick();
        waitFor(() -> added().size() == 4);
        menu(editor, "比例");
        dialog().findViewById(R.id.video_size_1_1).performClick();
        waitFor(() -> editor.getEditPlayer().getCompWidth() == editor.getEditPlayer().getCompHeight());
        menu(editor, "马赛克");
        popup().findViewById(R.id.tv_mosaic1).performClick();
        idle();
        // A copy, since the live rectangle belongs to the editor being replaced.
        RectF mosaic = new RectF(editor.getPresenter().getCurrentLayer().getMosaicRects().get(0).getRect());
        popup().findViewById(R.id.iv_confirm).performClick();

        editor.findViewById(R.id.editor_tv_export).performClick();
        // Exporting at 360 starts the next screen and saves the draft on its own thread, hence
        // both waits.
        popup().findViewById(R.id.btn_360).performClick();
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        waitFor(() -> draft() != null); // saved on the draft thread
        // Starts the editor from the draft; a new activity is then built from the intent this call
        // started.
        EditorVideoEditorDemoActivity.loadFromDraftBox(editor, draft());
        editor = Robolectric.buildActivity(EditorVideoEditorDemoActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        waitFor(() -> added() != null && added().size() == 4);
        List<String> paths = new ArrayList<>();
        for (EditorTotalLayer layer : added()) {
            paths.add(new File(layer.getPath()).getName());
        }
        // Layers are matched by file name, since their order after reload is not asserted.
        assertTrue(paths.containsAll(List.of("mark.png", "pip.mp4", "music.m4a", "svga_1.svga")));
        EditorTotalLayer music = added().get(paths.indexOf("music.m4a"));
        assertEquals(2_000_000, music.getCutStartTime());
        // The 6 s clip leaves room, so the reload keeps the picked 2-6 s cut rather than clamping
        // it.
        assertEquals(6_000_000, music.getCutEndTime());
        assertEquals(4, timeLines().getTimeLines().size());
        float musicLine = 0;
        for (EditorTimeLine line : timeLines().getTimeLines()) {
            // The music's time line is found by identity with its layer.
            musicLine = line.getTotalLayer() == music ? line.getBody().width() : musicLine;
        }
        assertEquals(4 * EditorConstant.PERBITMAP_SIZE, musicLine, 1); // the 4 s cut, not the 6 s default
        assertEquals(editor.getEditPlayer().getCompWidth(), editor.getEditPlayer().getCompHeight());
        // The mosaic box comes back at the same place and size.
        assertEquals(mosaic, editor.getPresenter().getCurrentLayer().getMosaicRects().get(0).getRect());

        assertTrue(new File(tmp.getRoot(), "pip.mp4").delete()); // the draft again, its picture-in-picture file gone
        EditorVideoEditorDemoActivity.loadFromDraftBox(editor, draft());
        editor = Robolectric.buildActivity(EditorVideoEditorDemoActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        // Without its file, the picture-in-picture layer is left out, leaving 3 layers and 3 time
        // lines.
        waitFor(() -> added() != null && added().size() == 3);
        waitFor(() -> !editor.loadingUtil.isShowing()); // the load still finishes
        assertEquals(3, timeLines().getTimeLines().size());
    }

    private com.bridatix.editvideo.util.EditorVideoCacheConfiguration draft() {
        try {
            // Null until the draft is saved. Reflective failures become an `AssertionError`, so
            // callers need not declare them.
            return (com.bridatix.editvideo.util.EditorVideoCacheConfiguration) field(editor, "cacheConfiguration");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A quick press on the time line at the handle's centre, moved by dx. */
    private void drag(RectF handle, float dx) throws InterruptedException {
        // Events go to the time line view: down, a move by `dx` 50 ms later, and the lift 50 ms
        // after that, all at the handle's height.
        EditorTimeLineView view = editor.findViewById(R.id.editor_time_line_view);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, handle.centerX(), handle.centerY(), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, handle.centerX() + dx, handle.centerY(), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, handle.centerX() + dx, handle.centerY(), 0));
        // Runs the work the time line posts in answer to the touch.
        idle();
    }

    /**
     * Depth-first and pre-order: returns the first view of the given class, the root included, or
     * null if there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Recursion continues through siblings after a match, so every shown text view with exactly
     * this label is clicked. Hidden copies are skipped through `isShown`.
     */
    private static void clickButton(View root, String label) {
        if (root instanceof TextView && label.contentEquals(((TextView) root).getText()) && root.isShown()) {
            root.performClick();
            return;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickButton(((ViewGroup) root).getChildAt(i), label);
            }
        }
    }
}

/*
 * Drives the media picker screen under Robolectric against a fake media store holding two video
 * rows over one generated clip, listed as 2 s and three minutes long, plus one PNG picture, all
 * rebuilt in setUp. One test checks the shared loader's video scan when two requests queue up
 * together. The others open the picker through the open helper, tap its grids, strip and preview,
 * and read the outcome from the result code, the next started intent and the loader singleton's
 * selection list.
 */
package com.bridatix.editvideo;

import static com.bridatix.editvideo.ScreenTestSupport.drainWorkers;
import static com.bridatix.editvideo.ScreenTestSupport.ffmpeg;
import static com.bridatix.editvideo.ScreenTestSupport.tap;
import static com.bridatix.editvideo.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridatix.common.bean.EditorMediaBean;
import com.bridatix.common.util.EditorLocalMediaLoader;
import com.bridatix.common.view.EditorCircleCheckView;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Semaphore;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorVideoEditSelectorResActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Every loader lookup in this class passes this same application to getInstance.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private File video;
    private File picture;

    @Before
    public void setUp() throws Exception {
        // Releases the loader singleton before each test so scanned media or picks left by an
        // earlier test are not reused.
        EditorLocalMediaLoader.getInstance(app).release();
        ScreenTestSupport.FakeMediaStore media = ScreenTestSupport.FakeMediaStore.install();
        // A real file is needed because both video rows point at it; the lavfi spec asks ffmpeg
        // for a 64x48 test pattern lasting 2 s.
        video = ffmpeg(tmp.newFile("clip.mp4"), "testsrc=s=64x48:d=2");
        // The same file is registered twice and only the duration differs, 2000 ms here and 180000
        // ms below, which is what the picker's length filter sees.
        media.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video, "video/mp4", 2000);
        media.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video, "video/mp4", 3 * 60 * 1000);
        picture = tmp.newFile("photo.png");
        // A blank 200x100 ARGB bitmap saved as lossless PNG; its 2:1 shape differs from the 60x60
        // result the crop test expects.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        media.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture, "image/png", 0);
    }

    @Test
    public void twoVideoScansAskedForAtOnceListEachVideoOnce() throws Exception {
        // Zero permits make the queued task block the serial executor until release, so both
        // loadVideo calls are queued before any scan runs; without it the first scan could finish
        // before the second request and the two would never overlap.
        Semaphore busy = new Semaphore(0);
        AsyncTask.SERIAL_EXECUTOR.execute(busy::acquireUninterruptibly);
        // The callbacks do nothing; the check reads the loader's video list after draining
        // instead.
        EditorLocalMediaLoader.OnLoadMediaListener ignored = new EditorLocalMediaLoader.OnLoadMediaListener() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError() {
            }
        };
        EditorLocalMediaLoader.getInstance(app).loadVideo(ignored);
        EditorLocalMediaLoader.getInstance(app).loadVideo(ignored);
        busy.release();
        drainWorkers();
        // The store has two video rows, so 2 means the two queued scans did not each add their own
        // copy.
        assertEquals(2, EditorLocalMediaLoader.getInstance(app).getVideos().size());
    }

    @Test
    public void picksInOrderAndHandsThemOn() throws Exception {
        // Launching from the application context only records the start; the recorded intent is
        // then built with open so its extras are exactly those launchActivity set.
        EditorVideoEditSelectorResActivity.launchActivity(app, true);
        EditorVideoEditSelectorResActivity picker = open(shadowOf(app).getNextStartedActivity());
        RecyclerView videos = picker.findViewById(R.id.video_edit_selector_rv_video);
        RecyclerView pictures = picker.findViewById(R.id.video_edit_selector_rv_pic);
        RecyclerView strip = picker.findViewById(R.id.video_edit_selector_rv_material);
        assertEquals(1, videos.getChildCount()); // the 3-minute video is left out
        // The tab layout's first child holds one view per tab; index 1 is the picture tab, as the
        // visibility checks after its click show.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) picker.findViewById(R.id.video_edit_selector_res_tab)).getChildAt(0);
        assertEquals(2, tabs.getChildCount());

        // Next with nothing picked only says so
        picker.findViewById(R.id.video_edit_selector_tv_next).performClick();
        assertEquals(app.getString(R.string.visionsdk_SelectorResActivity_no_path), ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        // picture, then video: numbered in pick order in the grids and the strip
        tabs.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, pictures.getVisibility());
        assertEquals(View.GONE, videos.getVisibility());
        // Picture cells are bound after the tab switch, so the test waits for the single row
        // instead of asserting at once.
        waitFor(() -> pictures.getChildCount() == 1);
        EditorCircleCheckView circle = pictures.getChildAt(0).findViewById(R.id.selected_circle_view);
        tap(pictures, circle); // an unpicked cell's circle: picks, numbered
        assertTrue(circle.isCheck());
        assertEquals(1, picker.picAdapter.getDatas().get(0).selectedPosition);
        tap(pictures, circle); // unpicks
        assertFalse(circle.isCheck());
        assertEquals(-1, picker.picAdapter.getDatas().get(0).selectedPosition);
        // A third tap re-picks the picture, so it takes number 1 again before the video is picked
        // as number 2.
        tap(pictures, circle);
        videos.getChildAt(0).findViewById(R.id.selected_circle_view).performClick();
        // The strip holds one row per pick in pick order; row 1 is the video and shows its count
        // text 2.
        waitFor(() -> strip.getChildCount() == 2);
        assertEquals(1, picker.picAdapter.getDatas().get(0).selectedPosition);
        assertEquals(2, picker.videoAdapter.getDatas().get(0).selectedPosition);
        assertEquals("2", ((TextView) strip.getChildAt(1).findViewById(R.id.video_edit_ac_selected_count_tv)).getText().toString());

        // the strip's delete drops the picture and renumbers the video
        strip.getChildAt(0).findViewById(R.id.selected_delete_img).performClick();
        waitFor(() -> strip.getChildCount() == 1);
        assertEquals(-1, picker.picAdapter.getDatas().get(0).selectedPosition);
        assertEquals(1, picker.videoAdapter.getDatas().get(0).selectedPosition);

        // full-screen preview of the video; its Next opens the editor with the picks
        videos.getChildAt(0).findViewById(R.id.res_cover_pic).performClick();
        assertTrue(picker.resPreviewPopupWindow.isShowing());
        assertTrue(picker.resPreviewPopupWindow.checkView.isCheck());
        assertEquals(View.VISIBLE, picker.resPreviewPopupWindow.getContentView().findViewById(R.id.res_preview_texture_render_view).getVisibility());
        picker.resPreviewPopupWindow.next.performClick();
        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(EditorVideoEditorDemoActivity.class.getName(), editor.getComponent().getClassName());
        assertTrue(picker.isFinishing());
        // The editor gets its picks through the loader singleton, not the intent, so the selection
        // list is read there.
        List<EditorMediaBean> picks = EditorLocalMediaLoader.getInstance(app).getSelects();
        assertEquals(1, picks.size());
        assertEquals(video.getPath(), picks.get(0).path);

        // opened by a caller (the editor's background picture, 2002): Next answers with the code
        picker = open(new Intent(app, EditorVideoEditSelectorResActivity.class).putExtra("max_count", 1).putExtra("result_code", 2002));
        assertEquals(0, ((RecyclerView) picker.findViewById(R.id.video_edit_selector_rv_video)).getChildCount());
        ((RecyclerView) picker.findViewById(R.id.video_edit_selector_rv_pic)).getChildAt(0).findViewById(R.id.selected_circle_view).performClick();
        picker.findViewById(R.id.video_edit_selector_tv_next).performClick();
        assertEquals(2002, shadowOf(picker).getResultCode());
        assertEquals(picture.getPath(), EditorLocalMediaLoader.getInstance(app).getSelects().get(0).path);
    }

    @Test
    public void cropModeReturnsTheCroppedPicture() throws Exception {
        // The crop size extras ask for at most 60x60; a cover tap on the picture then starts the
        // crop screen for a result.
        EditorVideoEditSelectorResActivity picker = open(new Intent(app, EditorVideoEditSelectorResActivity.class)
                .putExtra("result_code", 2006).putExtra("crop_max_width", 60).putExtra("crop_max_height", 60));
        ((RecyclerView) picker.findViewById(R.id.video_edit_selector_rv_pic)).getChildAt(0).findViewById(R.id.res_cover_pic).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(2007, crop.requestCode);
        // The crop screen is built from the exact intent the picker sent, so the source picture
        // and size limits travel with it.
        UCropActivity uCrop = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        // The done control is found by position in the crop layout: the second child of the
        // content root, then its second child.
        ViewGroup root = (ViewGroup) ((ViewGroup) uCrop.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(1)).getChildAt(1).performClick(); // done
        assertEquals(Activity.RESULT_OK, shadowOf(uCrop).getResultCode());
        // Robolectric does not route results between activities, so the crop result is handed back
        // by hand; the picker then finishes with its own code.
        shadowOf(picker).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(uCrop).getResultIntent());

        assertEquals(2006, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
        // The selection now points at the cropped output file, 60x60 from the 200x100 source.
        Bitmap cropped = BitmapFactory.decodeFile(EditorLocalMediaLoader.getInstance(app).getSelects().get(0).path);
        assertEquals(60, cropped.getWidth());
        assertEquals(60, cropped.getHeight());
    }

    /**
     * setup runs create through resume; draining workers afterwards lets the background media scan
     * fill the grids before callers count rows.
     */
    private EditorVideoEditSelectorResActivity open(Intent intent) throws Exception {
        ActivityController<EditorVideoEditSelectorResActivity> controller =
                Robolectric.buildActivity(EditorVideoEditSelectorResActivity.class, intent).setup();
        drainWorkers();
        return controller.get();
    }
}

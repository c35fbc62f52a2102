/*
 * Tests the music picker screen against a fake media store and a local asset server, with
 * `ShadowMediaPlayer` reporting a 3 s length for every source. The setup clears what earlier runs
 * in the same JVM could leave behind: the loader's selection, the network list cache and the
 * cached music config file. One test lists the bundled and the server's tracks, then trims a
 * device track with the time handles and hands it back with its cut. The other extracts music by
 * opening the video picker for a result and passing that result back, as the system would.
 */
package com.bridatix.editvideo;

import static com.bridatix.editvideo.ScreenTestSupport.drainWorkers;
import static com.bridatix.editvideo.ScreenTestSupport.ffmpeg;
import static com.bridatix.editvideo.ScreenTestSupport.field;
import static com.bridatix.editvideo.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.LruCache;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridatix.common.bean.EditorConstant;
import com.bridatix.common.bean.EditorMediaBean;
import com.bridatix.common.net.model.EditorLSONetBaseModel;
import com.bridatix.common.util.EditorFileUtil;
import com.bridatix.common.util.EditorLocalMediaLoader;
import com.bridatix.server.AssetServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditorVideoEditSelectorAudioResActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every media player the screen creates, in creation order, so the preview player can be
     * checked.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private File video;

    @Before
    public void setUp() throws Exception {
        EditorLocalMediaLoader.getInstance(app).release();
        ((LruCache<?, ?>) field(EditorLSONetBaseModel.class, "lruCache")).evictAll(); // lists read earlier in this JVM
        // Removes a cached music list file that an earlier run may have left.
        new File(EditorFileUtil.getAssetsCachePath(app, "/music"), "config.json").delete();
        ScreenTestSupport.FakeMediaStore media = ScreenTestSupport.FakeMediaStore.install();
        // The fake store lists a 3 s song and a 2 s video, with their durations in milliseconds.
        media.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ffmpeg(tmp.newFile("song.mp3"), "sine=d=3"), "audio/mpeg", 3000);
        video = ffmpeg(tmp.newFile("clip.mp4"), "testsrc=s=64x48:d=2", "sine=d=2");
        media.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video, "video/mp4", 2000);
        // Every source reports 3000 ms and is prepared with no delay, matching the song.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void tearDown() {
        // Stops the server even in the test that never started it.
        AssetServer.stop();
    }

    @Test
    public void listsTrimsAndUsesMusic() throws Exception {
        // Port 0 lets the server pick a free port; the `@After` method stops it.
        EditorConstant.BASE_URL = AssetServer.start(0);
        EditorVideoEditSelectorAudioResActivity screen = Robolectric.buildActivity(EditorVideoEditSelectorAudioResActivity.class,
                new Intent(app, EditorVideoEditSelectorAudioResActivity.class).putExtra("result_code", 2004)).setup().get();
        RecyclerView list = screen.findViewById(R.id.video_edit_selector_rv_audio);
        waitFor(() -> list.getChildCount() == 2); // the bundled track, then the server's list
        assertEquals("花开的时候你就来看我", name(list, 0));
        assertEquals("LKW", name(list, 1));

        // load music: extract is the default, local music lists the device's tracks
        tab(screen, 1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.video_edit_extract_music_btn_tv).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        screen.findViewById(R.id.video_edit_selector_local_music_ll).performClick();
        waitFor(() -> list.getChildCount() == 1 && "song.mp3".equals(name(list, 0)));

        // a tap previews it in a loop; dragging the left handle to a third cuts its first second
        list.getChildAt(0).findViewById(R.id.select_audio_info_container).performClick();
        View handles = list.getChildAt(0).findViewById(R.id.audio_time_view);
        waitFor(() -> handles.getWidth() > 0 && players.get(0).isPlaying() && players.get(0).isLooping());
        // With the song's 3000 ms spread across the view's width, moving the left handle from x =
        // 1 to a third of the width starts the cut near 1000 ms.
        drag(handles, 1, 1 + handles.getWidth() / 3f);
        EditorMediaBean song = screen.audioResAdapter.getData().get(0);
        assertTrue(song.hasCutDuration);
        assertEquals(1000, song.cutStartTime, 20);
        // The right handle was not moved, so the cut still ends at the full 3000 ms.
        assertEquals(3000, song.cutEndTime, 0);
        // Runs the posted seek, so the preview plays from the new cut start.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1000, players.get(0).getCurrentPosition(), 20); // the preview goes to the cut
        assertTrue(players.get(0).isPlaying());

        // Use hands the track with its cut times back to the editor
        list.getChildAt(0).findViewById(R.id.lso_net_btn_use_res).performClick();
        assertEquals(EditorConstant.AUDIO_SELECTOR_CODE, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        // The loader's selection carries the cut back to the editor.
        EditorMediaBean used = EditorLocalMediaLoader.getInstance(app).getSelects().get(0);
        assertEquals(1000, used.cutStartTime, 20);
    }

    @Test
    public void extractsMusicFromAPickedVideo() throws Exception {
        EditorConstant.BASE_URL = "http://127.0.0.1:9/"; // offline
        ActivityController<EditorVideoEditSelectorAudioResActivity> audio =
                Robolectric.buildActivity(EditorVideoEditSelectorAudioResActivity.class,
                        new Intent(app, EditorVideoEditSelectorAudioResActivity.class).putExtra("result_code", 2004)).setup();
        RecyclerView list = audio.get().findViewById(R.id.video_edit_selector_rv_audio);
        waitFor(() -> list.getChildCount() == 1); // offline: the bundled track only
        tab(audio.get(), 1);
        audio.get().findViewById(R.id.video_edit_extract_music_btn_tv).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(audio.get()).getNextStartedActivityForResult();
        // The extract button opens the video picker for a result, telling it to answer with code
        // 2003.
        assertEquals(1666, pick.requestCode);
        assertEquals(2003, pick.intent.getIntExtra("result_code", 0));

        ActivityController<EditorVideoEditSelectorResActivity> picker =
                Robolectric.buildActivity(EditorVideoEditSelectorResActivity.class, pick.intent).setup();
        // Lets the worker that reads the fake store's videos finish.
        drainWorkers();
        RecyclerView videos = picker.get().findViewById(R.id.video_edit_selector_rv_video);
        waitFor(() -> videos.getChildCount() == 1);
        videos.getChildAt(0).findViewById(R.id.selected_circle_view).performClick();
        picker.get().findViewById(R.id.video_edit_selector_tv_next).performClick();
        assertEquals(2003, shadowOf(picker.get()).getResultCode());

        // as on the phone: the audio screen hears 2003 and closes, the picker goes, then the editor reads the pick
        shadowOf(audio.get()).receiveResult(pick.intent, 2003, null);
        // On hearing 2003, the audio screen answers its own caller with the 2004 it was started
        // with, then finishes.
        assertEquals(2004, shadowOf(audio.get()).getResultCode());
        assertTrue(audio.get().isFinishing());
        picker.pause().stop().destroy();
        audio.pause().stop().destroy();
        // The picked video is left in the loader's selection for the editor to read.
        assertEquals(video.getPath(), EditorLocalMediaLoader.getInstance(app).getSelects().get(0).path);
    }

    /**
     * The tab strip's first child holds the tab views; the one at `index` is clicked.
     */
    private static void tab(EditorVideoEditSelectorAudioResActivity screen, int index) {
        ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.video_edit_selector_music_tab)).getChildAt(0)).getChildAt(index).performClick();
    }

    private static String name(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.selector_audio_name)).getText().toString();
    }

    private static void drag(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // All three events sit at mid-height of the view, 10 ms apart.
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, y, 0));
    }
}

/*
 * Runs the video editor on a two-second ffmpeg clip against a local asset server. The
 * special-effects dialog and the sound-effect popup must list what the server sends, download a
 * chosen item into the assets cache under a hashed name, and add it to the editor's timeline. The
 * third test stops the server and checks what each screen falls back to. The base model's static
 * lruCache of lists is cleared in setUp and again before the offline part. Menus are opened by
 * tapping the editor's bottom rows by title, and the dialog or popup is then taken as the latest
 * one shown.
 */
package com.bridatix.editvideo.dialog;

import static com.bridatix.editvideo.ScreenTestSupport.drainWorkers;
import static com.bridatix.editvideo.ScreenTestSupport.ffmpeg;
import static com.bridatix.editvideo.ScreenTestSupport.field;
import static com.bridatix.editvideo.ScreenTestSupport.menu;
import static com.bridatix.editvideo.ScreenTestSupport.tab;
import static com.bridatix.editvideo.ScreenTestSupport.tap;
import static com.bridatix.editvideo.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridatix.common.bean.EditorConstant;
import com.bridatix.common.bean.EditorMediaBean;
import com.bridatix.common.bean.EditorTotalLayer;
import com.bridatix.common.net.bean.EditorAssetsBean;
import com.bridatix.common.net.model.EditorLSONetBaseModel;
import com.bridatix.common.util.EditorEncryptionUtil;
import com.bridatix.common.util.EditorFileUtil;
import com.bridatix.common.util.EditorLocalMediaLoader;
import com.bridatix.common.view.timeview.EditorTimeLine;
import com.bridatix.common.view.timeview.EditorTimeLinesManager;
import com.bridatix.editvideo.EditorVideoEditorDemoActivity;
import com.bridatix.editvideo.R;
import com.bridatix.server.AssetServer;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** The editor's effect dialog and sound-effect popup against the local asset server, and offline. */
@RunWith(RobolectricTestRunner.class)
public class EditorNetworkListsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private EditorVideoEditorDemoActivity editor;

    @Before
    public void setUp() throws Exception {
        ((LruCache<?, ?>) field(EditorLSONetBaseModel.class, "lruCache")).evictAll(); // lists read earlier in this JVM
        // The returned base URL replaces the static EditorConstant.BASE_URL, so the editor's list
        // and download requests go to this server.
        EditorConstant.BASE_URL = AssetServer.start(0);

        // Two lavfi sources give the clip a 64x48 video track and a sine audio track, each two
        // seconds long.
        File clip = ffmpeg(new File(tmp.getRoot(), "clip.mp4"), "testsrc=s=64x48:d=2", "sine=d=2");
        EditorMediaBean media = new EditorMediaBean();
        media.path = clip.getPath();
        // The selection is set before the activity is built, so the editor opens on this clip.
        EditorLocalMediaLoader.getInstance(app).setSelects(new ArrayList<>(Collections.singletonList(media)));
        editor = Robolectric.buildActivity(EditorVideoEditorDemoActivity.class,
                new Intent(app, EditorVideoEditorDemoActivity.class)).setup().get();
        // Idling lets the editor finish its posted start-up work before a test taps its menus.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        AssetServer.stop();
    }

    @Test
    public void effectDialogDownloadsAServedEffectAndAddsIt() throws Exception {
        // The timeline count is taken before any tap. This lets the test show that tapping an item
        // not yet downloaded adds nothing.
        int count = timeLines().size();
        CountDownLatch busy = new CountDownLatch(1);
        // This task blocks SERIAL_EXECUTOR until busy is released. Anything queued behind it
        // waits, so the six cells counted next can only come from the served list. countDown and
        // drainWorkers then let the queued loads run and deliver.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> { // the local lists load after the served one
            try {
                busy.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        EditorSpecialEffectsDialog dialog = openEffects();
        tab(dialog.titles, 2);
        waitFor(() -> dialog.effectList.getChildCount() == 6); // the served effect_mv pairs
        busy.countDown();
        drainWorkers();
        // After the queued loads have finished, the adapter must still hold exactly the six served
        // entries.
        assertEquals(6, dialog.netViewAdapter.getData().size());
        View cell = dialog.effectList.getChildAt(0);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.lso_net_download_img).getVisibility());
        View item = cell.findViewById(R.id.item_net_image_view);
        tap(cell, item); // not downloaded: the cover takes the tap
        assertEquals(count, timeLines().size());

        // Clicking the download icon starts the download. The gray cover hides once the files are
        // cached.
        cell.findViewById(R.id.lso_net_download_img).performClick();
        waitFor(() -> cell.findViewById(R.id.lso_net_gray_cover_view).getVisibility() == View.GONE);
        EditorAssetsBean effect = dialog.netViewAdapter.getData().get(0).getAssetsBean();
        File color = cached("/effect", effect.getColorurl());
        File mask = cached("/effect", effect.getMaskurl());
        // The downloaded mask must match, byte for byte, the file at the same relative path under
        // src/main/assets.
        assertArrayEquals(Files.readAllBytes(new File("src/main/assets", effect.getMaskurl()).toPath()),
                Files.readAllBytes(mask.toPath()));

        // Once the files are downloaded, the same tap on the cover selects the item instead of
        // being ignored.
        tap(cell, item);
        assertTrue(dialog.netViewAdapter.getData().get(0).isSelected()); // the first effect can be selected
        // Confirm adds a layer. lastTimeLine idles first, so the posted addition is in place
        // before it is read.
        dialog.findViewById(R.id.special_effect_iv_confirm).performClick();
        EditorTotalLayer added = lastTimeLine();
        assertTrue(added.isMvEffect());
        assertEquals("特效", added.getDescription());
        assertEquals(color.getPath(), added.getColorPath());
        assertEquals(mask.getPath(), added.getMaskPath());
    }

    @Test
    public void soundEffectPopupDownloadsAServedSoundAndAddsIt() throws Exception {
        PopupWindow popup = openSoundEffects();
        TabLayout titles = popup.getContentView().findViewById(R.id.sound_effect_title);
        // The tab titles must follow the server's group order.
        waitFor(() -> titles(titles).equals(Arrays.asList("卡通", "乐器", "搞怪", "人声"))); // the server's groups
        tab(titles, 2);
        RecyclerView list = popup.getContentView().findViewById(R.id.sound_effect_content);
        // The third group shows two rows: a bundled one at position 0 and the server's entry at 1.
        // The server's entry keeps its use button hidden until it is downloaded.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("弹簧", text(list.getChildAt(0), R.id.sound_effect_item_title_tv)); // bundled in place of item 0
        View row = list.getChildAt(1);
        assertEquals("jump", text(row, R.id.sound_effect_item_title_tv)); // the server's spring is the bundled one
        assertEquals(View.GONE, row.findViewById(R.id.lso_net_btn_use_res).getVisibility());

        row.findViewById(R.id.lso_net_btn_download_res).performClick();
        waitFor(() -> row.findViewById(R.id.lso_net_btn_use_res).getVisibility() == View.VISIBLE);
        // The sound is cached under /audio_effect and must equal the bundled mp3 byte for byte.
        File sound = cached("/audio_effect", "sound_effect_spoof/jump.mp3");
        assertArrayEquals(Files.readAllBytes(new File("src/main/assets/sound_effect_spoof/jump.mp3").toPath()),
                Files.readAllBytes(sound.toPath()));
        // Use adds a layer whose path is the cached file rather than the bundled asset.
        row.findViewById(R.id.lso_net_btn_use_res).performClick();
        EditorTotalLayer added = lastTimeLine();
        assertEquals("jump", added.getDescription());
        assertEquals(sound.getPath(), added.getPath());
    }

    @Test
    public void offlineEachFallsBackAsTheCodeDoes() throws Exception {
        // The effect list is fetched while online. The server is then stopped and the memory cache
        // cleared, so the next open can only use what was stored outside memory.
        EditorSpecialEffectsDialog online = openEffects(); // caches the effect list
        waitFor(() -> online.netViewAdapter.getItemCount() == 6);
        online.findViewById(R.id.special_effect_iv_close).performClick();
        AssetServer.stop();
        ((LruCache<?, ?>) field(EditorLSONetBaseModel.class, "lruCache")).evictAll(); // a new process

        // the cached effect list, after the dialog's message
        EditorSpecialEffectsDialog dialog = openEffects();
        // This toast text marks the failed connection. The wait makes sure the failure path ran
        // before the list is checked.
        waitFor(() -> "无法连接到服务器,请检查网络....".equals(ShadowToast.getTextOfLatestToast()));
        tab(dialog.titles, 2);
        // Six cells still appear, so the effect list stored during the online open is used.
        waitFor(() -> dialog.effectList.getChildCount() == 6);
        dialog.findViewById(R.id.special_effect_iv_close).performClick();

        // no cached sound-effect list: the string array's titles, each with its bundled sound
        PopupWindow popup = openSoundEffects();
        TabLayout titles = popup.getContentView().findViewById(R.id.sound_effect_title);
        // This order differs from the server's and comes from the app's string array.
        waitFor(() -> titles(titles).equals(Arrays.asList("搞怪", "卡通", "乐器", "人声")));
        RecyclerView list = popup.getContentView().findViewById(R.id.sound_effect_content);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("弹簧", text(list.getChildAt(0), R.id.sound_effect_item_title_tv));
    }

    /**
     * menu taps the row by title and idles. The dialog it opens is then the latest one.
     */
    private EditorSpecialEffectsDialog openEffects() throws Exception {
        menu(editor, "特效");
        return (EditorSpecialEffectsDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The sound-effect popup is two taps deep: the sound row opens a submenu whose effect row
     * shows the popup.
     */
    private PopupWindow openSoundEffects() throws Exception {
        menu(editor, "声音");
        menu(editor, "音效");
        return shadowOf(app).getLatestPopupWindow();
    }

    private EditorTotalLayer lastTimeLine() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        List<EditorTimeLine> lines = timeLines();
        return lines.get(lines.size() - 1).getTotalLayer();
    }

    private List<EditorTimeLine> timeLines() throws Exception {
        // timeLinesManager has no getter, so it is read by reflection.
        return ((EditorTimeLinesManager) field(editor, "timeLinesManager")).getTimeLines();
    }

    /** The file the downloader keeps for a url: SHA-256 of the url plus its ending, beside config.json. */
    private File cached(String dir, String url) {
        // The ending starts at the last dot, e.g. "sound_effect_spoof/jump.mp3" becomes the hex
        // hash followed by ".mp3". A url without a dot makes substring(-1) throw
        // StringIndexOutOfBoundsException.
        File file = new File(EditorFileUtil.getAssetsCachePath(app, dir),
                EditorEncryptionUtil.SHA256Encode(url) + url.substring(url.lastIndexOf('.')));
        assertTrue(file.getPath(), file.isFile());
        return file;
    }

    private static List<String> titles(TabLayout tabs) {
        List<String> titles = new ArrayList<>();
        // A TabLayout's first child is its tab strip. Each tab view's first child is cast to
        // TextView, and any other view there would throw ClassCastException.
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            titles.add(((TextView) ((ViewGroup) strip.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        return titles;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}

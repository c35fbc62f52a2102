/*
 * Walks the draft list screen through one session under Robolectric. The test launches the screen
 * with a home class, opens the media picker and reloads drafts written on disk after a lifecycle
 * round trip. It then opens one draft in the editor, renames and deletes from the row menu, and
 * deletes checked rows in manage mode. draft() builds each draft in the folder layout the screen
 * reads, and waitFor polls while background loading and thumbnail decoding finish.
 */
package com.bridatix.editvideo;

import static com.bridatix.editvideo.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bridatix.common.util.EditorFileUtil;
import com.bridatix.common.util.EditorPermissionManager;
import com.bridatix.common.util.EditorViewUtil;
import com.bridatix.editvideo.util.EditorVideoCacheConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import io.dcloud.PandoraEntryActivity;

@RunWith(RobolectricTestRunner.class)
public class EditorEditVideoMainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void listsOpensRenamesAndDeletesDrafts() throws Exception {
        // Storage is granted up front so the screen's storage check passes.
        shadowOf(app).grantPermissions(EditorPermissionManager.storagePermissions());
        // launchActivity records the home class and also starts the list screen; the started
        // intent is then replayed into a controller.
        EditorEditVideoMainActivity.launchActivity(app, PandoraEntryActivity.class);
        assertEquals(PandoraEntryActivity.class, EditorViewUtil.mainClass);
        ActivityController<EditorEditVideoMainActivity> controller =
                Robolectric.buildActivity(EditorEditVideoMainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        EditorEditVideoMainActivity home = controller.get();
        RecyclerView list = home.findViewById(R.id.video_cache_list);
        // Loading runs on worker threads, so they are drained before the empty list is asserted.
        ScreenTestSupport.drainWorkers();
        assertEquals(0, list.getChildCount());
        assertEquals("0", home.itemCount.getText().toString());

        // the big entry opens the media picker as the first screen
        home.findViewById(R.id.video_edit_entry).performClick();
        Intent picker = shadowOf(home).getNextStartedActivity();
        assertEquals(EditorVideoEditSelectorResActivity.class.getName(), picker.getComponent().getClassName());
        assertTrue(picker.getBooleanExtra("first", false));

        // back from the editor, which saved two drafts
        File older = draft("20240501100000", "2024.05.01 10:00-00", 5_000_000);
        File newer = draft("20240502100000", "2024.05.02 10:00-30", 65_000_000);
        // and a third whose save was cut short: skipped
        EditorFileUtil.writeFile(new File(EditorFileUtil.getVideoCachePath(app), "20240503100000") + "/configuration.json", "{");
        // The stop and restart cycle makes the screen read the folder again, which now holds three
        // entries.
        controller.pause().stop().restart().start().resume();
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("2", home.itemCount.getText().toString());
        // The newer draft is row 0, and the update time shown keeps only the part up to the
        // minutes.
        assertEquals("20240502100000", text(list, 0, R.id.video_cache_name_tv));
        assertEquals("更新于 2024.05.02 10:00", text(list, 0, R.id.video_cache_update_time_tv));
        // 65,000,000 µs is 65 s, shown as 01:05; 5,000,000 µs shows as 00:05.
        assertEquals("01:05", text(list, 0, R.id.video_cache_duration_tv));
        assertEquals("00:05", text(list, 1, R.id.video_cache_duration_tv));
        ImageView thumbnail = list.getChildAt(0).findViewById(R.id.video_cache_thumbnail_iv);
        // The thumbnail is decoded asynchronously, so the test waits for a bitmap to appear.
        waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable);

        list.getChildAt(0).findViewById(R.id.video_cache_list_item_rl).performClick();
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(EditorVideoEditorDemoActivity.class.getName(), editor.getComponent().getClassName());
        // draftOf finds the configuration by its type, so the test doesn't depend on the extra's
        // key.
        assertEquals(newer.getPath() + "/draft.json", draftOf(editor).getJsonPath());

        // row menu: rename, written back to configuration.json
        list.getChildAt(1).findViewById(R.id.video_cache_check).performClick();
        // Outside manage mode, the check icon of row 1 (the older draft) opens the row menu; the
        // rename and delete below both act on that row.
        home.videoCachePopupWindow.rename.performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.video_cache_dialog_input_edit_text)).setText("trip");
        ShadowDialog.getLatestDialog().findViewById(R.id.video_cache_dialog_input_confirm).performClick();
        waitFor(() -> "trip".equals(text(list, 1, R.id.video_cache_name_tv)));
        assertEquals("trip", JSON.parseObject(EditorFileUtil.readFile(older + "/configuration.json"),
                EditorVideoCacheConfiguration.class).getCustomName());

        // row menu: delete removes the folder
        home.videoCachePopupWindow.delete.performClick();
        // Delete leaves one row in the list and removes the draft folder from disk.
        waitFor(() -> list.getChildCount() == 1);
        assertFalse(older.exists());
        assertEquals("1", home.itemCount.getText().toString());

        // manage: check the remaining draft and delete the checked ones
        home.findViewById(R.id.video_cache_manage_ll).performClick();
        // Manage mode shows its dismiss control; a row click there toggles the check instead of
        // opening the editor.
        assertEquals(View.VISIBLE, home.findViewById(R.id.popup_manage_dismiss).getVisibility());
        list.getChildAt(0).findViewById(R.id.video_cache_list_item_rl).performClick();
        list.getAdapter().notifyDataSetChanged(); // a rebound checked row still shows its check
        ScreenTestSupport.idle();
        assertEquals(R.drawable.editor_ic_video_cache_check, shadowOf(((ImageView) list.getChildAt(0)
                .findViewById(R.id.video_cache_check)).getDrawable()).getCreatedFromResId());
        // manageDelete removes every checked draft, here the last one, together with its folder.
        home.videoCachePopupWindow.manageDelete.performClick();
        waitFor(() -> list.getChildCount() == 0);
        assertFalse(newer.exists());
        assertEquals("0", home.itemCount.getText().toString());
    }

    /** A draft as EditorEditVideoPresenter.saveToDraftBox writes it: its json, thumbnail and configuration.json. */
    private File draft(String name, String updateTime, long durationUs) throws Exception {
        // Each draft is a folder under the video cache path, named after the draft. It holds
        // draft.json, a 16×9 thumbnail saved into the same folder, and configuration.json pointing
        // at both.
        File dir = new File(EditorFileUtil.getVideoCachePath(app), name);
        EditorFileUtil.writeFile(dir + "/draft.json", "{}");
        EditorVideoCacheConfiguration cfg = new EditorVideoCacheConfiguration();
        cfg.setCustomName(name);
        cfg.setJsonFileDir(dir.getPath());
        cfg.setJsonPath(dir + "/draft.json");
        cfg.setThumbnailPath(EditorFileUtil.saveBitmapToDir(Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888), dir.getPath(), name));
        cfg.setUpdateTime(updateTime);
        // Duration is in microseconds, which the list turns into mm:ss.
        cfg.setVideoDuration(durationUs);
        EditorFileUtil.writeFile(dir + "/configuration.json", JSON.toJSONString(cfg));
        return dir;
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Returns the first extra that is an EditorVideoCacheConfiguration, and fails the test if
     * there is none.
     */
    private static EditorVideoCacheConfiguration draftOf(Intent intent) {
        for (String key : intent.getExtras().keySet()) {
            if (intent.getExtras().get(key) instanceof EditorVideoCacheConfiguration) {
                return (EditorVideoCacheConfiguration) intent.getExtras().get(key);
            }
        }
        throw new AssertionError("no draft in " + intent);
    }
}

/*
 * Drives the test screen through Robolectric as a user would. The first button must ask for
 * permissions before it launches the editor, and after the grants it must launch the editor on a
 * demo video copied into the app's files folder. The second button runs an export: a progress
 * dialog shows, then hides, then an alert reports the output path. The export check polls the main
 * looper against a wall-clock deadline and measures the produced file with ffprobe, so ffprobe
 * must be on the machine's path.
 */
package com.bridatix.editvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.bridatix.common.bean.EditorMediaBean;
import com.bridatix.common.util.EditorLoadingUtil;
import com.bridatix.common.util.EditorLocalMediaLoader;
import com.bridatix.common.util.EditorPermissionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/** The test screen as a user drives it. */
@RunWith(RobolectricTestRunner.class)
public class UCustomUniAppAPIActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void button1OpensTheEditorOnTheDemoVideoOncePermitted() {
        // setup() takes the activity through create, start and resume, so its buttons exist and
        // accept clicks.
        Activity screen = Robolectric.buildActivity(UCustomUniAppAPIActivity.class).setup().get();
        screen.findViewById(R.id.id_test_uni_btn1).performClick();
        // Without the grants, the click only requests permissions. Robolectric records that
        // request as a started activity with the permission-request action. The following null
        // then shows the editor was not started as well.
        assertNotNull(shadowOf(screen).getLastRequestedPermission());
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(screen).getNextStartedActivity().getAction());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // After both grants the same click passes the request step and starts the editor directly.
        shadowOf(app).grantPermissions(EditorPermissionManager.storagePermissions());
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        screen.findViewById(R.id.id_test_uni_btn1).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(EditorVideoEditorDemoActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra(UCustomUniAPPCallAPIEntry.FROM_USER_APP, false));
        // The click leaves the demo video as the first selection in the loader singleton. Its path
        // must lie under getFilesDir and the file must exist there.
        List<EditorMediaBean> selects = EditorLocalMediaLoader.getInstance(app).getSelects();
        assertEquals(new File(app.getFilesDir(), "testDemoWJ.mp4").getPath(), selects.get(0).path);
        assertTrue(new File(selects.get(0).path).isFile());
    }

    @Test
    public void button2ExportsTheEightClipsWithProgressThenShowsThePath() throws Exception {
        Activity screen = Robolectric.buildActivity(UCustomUniAppAPIActivity.class).setup().get();
        screen.findViewById(R.id.id_test_uni_btn2).performClick();
        Dialog progress = null;
        AlertDialog result = null;
        // The loop idles the main looper and samples only the newest dialog every 20 ms, for up to
        // 120 s of real time. A showing EditorLoadingUtil is remembered as progress, and the first
        // AlertDialog ends the loop. Progress is therefore recorded only if it is showing at one
        // of the samples.
        long end = System.currentTimeMillis() + 120000;
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest instanceof EditorLoadingUtil && latest.isShowing()) {
                progress = latest;
            } else if (latest instanceof AlertDialog) {
                result = (AlertDialog) latest;
            }
            Thread.sleep(20);
        }
        assertNotNull("no progress dialog", progress);
        // By the time the alert appears, the progress dialog must already be dismissed.
        assertFalse(progress.isShowing());
        assertNotNull("no result dialog", result);
        String message = shadowOf(result).getMessage().toString();
        // The alert's message is this fixed prefix followed by the path. Stripping the prefix must
        // leave exactly the path that getResultVideo returns.
        String prefix = "导出完毕,路径是:";
        assertTrue(message, message.startsWith(prefix));
        String path = message.substring(prefix.length());
        assertEquals(UCustomUniAPPCallAPI.getResultVideo(), path);
        // probe gives "WxH seconds" of the first video stream. The export must be 1088 wide, 1920
        // high and 20.0 s long to one decimal.
        assertEquals("1088x1920 20.0", ScreenTestSupport.probe(path));
    }
}

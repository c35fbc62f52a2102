/*
 * Tests the picture preview screen, which reads its bitmap from the `EditorEditIconManager`
 * singleton. The setup empties that singleton and sets the main class that the screen returns home
 * to. One test saves the picture through a fake media store, then checks the toast and the intent
 * that goes home. The other starts with no picture and checks the error toast, then the screen
 * closing itself.
 */
package com.bridatix.editvideo;

import static com.bridatix.editvideo.ScreenTestSupport.drainWorkers;
import static com.bridatix.editvideo.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.bridatix.common.util.EditorViewUtil;
import com.bridatix.editvideo.util.EditorEditIconManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorPreviewPictureActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The singleton may still hold a bitmap from another test; releasing it lets the
        // no-picture case start empty.
        EditorEditIconManager.getInstance(app).release();
        EditorViewUtil.mainClass = EditorEditVideoMainActivity.class;
    }

    @Test
    public void showsSavesToAlbumAndGoesHome() throws Exception {
        // Inserts go to the fake store, which records each URI and its row.
        ScreenTestSupport.FakeMediaStore media = ScreenTestSupport.FakeMediaStore.install();
        Bitmap still = Bitmap.createBitmap(32, 16, Bitmap.Config.ARGB_8888);
        still.eraseColor(Color.RED);
        EditorEditIconManager.getInstance(app).setResultBitmap(still);
        EditorPreviewPictureActivity preview = Robolectric.setupActivity(EditorPreviewPictureActivity.class);
        assertSame(still, ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.preview_picture_image_view)).getDrawable()).getBitmap());
        // The screen sets result code 2011 as soon as it is set up.
        assertEquals(2011, shadowOf(preview).getResultCode());

        preview.findViewById(R.id.preview_picture_next_btn).performClick();
        // The save runs on a worker, so it is drained before the store is read.
        drainWorkers();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1", media.uris.get(0).toString());
        Bitmap saved = BitmapFactory.decodeFile(media.rows.get(0).getAsString(MediaStore.MediaColumns.DATA));
        // (31, 15) is the last pixel of the 32x16 bitmap, so the whole picture reached the file.
        assertEquals(Color.RED, saved.getPixel(31, 15));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.save_local)));

        waitFor(preview::isFinishing); // 2.5 s later: home, as the only screen
        Intent home = shadowOf(preview).getNextStartedActivity();
        assertEquals(EditorEditVideoMainActivity.class.getName(), home.getComponent().getClassName());
        // The flags clear the task, so the main screen is left as the only one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
    }

    @Test
    public void withoutAPictureSaysSoAndCloses() throws Exception {
        EditorPreviewPictureActivity preview = Robolectric.setupActivity(EditorPreviewPictureActivity.class);
        assertFalse(preview.isFinishing());
        // The toast is shown while the screen is still open; it finishes later, which the wait
        // below covers.
        assertEquals(" 图片加载异常 , 请重试  ", ShadowToast.getTextOfLatestToast());
        waitFor(preview::isFinishing);
    }
}

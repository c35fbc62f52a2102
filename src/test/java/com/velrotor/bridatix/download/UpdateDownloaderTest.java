/*
 * Checks under Robolectric that an UpdateDownloader given a string that is not a URL reports one
 * start and then one error, with code -1 and its own index, and leaves no output file.
 */
package com.velrotor.bridatix.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpdateDownloaderTest {

    @Test
    public void badUrlEndsInOneError() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<String> events = new ArrayList<>();
        File out = new File(context.getCacheDir(), "dl/2.mp4");
        out.getParentFile().mkdirs();
        UpdateDownloader downloader = new UpdateDownloader(context, "notaurl", out, new UpdateDownloader.OnDownloadListener() {
            public void onStart(UpdateDownloader d) {
                events.add("start " + d.index);
            }

            public void onProgress(UpdateDownloader d, int progress) {
                events.add("progress " + progress);
            }

            public void onError(UpdateDownloader d, int code, String message) {
                events.add("error " + d.index + " " + code);
            }

            public void onFinish(UpdateDownloader d) {
                events.add("finish " + d.index);
            }
        });
        // Set before execute so that each callback's event carries index 2.
        downloader.index = 2;
        downloader.execute();
        // Runs up to 1000 passes of 10 ms, about ten seconds, and idles the main Looper on each
        // pass so queued callbacks run, until two events have arrived.
        for (int i = 0; i < 1000 && events.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle lets any late progress or finish callback land, so the exact-list
        // assertion below would catch it.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(out.exists());
        assertEquals("[start 2, error 2 -1]", events.toString());
    }
}

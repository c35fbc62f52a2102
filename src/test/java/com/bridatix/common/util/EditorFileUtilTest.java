/*
 * Checks EditorFileUtil against Robolectric's application context. Asset copies land under the
 * cache directory at bridatixBox/<folder>/<name>, and a missing asset yields null. The asset
 * cache, the temporary frame files and the draft folder are kept apart.
 */
package com.bridatix.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EditorFileUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void copyAssetsGivesThePathDraftLoadingParsesBack() {
        String path = EditorFileUtil.copyAssets(context, "music", "LKW.mp3");
        assertEquals(new File(context.getCacheDir(), "bridatixBox/music/LKW.mp3").getAbsolutePath(), path);
        // A non-empty file shows the bytes were copied, not just the path built.
        assertTrue(new File(path).length() > 0);
        // EditorEditManager's restore: the text after "music" is passed back as the name
        assertEquals(path, EditorFileUtil.copyAssets(context, "music", path.split("music")[1]));
        // An asset that does not exist gives null rather than an empty file.
        assertEquals(null, EditorFileUtil.copyAssets(context, "music", "missing.mp3"));
    }

    @Test
    public void downloadsAndFramesStayOutOfAssetCopiesAndDrafts() {
        // The "/music" cache is a separate directory that already exists, returned without a
        // trailing slash.
        String music = EditorFileUtil.getAssetsCachePath(context, "/music");
        assertTrue(new File(music).isDirectory());
        assertFalse(music.contains("/cache/bridatixBox/music"));
        assertFalse(music.endsWith("/"));
        // Each call makes a fresh frame path outside the draft folder.
        String frame = EditorFileUtil.createFileInVideoCacheDir();
        assertNotEquals(frame, EditorFileUtil.createFileInVideoCacheDir());
        assertFalse(frame.startsWith(EditorFileUtil.getVideoCachePath(context)));
    }
}

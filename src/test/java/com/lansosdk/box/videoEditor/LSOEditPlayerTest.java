package com.lansosdk.box.videoEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bridatix.common.bean.EditorMediaBean;
import com.bridatix.editvideo.ScreenTestSupport;
import com.bridatix.editvideo.manager.EditorEditManager;
import com.lansosdk.videoeditor.MediaInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LSOEditPlayerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final LSOEditPlayer player = new LSOEditPlayer(RuntimeEnvironment.getApplication());
    private final EditorEditManager manager = new EditorEditManager(player);

    private String clip(String name, int seconds) throws Exception {
        return ScreenTestSupport.ffmpeg(new File(tmp.getRoot(), name), "testsrc=s=320x240:r=25:d=" + seconds).getPath();
    }

    /** The editor's way in: the player gets the clips, then the manager connects them. */
    private void open(String... paths) throws Exception {
        List<LSOAsset> assets = new ArrayList<>();
        List<EditorMediaBean> beans = new ArrayList<>();
        for (String path : paths) {
            assets.add(new LSOAsset(path));
            EditorMediaBean bean = new EditorMediaBean();
            bean.path = path;
            beans.add(bean);
        }
        player.onCreateAsync(assets, () -> { });
        manager.connectLayer(beans, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void concatOfTwoClipsLastsTheirSum() throws Exception {
        open(clip("a.mp4", 2), clip("b.mp4", 1));

        assertEquals(2, manager.getConnectLayers().size());
        assertEquals(3_000_000L, player.getDurationUs(), 50_000);
        assertEquals(2_000_000L, manager.getConnectLayers().get(1).getStartTimeUs(), 50_000);
        assertEquals(320, player.getCompWidth());
        assertEquals(240, player.getCompHeight());
    }

    @Test
    public void exportWritesAPlayableMp4OfTheAskedSize() throws Exception {
        open(clip("a.mp4", 2));
        final String[] result = new String[1];
        final int[] lastPercent = {-1};
        player.setOnExportProgressListener((ptsUs, percent) -> lastPercent[0] = percent);
        player.setOnExportCompletedListener(path -> result[0] = path);
        player.setOnExportErrorListener(code -> result[0] = "error " + code);

        player.startExport(240, 136);
        for (int i = 0; i < 600 && result[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(result[0]);
        assertTrue(result[0], new File(result[0]).isFile());
        assertEquals(100, lastPercent[0]);
        MediaInfo info = new MediaInfo(result[0]);
        assertTrue(info.prepare());
        assertEquals(240, info.getWidth());
        assertEquals(136, info.getHeight());
        assertEquals(2_000_000L, info.getDurationUs(), 100_000);
    }
}

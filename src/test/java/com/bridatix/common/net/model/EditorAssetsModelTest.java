package com.bridatix.common.net.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bridatix.common.bean.EditorConstant;
import com.bridatix.common.callback.EditorOnLoadAssetListener;
import com.bridatix.common.net.bean.EditorAssetsBean;
import com.bridatix.common.net.bean.EditorAssetsGroupBean;
import com.bridatix.common.net.bean.EditorAssetsInfoBean;
import com.bridatix.common.util.EditorFileUtil;
import com.bridatix.server.AssetServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditorAssetsModelTest {

    // the effects dialog's request, already percent-encoded
    private static final String EFFECTS = "1-%E7%89%B9%E6%95%88/021----effects.json";

    private final List<String> events = new ArrayList<>();
    private EditorAssetsInfoBean<EditorAssetsGroupBean> loaded;
    private Context context;
    private String cachePath;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        cachePath = EditorFileUtil.getAssetsCachePath(context, "/effect");
        new File(cachePath, "config.json").delete();
        startServer();
    }

    @After
    public void tearDown() {
        AssetServer.stop();
    }

    @Test
    public void fetchesEffectListAndCachesConfig() {
        EditorCombinedAssetModel model = load();

        assertEquals("complete", events.get(events.size() - 1));
        List<EditorAssetsBean> effects = loaded.getAssets().get(0).getAssets();
        assertFalse(effects.isEmpty());
        for (EditorAssetsBean effect : effects) {
            assertTrue(effect.getColorurl().endsWith("_color.mp4"));
            assertEquals(effect.getColorurl().replace("_color.mp4", "_mask.mp4"), effect.getMaskurl());
            assertTrue(new File("src/main/assets", effect.getMaskurl()).isFile());
        }
        assertEquals(effects.size(), model.readConfig().getAssets().get(0).getAssets().size());
    }

    @Test
    public void offlineFallsBackToConfigThenFails() {
        load();
        int online = loaded.getAssets().get(0).getAssets().size();
        AssetServer.stop();

        // a new process: empty memory cache, config.json on disk
        load();
        assertEquals("fail", events.get(events.size() - 2));
        assertEquals("complete", events.get(events.size() - 1));
        assertEquals(online, loaded.getAssets().get(0).getAssets().size());

        new File(cachePath, "config.json").delete();
        load();
        assertEquals("fail", events.get(events.size() - 1));
    }

    private void startServer() throws Exception {
        String url = AssetServer.start(0);
        System.setProperty("bridatix.baseUrl", url);
        // EditorConstant may already be initialised by an earlier test in this sandbox
        EditorConstant.BASE_URL = url;
    }

    private EditorCombinedAssetModel load() {
        EditorLSONetBaseModel.lruCache = new EditorLruCache<>(5);
        events.clear();
        EditorCombinedAssetModel model = new EditorCombinedAssetModel(context, cachePath);
        model.loadAssetsInfo(EFFECTS, new EditorOnLoadAssetListener<EditorAssetsInfoBean<EditorAssetsGroupBean>>() {
            @Override
            public void onPrepare() {
            }

            @Override
            public void onLoadComplete(EditorAssetsInfoBean<EditorAssetsGroupBean> bean) {
                loaded = bean;
                events.add("complete");
            }

            @Override
            public void onLoadFail(Throwable throwable) {
                events.add("fail");
            }
        });
        for (int i = 0; i < 200 && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return model;
    }
}

package com.velrotor.bridatix.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpdateDownloaderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final byte[] body = new byte[100 * 1024];
    private final List<String> events = new ArrayList<>();
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) i;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/clip.mp4");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) {
                    out.write(body);
                }
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private File download(String url, int index) throws Exception {
        File out = new File(context.getCacheDir(), "dl/" + index + ".mp4");
        out.getParentFile().mkdirs();
        UpdateDownloader downloader = new UpdateDownloader(context, url, out, new UpdateDownloader.OnDownloadListener() {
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
        downloader.index = index;
        events.clear();
        downloader.execute();
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            String last = events.isEmpty() ? "" : events.get(events.size() - 1);
            if (last.startsWith("finish") || last.startsWith("error")) {
                break;
            }
        }
        return out;
    }

    @Test
    public void downloadsWithProgressThenFinish() throws Exception {
        File out = download(base + "clip.mp4", 3);
        assertEquals("start 3", events.get(0));
        assertEquals("progress 100", events.get(events.size() - 2));
        assertEquals("finish 3", events.get(events.size() - 1));
        assertTrue(events.size() > 3);
        assertArrayEquals(body, Files.readAllBytes(out.toPath()));
    }

    @Test
    public void missingFileAndBadUrlEndInOneError() throws Exception {
        assertFalse(download(base + "gone.mp4", 1).exists());
        assertEquals("[start 1, error 1 404]", events.toString());
        assertFalse(download("notaurl", 2).exists());
        assertEquals("[start 2, error 2 -1]", events.toString());
    }
}

/*
 * Exercises the module's JS methods under Robolectric, each against a fresh host activity wrapped
 * in an AbsSDKInstance, using media that ffmpeg generates once into a temp directory. Each call
 * gets a Recorder: keep-alive payloads pile up in kept, the final invoke sets last, and await
 * pumps the main looper until last appears or 60 seconds pass. Permission and settings flows are
 * finished by handing the module the request or result its shadow activity captured. Downloads
 * come from a local HTTP server reading the same temp directory, and exports are checked through
 * ScreenTestSupport.probe and static state on UCustomUniAPPCallAPI.
 */
package com.velrotor.bridatix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bridatix.common.util.EditorLocalMediaLoader;
import com.bridatix.editvideo.EditorVideoEditorDemoActivity;
import com.bridatix.editvideo.R;
import com.bridatix.editvideo.ScreenTestSupport;
import com.bridatix.editvideo.UCustomUniAPPCallAPI;
import com.bridatix.editvideo.UCustomUniAPPCallAPIEntry;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.dcloud.PandoraEntryActivity;
import io.dcloud.feature.uniapp.AbsSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/**
 * The module's JS methods driven as the uni-app runtime does: a module on the host screen, fastjson
 * arguments, recording callbacks, the main looper run until the final callback.
 */
@RunWith(RobolectricTestRunner.class)
public class BridaTixModuleTest {
    private static File dir;
    /**
     * Absolute paths of the generated media: clip is 1 s of 320x240 video at 25 fps with a sine
     * track, pic one red 64x64 frame, gif 0.4 s at 5 fps (2 frames), and tone 1 s of audio.
     */
    private static String clip, pic, gif, tone;
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity host;
    private BridaTixModule module;

    @BeforeClass
    public static void media() throws Exception {
        // The directory must exist before the ffmpeg calls below, because ffmpeg() resolves each
        // output name against dir.
        dir = Files.createTempDirectory("h8module").toFile();
        clip = ffmpeg("clip.mp4", "testsrc=s=320x240:d=1:r=25", "sine=d=1");
        pic = ffmpeg("pic.png", "color=red:s=64x64:d=0.04");
        gif = ffmpeg("anim.gif", "testsrc=s=64x64:d=0.4:r=5");
        tone = ffmpeg("tone.m4a", "sine=d=1");
    }

    @Before
    public void setUp() {
        // setup() takes the host through create, start and resume, so permission requests and
        // started activities land on its shadow for the tests to read.
        host = Robolectric.buildActivity(PandoraEntryActivity.class).setup().get();
        module = new BridaTixModule();
        // Attaches the module to the host as the runtime would before any JS call.
        module.mUniSDKInstance = new AbsSDKInstance(host);
    }

    @Test
    public void checkPermissionAnswersDeniedThenGranted() {
        Recorder denied = new Recorder();
        module.checkPermission(denied);
        // The request is only recorded, never shown, so the test must answer it itself.
        ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));
        // The denied array has one entry per requested permission, each PERMISSION_DENIED.
        int[] no = new int[asked.requestedPermissions.length];
        Arrays.fill(no, PackageManager.PERMISSION_DENIED);
        // The shadow application is also set to deny, so the permission state agrees with the
        // result array the module receives.
        shadowOf(app).denyPermissions(asked.requestedPermissions);
        module.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, no);
        assertEquals(false, denied.last.get("result"));
        // Only the prefix is fixed; the rest of the message may vary.
        assertTrue(denied.last.getString("msg").startsWith("denied"));

        Recorder granted = new Recorder();
        module.checkPermission(granted);
        asked = shadowOf(host).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // A fresh int array is all zeros, and 0 is PERMISSION_GRANTED, so every permission reads
        // as granted.
        module.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        assertEquals(true, granted.last.get("result"));
        assertEquals("granted", granted.last.getString("msg"));
    }

    @Test
    public void checkFilePermissionGoesThroughSettings() {
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        String op = AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE;
        // The mode is set for this uid and package, which is the pair the module's check reads.
        shadowOf(appOps).setMode(op, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT); // a fresh install
        Recorder denied = new Recorder();
        module.checkFilePermission(denied);
        ShadowActivity.IntentForResult settings = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.intent.getAction());
        // The result carries no data, and the mode is still default, so false is the expected
        // answer.
        module.onActivityResult(settings.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(false, denied.last.get("result"));

        Recorder granted = new Recorder();
        module.checkFilePermission(granted);
        settings = shadowOf(host).getNextStartedActivityForResult();
        // The mode is switched before the result arrives, because the answer is expected to
        // reflect the op mode at that moment.
        shadowOf(appOps).setMode(op, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED); // the user's switch
        module.onActivityResult(settings.requestCode, Activity.RESULT_OK, null);
        assertEquals(true, granted.last.get("result"));
    }

    @Test
    public void isAppStartedOnceTheHostRanTheHook() {
        // Resets the static counter so hook runs from earlier tests in the same process do not
        // count.
        BridaTixAppProxy.started = 0; // a fresh process
        assertFalse(module.isAppStarted());
        new BridaTixAppProxy().onCreate(app);
        // Both the hook and a started entry activity precede the true answer.
        Robolectric.buildActivity(PandoraEntryActivity.class).setup();
        assertTrue(module.isAppStarted());
    }

    @Test
    public void initBridaTixSDKRunsTheLicenceStepAndStaysUnlicensed() {
        // Clears the log so only lines written by this call are searched.
        ShadowLog.clear();
        module.initBridaTixSDK();
        boolean unlicensed = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Any single log line holding both the licence file name and the word unlicensed is
            // enough to pass.
            unlicensed |= item.msg.contains("xingqu_BridaTixSDK_androidv1.license") && item.msg.contains("unlicensed");
        }
        assertTrue(unlicensed);
    }

    @Test
    public void downloadAndDownloadListFetchFromALocalServer() throws Exception {
        // Port 0 lets the system choose a free port, and backlog 0 means the default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The request path is resolved under dir, so /clip.mp4 serves the generated clip and
            // any other name gives 404.
            File file = new File(dir, exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            Recorder one = new Recorder();
            // Neither dl nor dl/deep exists yet, so the download must create both folders.
            File out = new File(dir, "dl/deep/one.mp4"); // two folders made
            module.download(base + "clip.mp4", out.getPath(), one);
            await(one);
            assertEquals("onStart", one.types().get(0));
            // The last keep-alive event must be progress at 100, before the final onFinish arrives
            // through invoke.
            assertEquals(100, one.kept.get(one.kept.size() - 1).getIntValue("data"));
            assertEquals("onFinish", one.last.getString("type"));
            assertArrayEquals(Files.readAllBytes(new File(clip).toPath()), Files.readAllBytes(out.toPath()));

            Recorder list = new Recorder();
            // Destinations pair with URLs by index; b.png goes into a folder that does not yet
            // exist.
            List<String> paths = Arrays.asList(dir + "/list/a.mp4", dir + "/deep/list/b.png", dir + "/list/c.bin");
            // The third URL names no file, so it is expected to fail with 404 while the other two
            // succeed.
            module.downloadList(Arrays.asList(base + "clip.mp4", base + "pic.png", base + "missing"), paths, list);
            await(list);
            assertEquals("onFinishTotal", list.last.getString("type"));
            List<String> ends = new ArrayList<>();
            for (JSONObject event : list.kept) {
                JSONObject data = event.getJSONObject("data");
                // Only each file's ending event is kept, dropping every onStart-prefixed and
                // onProgress event.
                if (!event.getString("type").startsWith("onStart") && !event.getString("type").equals("onProgress")) {
                    // Each entry reads "type index [code]", so the missing URL at index 2 gives
                    // "onError 2 404".
                    ends.add(event.getString("type") + " " + data.get("index") + (data.containsKey("code") ? " " + data.get("code") : ""));
                }
            }
            // Downloads may end in any order, so the list is sorted naturally before comparing.
            ends.sort(null);
            assertEquals(Arrays.asList("onError 2 404", "onFinish 0", "onFinish 1"), ends);
            assertArrayEquals(Files.readAllBytes(new File(pic).toPath()), Files.readAllBytes(new File(paths.get(1)).toPath()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void startPreviewEditOpensTheEditorAndItsExportAnswers() throws Exception {
        Recorder r = new Recorder();
        module.startPreviewEdit(clip, r);
        // The editor is not run by the module here; its intent is captured so the test can build
        // it.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(EditorVideoEditorDemoActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("from_user_app", false));
        // The clip must be the first selection in the loader singleton, which the editor reads
        // instead of an intent extra.
        assertEquals(clip, EditorLocalMediaLoader.getInstance(app).getSelects().get(0).path);

        Activity editor = Robolectric.buildActivity(EditorVideoEditorDemoActivity.class, intent).setup().get();
        // Lets work the editor posted during setup run before the export button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.editor_tv_export).performClick();
        PopupWindow sizes = shadowOf(app).getLatestPopupWindow();
        // The export button opens a size popup; choosing 360 starts the export that answers the
        // callback.
        sizes.getContentView().findViewById(R.id.btn_360).performClick();
        await(r);
        assertEquals("onBridaTixSDKCompleted", r.last.getString("type"));
        assertTrue(new File(r.last.getString("data")).isFile());
        // The editor finishes itself once it has answered.
        assertTrue(editor.isFinishing());
    }

    @Test
    public void startAutoEditExportsTheVideo() throws Exception {
        Recorder r = new Recorder();
        module.startAutoEdit(clip, new File(dir, "auto.mp4").getPath(), r);
        String path = exported(r);
        // probe gives "width x height seconds"; the 1 s, 320x240 clip comes out unchanged.
        assertEquals("320x240 1.0", ScreenTestSupport.probe(path));
        // Both the percent and the status end at 100 once the export completes.
        assertEquals(100, UCustomUniAPPCallAPI.getProcessPercent());
        assertEquals(100, UCustomUniAPPCallAPI.getCurrentStatus());
        assertEquals(path, UCustomUniAPPCallAPI.getResultVideo());

        Recorder missing = new Recorder();
        // The input file does not exist, so the call must end with an error callback, not hang.
        module.startAutoEdit(dir + "/missing.mp4", "xingyu_mv", missing);
        await(missing);
        // Type and data are joined, so the error must carry -1 as its data.
        assertEquals("onBridaTixSDKError -1", missing.last.getString("type") + " " + missing.last.get("data"));
    }

    @Test
    public void startAutoEditExComposesEachInputType() throws Exception {
        Recorder r = new Recorder();
        // The JSON uses single quotes, turned into double quotes by json(); all times are
        // microseconds, so durationUs 1500000 is 1.5 s.
        module.startAutoEditEx(json("{'width':240,'height':160,'durationUs':1500000,"
                + "'info0':{'path':'" + clip + "','type':1,'scaleType':'CROP_FILL_COMPOSITION','positionType':'CENTER',"
                + "'mirrorX':true,'colorFilterName':'1AMARO','gaussianBlurFactor':10,'alphaPercent':0.8,"
                + "'videoEndUs':1000000,'endCompUs':1500000,'parma':{'brightnessPercent2X':1.5,'hueFilterPercent2X':0.5}},"
                + "'info1':{'path':'" + pic + "','type':0,'scaledWidth':64,'scaledHeight':64,'centerX':40,'centerY':40,"
                + "'endCompUs':1500000,'colorFilterName':'17if1977'},"
                + "'info2':{'path':'" + gif + "','type':2,'scaleType':'ORIGINAL','positionType':'RIGHT_TOP','mirrorY':true,"
                + "'endCompUs':1000000},"
                + "'effectName':'xingyu_mv','audio1':{'path':'" + tone + "','isLooping':true,'volume':0.5}}"), r);
        String path = exported(r);
        // 240x160 and 1.5 follow from width, height and durationUs 1,500,000 µs, not from the 1 s
        // clip.
        assertEquals("240x160 1.5", ScreenTestSupport.probe(path));
        assertEquals(path, UCustomUniAPPCallAPI.getResultVideo());
        // Reads the static field execute2 and its layers list by reflection; the first layer is
        // expected to be the video from info0.
        Object video = ((List<?>) ScreenTestSupport.field(ScreenTestSupport.field(UCustomUniAPPCallAPIEntry.class, "execute2"), "layers")).get(0);
        assertEquals(4, ((List<?>) ScreenTestSupport.field(video, "filters")).size()); // 2 adjustments, the colour filter and the blur
    }

    @Test
    public void startAutoEditEx2ComposesLists() throws Exception {
        Recorder r = new Recorder();
        // Each info and audio key holds a list here: the picture covers 0 to 0.5 s, the clip 0.5
        // to 1 s, and the tone starts at 0.2 s.
        module.startAutoEditEx2(json("{'width':160,'height':160,'durationUs':1000000,'effectName':'huahuo_mv',"
                + "'info0':[{'path':'" + pic + "','type':0,'endCompUs':500000},"
                + "{'path':'" + clip + "','type':1,'startCompUs':500000,'endCompUs':1000000,'positionType':'LEFT_TOP'}],"
                + "'audio1':[{'path':'" + tone + "','startCompUs':200000}]}"), r);
        String path = exported(r);
        // 160x160 and 1.0 follow from width, height and durationUs 1,000,000 µs.
        assertEquals("160x160 1.0", ScreenTestSupport.probe(path));
        assertEquals(100, UCustomUniAPPCallAPI.getProcessPercent());

        Recorder missing = new Recorder();
        // A missing file inside a list entry must end in the same error callback.
        module.startAutoEditEx2(json("{'width':160,'height':160,'durationUs':1000000,'info0':[{'path':'" + dir + "/missing.mp4','type':1}]}"), missing);
        await(missing);
        assertEquals("onBridaTixSDKError -1", missing.last.getString("type") + " " + missing.last.get("data"));
    }

    /** Waits for the export's final callback: progress before it, the completed path, an mp4 there. */
    private String exported(Recorder r) throws InterruptedException {
        await(r);
        assertEquals("onBridaTixSDKCompleted", r.last.getString("type"));
        assertFalse(r.kept.isEmpty());
        for (JSONObject event : r.kept) {
            // Every keep-alive event must be export progress below 100; reaching completion is
            // reported only through the final invoke.
            assertEquals("onBridaTixSDKExportProgress", event.getString("type"));
            assertTrue(event.getIntValue("data") < 100);
        }
        String path = r.last.getString("data");
        assertTrue(new File(path).isFile());
        return path;
    }

    private static JSONObject json(String text) {
        // Single quotes become double quotes, so JSON can be written inside Java strings without
        // escapes.
        return JSON.parseObject(text.replace('\'', '"'));
    }

    private static void await(Recorder r) throws InterruptedException {
        // Waits up to 60 seconds; each pass runs posted main-looper work, then sleeps 20 ms so
        // background download or export threads can progress.
        long end = System.currentTimeMillis() + 60000;
        while (r.last == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Fails with a message rather than returning with last still null.
        assertNotNull("no final callback", r.last);
    }

    private static String ffmpeg(String name, String... lavfi) throws Exception {
        // Writes the named file in dir from the given lavfi sources and returns its path.
        return ScreenTestSupport.ffmpeg(new File(dir, name), lavfi).getPath();
    }

    /** A JS callback that records what it gets; invoke is the final one. */
    static class Recorder implements UniJSCallback {
        /**
         * Holds every keep-alive payload in arrival order.
         */
        final List<JSONObject> kept = new ArrayList<>();
        /**
         * Volatile so the polling loop in await sees a value set from another thread.
         */
        volatile JSONObject last;

        @Override
        public void invoke(Object data) {
            // Payloads are taken to be JSONObject; any other type throws ClassCastException here.
            last = (JSONObject) data;
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            kept.add((JSONObject) data);
        }

        /**
         * Lists the types of the keep-alive events in arrival order.
         */
        List<String> types() {
            List<String> types = new ArrayList<>();
            for (JSONObject event : kept) {
                types.add(event.getString("type"));
            }
            return types;
        }
    }
}

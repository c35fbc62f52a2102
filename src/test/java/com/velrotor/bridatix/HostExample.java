/*
 * Runs the plug-in described by package.json inside Robolectric, as a command-line harness driven
 * by system properties. run() starts the asset server, fills a fake MediaStore, gives shadow media
 * players real durations and calls the plugin's hooks class; then it either opens one screen and
 * saves a PNG, or builds the named module on a PandoraEntryActivity host, converts host.json
 * entries to the chosen method's parameter types and invokes it with Printer callbacks. idle()
 * advances the looper and calls phone(), which acts as user and system: closing finished screens
 * with their results, granting permissions and opening activities started for result. The screens
 * deque is the shared stack, and done, set by Printer, ends waiting.
 */
package com.velrotor.bridatix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bridatix.common.bean.EditorConstant;
import com.bridatix.editvideo.ScreenTestSupport;
import com.bridatix.server.AssetServer;
import com.lansosdk.box.FfmpegTool;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import io.dcloud.PandoraEntryActivity;
import io.dcloud.feature.uniapp.AbsSDKInstance;
import io.dcloud.feature.uniapp.UniAppHookProxy;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

/**
 * The host: runs the plug-in under Robolectric as the uni-app runtime on a phone would (see README).
 * Screen: [-Dhost.screen=Activity class, default the launcher] [-Dhost.extras='{json}'] [-Dhost.png=host.png] [-Dhost.wait=3]
 * Module call: -Dhost.module=name in package.json -Dhost.method=name -Dhost.json='[args]' [-Dhost.timeout=120]
 * [-Dhost.until=text: stop at the first callback line holding it] [-Dhost.png=file: shot of the top screen at the end]
 * Both: [-Dhost.media=/a.mp4,/b.png,...: files in the device's MediaStore]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HostExample {
    private final Application app = RuntimeEnvironment.getApplication();
    /** Screens on show, top first: {controller, requesting activity, request code}. */
    private final Deque<Object[]> screens = new ArrayDeque<>();
    /**
     * Typed Object because the module may be a UniModule or a WXModule, and each gets its own SDK
     * instance field.
     */
    private Object module;
    /**
     * The activity the module is attached to; results and permission answers reach the module only
     * when they target it.
     */
    private Activity host;
    /**
     * The last permission request already granted, so later idle passes do not answer the same
     * request again.
     */
    private ShadowActivity.PermissionsRequest answered;
    /**
     * Volatile because Printer may set it from a background thread while idle polls it.
     */
    private volatile boolean done;

    @Test
    public void run() throws Exception {
        // Plugin settings sit under _dp_nativeplugin.android in package.json in the working
        // directory.
        JSONObject plugin = JSON.parseObject(new String(Files.readAllBytes(Paths.get("package.json")), "UTF-8"))
                .getJSONObject("_dp_nativeplugin").getJSONObject("android");
        // Port 0 picks a free port; BASE_URL is set before any screen or module can read it.
        EditorConstant.BASE_URL = AssetServer.start(0);
        System.setProperty("bridatix.baseUrl", EditorConstant.BASE_URL);
        System.out.println("host: asset server at " + EditorConstant.BASE_URL);
        ScreenTestSupport.FakeMediaStore store = ScreenTestSupport.FakeMediaStore.install();
        // An empty property splits into one empty string, which the check below skips.
        for (String path : System.getProperty("host.media", "").split(",")) {
            if (path.isEmpty()) continue;
            File file = new File(path).getAbsoluteFile();
            // The MIME type comes from the file extension: video and audio go to their tables,
            // anything else to images, and a picture gets duration 0.
            String mime = URLConnection.guessContentTypeFromName(file.getName());
            store.add(mime.startsWith("video") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : mime.startsWith("audio")
                    ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    file, mime, durationMs(file.getPath(), 0));
        }
        // Each MediaPlayer's data source is probed; a source that is not a probeable file plays as
        // 10000 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
                (int) durationMs(ReflectionHelpers.getField(source, "dataSource"), 10000), 0));
        String hooks = plugin.getString("hooksClass");
        try {
            ((UniAppHookProxy) Class.forName(hooks).getDeclaredConstructor().newInstance()).onCreate(app);
            System.out.println("host: " + hooks + ".onCreate done");
        } catch (ClassNotFoundException e) {
            System.out.println("host: hook " + hooks + " not found, skipped");
        }
        String name = System.getProperty("host.module");
        // Without host.module the run opens a screen and shoots it.
        if (name == null) {
            String screen = System.getProperty("host.screen");
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Intent intent = screen != null ? new Intent(app, Class.forName(screen)) : launcher;
            if (screen != null) {
                try { // opened as an integrating app opens it, with the launcher screen as its home screen
                    // A screen with a static launchActivity(Context, Class) is opened through it,
                    // and the intent it started replaces the plain one.
                    Class.forName(screen).getMethod("launchActivity", Context.class, Class.class)
                            .invoke(null, app, Class.forName(launcher.getComponent().getClassName()));
                    intent = shadowOf(app).getNextStartedActivityForResult().intent;
                } catch (NoSuchMethodException e) {
                    // a plain named screen
                }
            }
            JSONObject extras = JSON.parseObject(System.getProperty("host.extras", "{}"));
            // Integers and booleans keep their types, all else becomes a string:
            // {"n":3,"f":true,"s":1.5} gives int 3, boolean true and "1.5".
            for (String key : extras.keySet()) {
                Object v = extras.get(key);
                if (v instanceof Integer) intent.putExtra(key, (int) (Integer) v);
                else if (v instanceof Boolean) intent.putExtra(key, (boolean) (Boolean) v);
                else intent.putExtra(key, String.valueOf(v));
            }
            // No requester and request code -1, so result() drops anything this screen returns.
            open(intent, null, -1);
            idle(Long.getLong("host.wait", 3));
            shot(System.getProperty("host.png", "host.png"));
            return;
        }
        // If several plugins share the name, the last match wins.
        for (Object p : plugin.getJSONArray("plugins")) {
            if (name.equals(((JSONObject) p).getString("name"))) {
                module = Class.forName(((JSONObject) p).getString("class")).getDeclaredConstructor().newInstance();
            }
        }
        host = open(new Intent(app, PandoraEntryActivity.class), null, -1);
        if (module instanceof UniModule) ((UniModule) module).mUniSDKInstance = new AbsSDKInstance(host);
        if (module instanceof WXModule) ((WXModule) module).mWXSDKInstance = new WXSDKInstance(host);
        Method method = null;
        // Matches by name only, so with overloads the last one returned wins.
        for (Method m : module.getClass().getMethods()) {
            if (m.getName().equals(System.getProperty("host.method"))) method = m;
        }
        // A method without a JS annotation is still called; only a notice is printed.
        if (!method.isAnnotationPresent(UniJSMethod.class) && !method.isAnnotationPresent(JSMethod.class)) {
            System.out.println("host: " + method.getName() + " is not a JS method; called as Java");
        }
        JSONArray json = JSON.parseArray(System.getProperty("host.json", "[]"));
        Object[] args = new Object[method.getParameterCount()];
        int next = 0, callbacks = 0;
        // Callback parameters get a Printer numbered in order; each other parameter takes the next
        // host.json entry, and leftovers stay null.
        for (int i = 0; i < args.length; i++) {
            Class<?> type = method.getParameterTypes()[i];
            if (type == UniJSCallback.class || type == JSCallback.class) {
                args[i] = new Printer(callbacks++);
            } else if (next < json.size()) {
                // Each entry is round-tripped through a JSON string into the parameter's generic
                // type, so ["b"] becomes a List<String>.
                args[i] = JSON.parseObject(JSON.toJSONString(json.get(next++)), method.getGenericParameterTypes()[i]);
            }
        }
        Object result = method.invoke(module, args);
        if (method.getReturnType() != void.class) System.out.println("return " + JSON.toJSONString(result));
        // With callbacks it waits up to host.timeout seconds (120 by default) or until done;
        // without, one second.
        idle(callbacks > 0 ? Long.getLong("host.timeout", 120) : 1);
        // A call with no callbacks counts as done once the wait ends.
        System.out.println(done || callbacks == 0 ? "host: done" : "host: timed out, no final callback");
        if (System.getProperty("host.png") != null) shot(System.getProperty("host.png"));
    }

    /** Writes a PNG of the top screen with the windows over it (popups, dialogs), dimmed where they dim. */
    private void shot(String png) throws Exception {
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // WindowManagerGlobal keeps every window's view in mViews and its layout in mParams, in
        // parallel lists in the order they were added.
        Object windows = ReflectionHelpers.callStaticMethod(Class.forName("android.view.WindowManagerGlobal"), "getInstance");
        List<View> views = ReflectionHelpers.getField(windows, "mViews");
        List<WindowManager.LayoutParams> params = ReflectionHelpers.getField(windows, "mParams");
        // Starts at the top screen's decor, so only it and windows added after it, such as popups
        // and dialogs, are drawn.
        for (int i = views.indexOf(decor); i < views.size(); i++) {
            View view = views.get(i);
            WindowManager.LayoutParams p = params.get(i);
            if ((p.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                // Dims what is drawn so far: a dimAmount of 0.6 gives alpha 153 of black.
                canvas.drawColor(Color.argb((int) (255 * p.dimAmount), 0, 0, 0));
            }
            Rect at = new Rect();
            // Places the window within the bitmap by its gravity and x/y offsets, as the window
            // manager would.
            Gravity.apply(p.gravity, view.getWidth(), view.getHeight(), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), p.x, p.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            view.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("host: " + top().getClass().getName() + " -> " + png);
    }

    /** A media file's length from ffprobe, or the fallback (a picture, or not a file). */
    private static long durationMs(String path, long fallback) {
        FfmpegTool.Probe probe = FfmpegTool.probe(path);
        // Converts microseconds to milliseconds, so 1,500,000 µs gives 1500 ms; zero or no probe
        // gives the fallback.
        return probe != null && probe.durationUs > 0 ? probe.durationUs / 1000 : fallback;
    }

    /** Runs the main looper along with the clock, as a phone would, for up to the given seconds. */
    private void idle(long seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000;
        while (!done && System.currentTimeMillis() < end) {
            // Each pass advances the looper clock 50 ms and also sleeps 50 ms of real time, so
            // background threads keep pace.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            phone();
            Thread.sleep(50);
        }
    }

    /**
     * Opens the screens asked for and closes finished ones, in Android's order: the finished screen pauses, the one
     * below gets the result and resumes, then the finished one stops and goes. The user allows permissions.
     */
    private void phone() {
        // Iterates a copy because entries are removed inside the loop.
        for (Object[] s : new ArrayList<>(screens)) {
            ActivityController<?> gone = (ActivityController<?>) s[0];
            // Skips unfinished screens and the bottom one, the first opened, which is never
            // closed.
            if (!gone.get().isFinishing() || s == screens.peekLast()) continue;
            boolean wasTop = s == screens.peek();
            screens.remove(s);
            if (wasTop) {
                gone.pause();
                // After removal controller() is the screen below, which becomes the top.
                controller().restart();
            }
            // The result goes to the screen that asked, with its own request code.
            result((Activity) s[1], (int) s[2], gone.get().getIntent(), shadowOf(gone.get()).getResultCode(),
                    shadowOf(gone.get()).getResultIntent());
            if (wasTop) {
                controller().resume();
                gone.stop();
            }
            gone.destroy();
        }
        // Only the top screen's latest request is answered; every permission in it is granted.
        ShadowActivity.PermissionsRequest asked = shadowOf(top()).getLastRequestedPermission();
        if (asked != null && asked != answered) {
            answered = asked;
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            // All zeros, so each entry reads as PERMISSION_GRANTED.
            int[] grants = new int[asked.requestedPermissions.length];
            top().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, grants);
            // The module also hears the answer when the host is on top, as the runtime would
            // forward it.
            if (module instanceof UniModule && top() == host) {
                ((UniModule) module).onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, grants);
            }
        }
        ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
        // A REQUEST_PERMISSIONS intent is not opened as a screen, since permissions are answered
        // above.
        if (started != null && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(started.intent.getAction())) {
            try {
                // The new screen opens over the top one, which becomes its requester.
                open(started.intent, top(), started.requestCode);
            } catch (Exception e) {
                System.out.println("host: cannot open " + started.intent + " (" + e + "), back with RESULT_CANCELED");
                // A screen that cannot be built answers as cancelled, so the caller is not left
                // waiting.
                result(top(), started.requestCode, started.intent, Activity.RESULT_CANCELED, null);
            }
        }
    }

    private void result(Activity to, int requestCode, Intent request, int resultCode, Intent data) {
        // Screens opened without a requester or with a negative code get no result.
        if (to == null || requestCode < 0) return;
        shadowOf(to).receiveResult(request, resultCode, data);
        // Forwarded to the module only for the host, as the runtime would.
        if (module instanceof UniModule && to == host) ((UniModule) module).onActivityResult(requestCode, resultCode, data);
    }

    /** Opens a screen over the top one, which pauses first and stops once the new one shows. */
    private Activity open(Intent intent, Activity from, int requestCode) throws ClassNotFoundException {
        // The component must name an Activity subclass; asSubclass throws otherwise.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<?> below = screens.isEmpty() ? null : controller();
        if (below != null) below.pause();
        // Pushing makes the new screen the top; setup() takes it through resume.
        screens.push(new Object[]{Robolectric.buildActivity(cls, intent).setup(), from, requestCode});
        if (below != null) below.stop();
        System.out.println("host: opened " + cls.getName());
        return top();
    }

    private ActivityController<?> controller() {
        // The deque head is the top screen, since screens are pushed there.
        return (ActivityController<?>) screens.peek()[0];
    }

    private Activity top() {
        return controller().get();
    }

    /** A JS callback that prints each payload as one line; invoke is the final one. */
    private class Printer implements UniJSCallback, JSCallback {
        /**
         * Position among the method's callback parameters, printed as callbackN.
         */
        private final int index;

        Printer(int index) {
            this.index = index;
        }

        @Override
        public void invoke(Object data) {
            print("invoke", data);
            // The final callback ends the wait in idle.
            done = true;
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            print("keepAlive", data);
        }

        private void print(String kind, Object data) {
            String line = "callback" + index + " " + kind + " " + JSON.toJSONString(data);
            System.out.println(line);
            // The default is a NUL character, which a printed line is not expected to hold, so
            // without host.until only invoke sets done.
            if (line.contains(System.getProperty("host.until", "\0"))) done = true;
        }
    }
}

// Stand-in for the asset server behind EditorConstant.BASE_URL: serves the effect, sound-effect and
// music lists (built from the files under src/main/assets at request time) and those files, on 127.0.0.1.
package com.bridatix.server;

import com.bridatix.common.util.EditorAudioResourceUtil;
import com.google.gson.Gson;
import com.lansosdk.box.FfmpegTool;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AssetServer {

    private static final String EFFECTS = "1-特效/021----effects.json";
    private static final String SOUND_EFFECTS = "5-音效/025----soundeffect.json";
    private static final String MUSIC = "4-音乐/024----music.json";

    // group titles the sound-effect popup matches, by sound_effect_<kind> folder
    private static final Map<String, String> SOUND_TITLES =
            Map.of("spoof", "搞怪", "cartoon", "卡通", "musical", "乐器", "voice", "人声");

    private static final File ROOT = new File("src/main/assets").getAbsoluteFile();
    private static HttpServer server;

    /** Starts on 127.0.0.1 (port 0 = a free one) and returns the base url, ending with "/". */
    public static synchronized String start(int port) throws IOException {
        stop();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", AssetServer::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body = null;
        if (path.equals(EFFECTS)) {
            body = json(list(effects()));
        } else if (path.equals(SOUND_EFFECTS)) {
            body = json(list(soundEffects()));
        } else if (path.equals(MUSIC)) {
            body = json(list(audios("music")));
        } else {
            File file = new File(ROOT, path).getCanonicalFile();
            if (file.isFile() && file.getPath().startsWith(ROOT.getCanonicalPath() + File.separator)) {
                body = Files.readAllBytes(file.toPath());
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    // one group: every <name>_color.mp4 with its <name>_mask.mp4 (and <name>.png/.jpg as preview) in effect_mv/
    private static List<Object> effects() {
        List<Object> assets = new ArrayList<>();
        for (String name : names("effect_mv")) {
            String base = name.replaceFirst("_color\\.mp4$", "");
            if (base.equals(name) || !new File(ROOT, "effect_mv/" + base + "_mask.mp4").isFile()) {
                continue;
            }
            Map<String, Object> asset = asset(assets.size() + 1, base);
            asset.put("colorurl", "effect_mv/" + name);
            asset.put("maskurl", "effect_mv/" + base + "_mask.mp4");
            for (String ext : new String[]{".png", ".jpg"}) {
                if (new File(ROOT, "effect_mv/" + base + ext).isFile()) {
                    asset.put("previewurl", "effect_mv/" + base + ext);
                }
            }
            assets.add(asset);
        }
        List<Object> groups = new ArrayList<>();
        if (!assets.isEmpty()) {
            groups.add(group("effect_mv", assets));
        }
        return groups;
    }

    // one group per sound_effect_<kind>/ folder holding mp3 files
    private static List<Object> soundEffects() {
        List<Object> groups = new ArrayList<>();
        for (String dir : names("")) {
            List<Object> assets = audios(dir);
            if (dir.startsWith("sound_effect_") && !assets.isEmpty()) {
                String kind = dir.substring("sound_effect_".length());
                groups.add(group(SOUND_TITLES.getOrDefault(kind, kind), assets));
            }
        }
        return groups;
    }

    private static List<Object> audios(String dir) {
        List<Object> assets = new ArrayList<>();
        List<String> order = order(dir);
        String[] names = names(dir);
        Arrays.sort(names, Comparator.comparingInt(name -> order.contains(name) ? order.indexOf(name) : order.size()));
        for (String name : names) {
            if (name.endsWith(".mp3")) {
                Map<String, Object> asset = asset(assets.size() + 1, name.substring(0, name.length() - 4));
                FfmpegTool.Probe probe = FfmpegTool.probe(new File(ROOT, dir + "/" + name).getPath());
                asset.put("duration", probe == null ? 0 : (int) Math.round(probe.durationUs / 1e6)); // whole seconds
                asset.put("mp3url", dir + "/" + name);
                assets.add(asset);
            }
        }
        return assets;
    }

    private static String[] names(String dir) {
        String[] names = new File(ROOT, dir).list();
        if (names == null) {
            return new String[0];
        }
        Arrays.sort(names);
        return names;
    }

    // the order the app's bundled list of a folder gives (EditorAudioResourceUtil's array of that name)
    private static List<String> order(String dir) {
        try {
            Field field = EditorAudioResourceUtil.class.getDeclaredField(dir);
            field.setAccessible(true);
            return Arrays.asList((String[]) field.get(new EditorAudioResourceUtil(null)));
        } catch (ReflectiveOperationException e) {
            return List.of();
        }
    }

    private static Map<String, Object> asset(int id, String text) {
        Map<String, Object> asset = new LinkedHashMap<>();
        asset.put("assetid", id);
        asset.put("text", text);
        return asset;
    }

    private static Map<String, Object> group(String text, List<Object> assets) {
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("text", text);
        group.put("assets", assets);
        return group;
    }

    private static Map<String, Object> list(List<Object> assets) {
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("assets", assets);
        return list;
    }

    private static byte[] json(Object value) {
        return new Gson().toJson(value).getBytes(StandardCharsets.UTF_8);
    }
}

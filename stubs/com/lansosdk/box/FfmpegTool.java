// Stands in for the video SDK's media internals (com.lansosdk): media facts come from Debian's ffprobe
// and exports are written by Debian's ffmpeg, both run as processes.
package com.lansosdk.box;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class FfmpegTool {

    /** What ffprobe reports about one file. */
    public static final class Probe {
        public int width;
        public int height;
        public float frameRate;
        public long durationUs;
        public long audioDurationUs;
        public boolean hasVideo;
        public boolean hasAudio;
        /** A still picture (png, jpeg, webp, bmp...). */
        public boolean picture;
        public boolean gif;
    }

    public interface ExportListener {
        void onProgress(long ptsUs, int percent);

        void onCompleted(String path);

        void onError(int code);
    }

    /** A running export; cancel() stops ffmpeg, deletes the partial file and reports nothing more. */
    public static final class Export {
        private volatile Process process;
        private volatile boolean cancelled;

        public void cancel() {
            cancelled = true;
            Process p = process;
            if (p != null) {
                p.destroy();
            }
        }
    }

    private FfmpegTool() {
    }

    /** Returns null when the file is missing or ffprobe cannot read it. */
    public static Probe probe(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        List<String> out = new ArrayList<>();
        int code = run(out, "ffprobe", "-v", "error", "-show_entries",
                "stream=codec_type,width,height,avg_frame_rate,duration:stream_disposition=attached_pic:format=format_name,duration",
                path);
        if (code != 0) {
            return null;
        }
        Probe p = new Probe();
        String section = "";
        String type = "";
        boolean attached = false;
        int w = 0, h = 0;
        float fps = 0;
        long dur = 0;
        for (String line : out) {
            if (line.equals("[STREAM]") || line.equals("[FORMAT]")) {
                section = line;
                type = "";
                attached = false;
                w = h = 0;
                fps = 0;
                dur = 0;
                continue;
            }
            if (line.equals("[/STREAM]")) {
                if ("video".equals(type) && !attached && !p.hasVideo) {
                    p.hasVideo = true;
                    p.width = w;
                    p.height = h;
                    p.frameRate = fps;
                } else if ("audio".equals(type) && !p.hasAudio) {
                    p.hasAudio = true;
                    p.audioDurationUs = dur;
                }
                continue;
            }
            int eq = line.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = line.substring(0, eq);
            String value = line.substring(eq + 1);
            if (section.equals("[FORMAT]")) {
                if (key.equals("format_name")) {
                    p.gif = value.equals("gif");
                    p.picture = value.equals("image2") || value.endsWith("_pipe");
                } else if (key.equals("duration")) {
                    p.durationUs = seconds(value);
                }
            } else if (key.equals("codec_type")) {
                type = value;
            } else if (key.equals("width")) {
                w = toInt(value);
            } else if (key.equals("height")) {
                h = toInt(value);
            } else if (key.equals("avg_frame_rate")) {
                fps = rate(value);
            } else if (key.equals("duration")) {
                dur = seconds(value);
            } else if (key.equals("DISPOSITION:attached_pic")) {
                attached = value.equals("1");
            }
        }
        if (p.hasAudio && p.audioDurationUs <= 0) {
            p.audioDurationUs = p.durationUs;
        }
        return p;
    }

    /**
     * Writes an mp4 of width x height (made even) lasting durationUs on a worker thread: the video
     * at videoPath from cutStartUs, scaled to fit and padded (its last frame held if it is shorter),
     * or a plain colour frame when videoPath is null. Listener calls arrive on the main looper:
     * progress up to 100, then the completion with dstPath, or an error code (ffmpeg's exit code,
     * -1 when it cannot run, -2 for a bad size or duration).
     */
    public static Export export(final String videoPath, final long cutStartUs, final int width, final int height,
                                final long durationUs, final String dstPath, final ExportListener listener) {
        final Export export = new Export();
        final Handler main = new Handler(Looper.getMainLooper());
        if (width <= 0 || height <= 0 || durationUs <= 0 || dstPath == null) {
            main.post(() -> listener.onError(-2));
            return export;
        }
        final int w = (width + 1) & ~1;
        final int h = (height + 1) & ~1;
        final String seconds = String.format(java.util.Locale.US, "%.6f", durationUs / 1e6);
        new Thread(() -> {
            List<String> cmd = new ArrayList<>();
            cmd.add("ffmpeg");
            cmd.add("-y");
            cmd.add("-v");
            cmd.add("error");
            String vf;
            if (videoPath != null) {
                cmd.add("-ss");
                cmd.add(String.format(java.util.Locale.US, "%.6f", Math.max(0, cutStartUs) / 1e6));
                cmd.add("-i");
                cmd.add(videoPath);
                cmd.add("-map");
                cmd.add("0:v:0");
                cmd.add("-map");
                cmd.add("0:a:0?");
                vf = "scale=" + w + ":" + h + ":force_original_aspect_ratio=decrease,pad=" + w + ":" + h
                        + ":(ow-iw)/2:(oh-ih)/2,setsar=1,fps=25,tpad=stop=-1:stop_mode=clone";
            } else {
                cmd.add("-f");
                cmd.add("lavfi");
                cmd.add("-i");
                cmd.add("color=c=black:s=" + w + "x" + h + ":r=25");
                vf = "setsar=1";
            }
            cmd.add("-vf");
            cmd.add(vf);
            cmd.add("-t");
            cmd.add(seconds);
            cmd.add("-c:v");
            cmd.add("libx264");
            cmd.add("-preset");
            cmd.add("ultrafast");
            cmd.add("-pix_fmt");
            cmd.add("yuv420p");
            cmd.add("-c:a");
            cmd.add("aac");
            cmd.add("-movflags");
            cmd.add("+faststart");
            cmd.add("-progress");
            cmd.add("pipe:1");
            cmd.add("-nostats");
            cmd.add(dstPath);
            int code;
            try {
                Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
                export.process = p;
                if (export.cancelled) {
                    p.destroy();
                }
                try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                    String line;
                    while ((line = r.readLine()) != null) {
                        if (line.startsWith("out_time_us=")) {
                            long us = toLong(line.substring(12));
                            if (us > 0) {
                                final long pts = Math.min(us, durationUs);
                                final int percent = (int) Math.min(99, pts * 100 / durationUs);
                                main.post(() -> {
                                    if (!export.cancelled) {
                                        listener.onProgress(pts, percent);
                                    }
                                });
                            }
                        } else if (!line.contains("=")) {
                            LSOLog.e("ffmpeg: " + line);
                        }
                    }
                }
                code = p.waitFor();
            } catch (Exception e) {
                LSOLog.e("ffmpeg could not run: " + e);
                code = -1;
            }
            if (export.cancelled) {
                new File(dstPath).delete();
                return;
            }
            final int result = code;
            main.post(() -> {
                if (export.cancelled) {
                    return;
                }
                if (result == 0) {
                    listener.onProgress(durationUs, 100);
                    listener.onCompleted(dstPath);
                } else {
                    listener.onError(result);
                }
            });
        }, "lso-export").start();
        return export;
    }

    private static int run(List<String> out, String... cmd) {
        try {
            Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                String line;
                while ((line = r.readLine()) != null) {
                    out.add(line.trim());
                }
            }
            return p.waitFor();
        } catch (Exception e) {
            LSOLog.e("ffprobe could not run: " + e);
            return -1;
        }
    }

    private static long seconds(String v) {
        try {
            return (long) (Double.parseDouble(v) * 1_000_000L);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static float rate(String v) {
        int slash = v.indexOf('/');
        try {
            if (slash < 0) {
                return Float.parseFloat(v);
            }
            float den = Float.parseFloat(v.substring(slash + 1));
            return den == 0 ? 0 : Float.parseFloat(v.substring(0, slash)) / den;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int toInt(String v) {
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long toLong(String v) {
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

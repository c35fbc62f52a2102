// Stand-in for ffmpeg-kit's statistics (com.arthenica.ffmpegkit.Statistics): the values of one ffmpeg progress
// line ("frame= 27 fps=0.0 q=6.0 size= 45kB time=00:00:01.04 bitrate= 356.9kbits/s speed=17.5x").
package com.arthenica.ffmpegkit;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Statistics {
    private static final Pattern FIELD = Pattern.compile("(\\w+)=\\s*(\\S+)");

    private final long sessionId;
    private final int videoFrameNumber;
    private final float videoFps;
    private final float videoQuality;
    private final long size;
    private final double time;
    private final double bitrate;
    private final double speed;

    /**
     * Unlike ffmpeg-kit, which gets these values from ffmpeg's native progress callback, this stub
     * parses the printed progress line, so a field missing from the line gives 0. For example,
     * "size= 45kB" gives 45 * 1024 = 46080 bytes, and "time=00:00:01.04" gives 1040 ms.
     */
    private Statistics(long sessionId, Map<String, String> f) {
        this.sessionId = sessionId;
        videoFrameNumber = (int) number(f.get("frame"));
        videoFps = (float) number(f.get("fps"));
        videoQuality = (float) number(f.get("q"));
        String s = f.containsKey("Lsize") ? f.get("Lsize") : f.get("size");
        size = (long) (number(s) * (s != null && s.matches(".*[kK]i?B") ? 1024 : 1));
        time = millis(f.get("time"));
        bitrate = number(f.get("bitrate"));
        speed = number(f.get("speed"));
    }

    /** The statistics of a progress line, or null when the line is not one. */
    static Statistics parse(long sessionId, String line) {
        if (!line.contains("time=") || !line.contains("speed=")) {
            return null;
        }
        Map<String, String> fields = new HashMap<>();
        Matcher m = FIELD.matcher(line);
        while (m.find()) {
            fields.put(m.group(1), m.group(2));
        }
        return new Statistics(sessionId, fields);
    }

    private static double number(String v) {
        Matcher m = v == null ? null : Pattern.compile("^-?[0-9.]+").matcher(v);
        return m != null && m.find() ? Double.parseDouble(m.group()) : 0;
    }

    private static double millis(String v) {
        if (v == null || !v.matches("-?\\d+:\\d+:[0-9.]+")) {
            return 0;
        }
        String[] p = v.replace("-", "").split(":");
        double ms = (Integer.parseInt(p[0]) * 3600 + Integer.parseInt(p[1]) * 60 + Double.parseDouble(p[2])) * 1000;
        return v.startsWith("-") ? -ms : ms;
    }

    public long getSessionId() {
        return sessionId;
    }

    public int getVideoFrameNumber() {
        return videoFrameNumber;
    }

    public float getVideoFps() {
        return videoFps;
    }

    public float getVideoQuality() {
        return videoQuality;
    }

    public long getSize() {
        return size;
    }

    public double getTime() {
        return time;
    }

    public double getBitrate() {
        return bitrate;
    }

    public double getSpeed() {
        return speed;
    }
}

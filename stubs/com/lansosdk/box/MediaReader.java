// Stands in for the video SDK (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.box;

/** Media facts of one file, read with ffprobe on prepare(). */
public class MediaReader {
    private final String path;
    private FfmpegTool.Probe probe;
    public float vFrameRate;

    public MediaReader(String path) {
        this.path = path;
    }

    /** True when the file has a video or audio track. */
    public boolean prepare() {
        probe = FfmpegTool.probe(path);
        if (probe == null || (!probe.hasVideo && !probe.hasAudio)) {
            return false;
        }
        vFrameRate = probe.frameRate;
        return true;
    }

    public int getWidth() {
        return probe == null ? 0 : probe.width;
    }

    public int getHeight() {
        return probe == null ? 0 : probe.height;
    }

    public long getDurationUs() {
        return probe == null ? 0 : probe.durationUs;
    }

    public boolean hasAudio() {
        return probe != null && probe.hasAudio;
    }
}

// Stands in for the video SDK (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.videoeditor;

import com.lansosdk.box.FfmpegTool;

/** Media facts of one file, read with ffprobe on prepare(). */
public class MediaInfo {
    private final String path;
    private FfmpegTool.Probe probe;

    public MediaInfo(String path) {
        this.path = path;
    }

    /** True when the file has a video or an audio track. */
    public boolean prepare() {
        probe = FfmpegTool.probe(path);
        return probe != null && (probe.hasVideo || probe.hasAudio);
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

    public long getAudioTrackDurationUs() {
        return probe == null ? 0 : probe.audioDurationUs;
    }
}

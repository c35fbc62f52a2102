// Stands in for the video SDK (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.box;

/** A video input of the offline compositor: file, cut range, crop and volume. The file must be a readable video. */
public class LSOVideoOption {
    private final String path;
    private final FfmpegTool.Probe probe;
    private long cutStartUs;
    private long cutEndUs;
    private int cropX, cropY, cropWidth, cropHeight;
    private float audioVolume = 1f;

    public LSOVideoOption(String path) throws Exception {
        FfmpegTool.Probe p = FfmpegTool.probe(path);
        if (p == null || !p.hasVideo || p.picture) {
            throw new LSOFileNotSupportException("not a video: " + path);
        }
        this.path = path;
        this.probe = p;
        this.cutEndUs = p.durationUs;
    }

    public void setCutTimeStartAndEndUs(long startUs, long endUs) {
        if (startUs >= 0 && startUs < probe.durationUs) {
            cutStartUs = startUs;
        }
        cutEndUs = endUs > cutStartUs && endUs <= probe.durationUs ? endUs : probe.durationUs;
    }

    public void setCropRect(int x, int y, int width, int height) {
        cropX = x;
        cropY = y;
        cropWidth = width;
        cropHeight = height;
    }

    public void setAudioVolume(float volume) {
        this.audioVolume = volume;
    }

    public String getPath() {
        return path;
    }

    public long getCutStartUs() {
        return cutStartUs;
    }
}

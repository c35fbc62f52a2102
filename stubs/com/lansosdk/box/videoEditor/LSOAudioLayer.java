// Stands in for the video SDK (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.box.videoEditor;

/**
 * An audio layer of the editing player; it keeps every value set on it. The source lasts
 * originalDurationUs and is cut to [cutStart, cutEnd], which it shows for.
 */
public class LSOAudioLayer {
    final String path;
    private final long originalDurationUs;
    private long cutStartUs;
    private long cutEndUs;
    private long startTimeOfComp;
    private boolean looping;
    private float audioVolume = 1f;
    private Object tag;

    LSOAudioLayer(String path, long durationUs, long startTimeOfComp) {
        this.path = path;
        this.originalDurationUs = durationUs;
        this.cutEndUs = durationUs;
        this.startTimeOfComp = startTimeOfComp;
    }

    public long getOriginalDurationUs() {
        return originalDurationUs;
    }

    public long getStartTimeOfComp() {
        return startTimeOfComp;
    }

    public void setStartTimeOfComp(long us) {
        startTimeOfComp = Math.max(0, us);
    }

    public long getDisplayDurationUs() {
        return cutEndUs - cutStartUs;
    }

    public long getCutStartTimeUs() {
        return cutStartUs;
    }

    public long getCutEndTimeUs() {
        return cutEndUs;
    }

    public void setCutDurationUs(long startUs, long endUs) {
        startUs = Math.max(0, startUs);
        endUs = Math.min(originalDurationUs, endUs);
        if (endUs > startUs) {
            cutStartUs = startUs;
            cutEndUs = endUs;
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public float getAudioVolume() {
        return audioVolume;
    }

    public void setAudioVolume(float volume) {
        audioVolume = volume;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}

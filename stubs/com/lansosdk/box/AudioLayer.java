// Stands in for the video SDK (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.box;

/** An audio layer of the offline compositor: its file, start, looping and volume. */
public class AudioLayer {
    private final String path;
    private final long startTimeOfComp;
    private boolean looping;
    private float volume = 1f;

    public AudioLayer(String path, long startTimeOfComp) {
        this.path = path;
        this.startTimeOfComp = startTimeOfComp;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }
}

// Stands in for the video SDK (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.box;

/** An audio placed by player time; it keeps the values set on it. */
public class LSOAudio {
    private long startTimeFromPlayer;
    private long cutStartUs;
    private long cutEndUs;

    public long getStartTimeFromPlayer() {
        return startTimeFromPlayer;
    }

    public void setStartTimeFromPlayer(long us) {
        this.startTimeFromPlayer = us;
    }

    public long getCutStartUs() {
        return cutStartUs;
    }

    public long getCutEndUs() {
        return cutEndUs;
    }
}

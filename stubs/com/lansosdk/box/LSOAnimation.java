// Stands in for the video SDK (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.box;

/** An animation placed on a layer; it keeps its path, start and length. */
public class LSOAnimation {
    public static final long DEFAULT_DURATION_US = 1_000_000L;

    private final String path;
    private final long startTimeUs;
    private long displayDurationUs = DEFAULT_DURATION_US;

    public LSOAnimation(String path, long startTimeUs) {
        this.path = path;
        this.startTimeUs = startTimeUs;
    }

    /** Start within its layer. */
    public long getStartTimeUs() {
        return startTimeUs;
    }

    public long getDisplayDurationUs() {
        return displayDurationUs;
    }

    public void setDisplayDurationUs(long durationUs) {
        this.displayDurationUs = durationUs;
    }
}

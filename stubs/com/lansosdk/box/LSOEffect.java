// Stands in for the video SDK (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.box;

/** A clip effect placed on a layer at a composition time; it keeps every value set on it. */
public class LSOEffect {
    private static final long DEFAULT_DURATION_US = 3_000_000L;

    private final String path;
    private long startTimeOfComp;
    private long displayDurationUs = DEFAULT_DURATION_US;
    private Object tag;

    public LSOEffect(String path, long startTimeOfComp) {
        this.path = path;
        this.startTimeOfComp = startTimeOfComp;
    }

    public long getStartTimeOfComp() {
        return startTimeOfComp;
    }

    public void setStartTimeOfComp(long us) {
        this.startTimeOfComp = us;
    }

    public long getDisplayDurationUs() {
        return displayDurationUs;
    }

    public void setDisplayDurationUs(long us) {
        this.displayDurationUs = us;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}

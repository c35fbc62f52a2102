// Stands in for the video SDK's filters (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.LanSongFilter;

/** A filter a layer draws through; plain: it keeps its name and settings. */
public class LanSongFilter {
    private final String name;
    public boolean disableFilter;

    public LanSongFilter(String name) {
        this.name = name;
    }
}

// Stands in for the video SDK's filters (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.LanSongFilter;

public class LanSongBlurFilter extends LanSongFilter {
    private float blurFactor;

    public LanSongBlurFilter() {
        super("blur");
    }

    public void setBlurFactor(float factor) {
        blurFactor = factor;
    }
}

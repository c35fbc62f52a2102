// Stands in for the video SDK's filters (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.LanSongFilter;

public class LanSongContrastFilter extends LanSongFilter {
    public float minValue = 0f;
    public float maxValue = 4f;
    public float defaultValue = 1f;
    private float contrast = defaultValue;

    public LanSongContrastFilter() {
        super("contrast");
    }

    public void setContrast(float value) {
        contrast = value;
    }
}

// Stands in for the video SDK's filters (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.LanSongFilter;

public class LanSongSaturationFilter extends LanSongFilter {
    public float minValue = 0f;
    public float maxValue = 2f;
    public float defaultValue = 1f;
    private float saturation = defaultValue;

    public LanSongSaturationFilter() {
        super("saturation");
    }

    public void setSaturation(float value) {
        saturation = value;
    }
}

// Stands in for the video SDK's filters (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.LanSongFilter;

public class LanSongExposureFilter extends LanSongFilter {
    public float minValue = -10f;
    public float maxValue = 10f;
    public float defaultValue = 0f;
    private float exposure = defaultValue;

    public LanSongExposureFilter() {
        super("exposure");
    }

    public void setExposure(float value) {
        exposure = value;
    }
}

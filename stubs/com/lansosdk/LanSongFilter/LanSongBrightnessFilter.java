// Stands in for the video SDK's filters (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.LanSongFilter;

public class LanSongBrightnessFilter extends LanSongFilter {
    public float minValue = -1f;
    public float maxValue = 1f;
    public float defaultValue = 0f;
    private float brightness = defaultValue;

    public LanSongBrightnessFilter() {
        super("brightness");
    }

    public void setBrightness(float value) {
        brightness = value;
    }
}

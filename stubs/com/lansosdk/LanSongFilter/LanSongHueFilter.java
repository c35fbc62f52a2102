// Stands in for the video SDK's filters (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.LanSongFilter;

public class LanSongHueFilter extends LanSongFilter {
    public float minValue = 0f;
    public float maxValue = 360f;
    public float defaultValue = 0f;
    private float hue = defaultValue;

    public LanSongHueFilter() {
        super("hue");
    }

    public void setHue(float value) {
        hue = value;
    }
}

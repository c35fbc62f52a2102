// Stands in for the video SDK's filters (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.LanSongFilter;

public class LanSongSharpenFilter extends LanSongFilter {
    public float minValue = -4f;
    public float maxValue = 4f;
    public float defaultValue = 0f;
    private float sharpness = defaultValue;

    public LanSongSharpenFilter() {
        super("sharpen");
    }

    public void setSharpness(float value) {
        sharpness = value;
    }
}

// Stands in for the video SDK's filters (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.LanSongFilter;

public class LanSongWhiteBalanceFilter extends LanSongFilter {
    public float minTemperatureValue = 2000f;
    public float maxTemperatureValue = 8000f;
    public float defaultTemperatureValue = 5000f;
    private float temperature = defaultTemperatureValue;

    public LanSongWhiteBalanceFilter() {
        super("whitebalance");
    }

    public void setTemperature(float value) {
        temperature = value;
    }
}

// Stands in for the video SDK's filters (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.LanSongFilter;

import android.content.Context;

public class LanSongIFXproIIFilter extends LanSongFilter {
    public LanSongIFXproIIFilter(Context context, String name) {
        super(name);
    }
}

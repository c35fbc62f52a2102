// Stands in for the video SDK's filters (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.LanSongFilter;

import android.content.Context;

public class LanSongIFToasterFilter extends LanSongFilter {
    public LanSongIFToasterFilter(Context context, String name) {
        super(name);
    }
}

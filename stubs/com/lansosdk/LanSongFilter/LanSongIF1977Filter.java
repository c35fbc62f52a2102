// Stands in for the video SDK's filters (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.LanSongFilter;

import android.content.Context;

public class LanSongIF1977Filter extends LanSongFilter {
    public LanSongIF1977Filter(Context context, String name) {
        super(name);
    }
}

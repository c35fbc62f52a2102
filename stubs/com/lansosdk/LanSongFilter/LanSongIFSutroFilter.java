// Stands in for the video SDK's filters (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.LanSongFilter;

import android.content.Context;

public class LanSongIFSutroFilter extends LanSongFilter {
    public LanSongIFSutroFilter(Context context, String name) {
        super(name);
    }
}

// Stands in for the video SDK (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.box;

import android.os.Handler;
import android.os.Looper;

/** Receives LSOLog messages (what 604); nothing more is done with them. */
class LogHandler extends Handler {
    LogHandler(Looper looper) {
        super(looper);
    }
}

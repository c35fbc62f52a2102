// Stands in for the video SDK (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.MattingAPI;

/** Matting model state; no model ships, so it never finishes loading. */
public class LSOMattingAuth {
    public static boolean isLoadFinish() {
        return false;
    }
}

// Stands in for the video SDK (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.box.decoder;

/** Frame decoder of the renderer; plain and empty. */
public class FrameDecoder {
}

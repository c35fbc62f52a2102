// Stands in for the video SDK (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.box;

/** Options of one render view of the live layer renderer. */
public class LSORenderViewOption {
}

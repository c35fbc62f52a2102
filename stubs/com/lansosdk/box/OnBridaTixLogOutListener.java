// Stands in for the video SDK (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.box;

/** Log listener type kept by LSOLog; LSOLog never calls it. */
public interface OnBridaTixLogOutListener {
}

// Stands in for the video SDK (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.box;

public enum LSODataFormatType {
    NV12, NV21, RGBA, YUV420P
}

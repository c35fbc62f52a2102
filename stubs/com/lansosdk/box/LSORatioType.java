// Stands in for the video SDK (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.box;

public enum LSORatioType {
    RATIO_NONE, RATIO_ORIGINAL, RATIO_16_9, RATIO_9_16, RATIO_1_1, RATIO_4_3, RATIO_3_4, RATIO_2_1, RATIO_235_1,
    RATIO_185_1, RATIO_4_5, RATIO_6_7
}

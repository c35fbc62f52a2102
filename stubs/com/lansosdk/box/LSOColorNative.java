// Stands in for the video SDK (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.box;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Native colour-key matting of the renderer; plain: handles are counters, setters keep nothing,
 * a matted frame is the input texture, and the getters answer fixed defaults and bounds.
 */
public class LSOColorNative {
    private static final AtomicLong handles = new AtomicLong();

    public static long setupModel() {
        return handles.incrementAndGet();
    }

    public static void setupModel2(long handle, int thresholdProgram, int modelsProgram, int defaultParams) {
    }

    public static void releaseData(long handle) {
    }

    public static void releaseModelOnGPU(long handle) {
    }

    public static int mattingOneFrame(long handle, int width, int height, int textureId) {
        return textureId;
    }

    public static void setGreenMattingType(long handle, int type) {
    }

    public static int defaultMattingLevel() {
        return 1;
    }

    public static int greenMattingLevelDefault() {
        return 1;
    }

    public static void setMattingLevel(long handle, int level) {
    }

    public static void setMattingHoldRectPercent(long handle, float left, float top, float right, float bottom) {
    }

    public static void setYellowHold(long handle, boolean hold) {
    }

    public static void setBlendEnable(long handle, boolean enable) {
    }

    public static void setGreenMinThreshold(long handle, float value) {
    }

    public static void setGreenMaxThreshold(long handle, float value) {
    }

    public static void setBlueMinThreshold(long handle, float value) {
    }

    public static void setBlueMaxThreshold(long handle, float value) {
    }

    public static void setRedMinThreshold(long handle, float value) {
    }

    public static void setRedMaxThreshold(long handle, float value) {
    }

    public static float greenMinThresholdDefault() {
        return 0.3f;
    }

    public static float greenMinThresholdLower() {
        return 0.1f;
    }

    public static float greenMinThresholdUpper() {
        return 0.9f;
    }

    public static float greenMaxThresholdDefault() {
        return 0.6f;
    }

    public static float greenMaxThresholdLower() {
        return 0.1f;
    }

    public static float greenMaxThresholdUpper() {
        return 0.9f;
    }

    public static float blueMinThresholdDefault() {
        return 0.3f;
    }

    public static float blueMinThresholdLower() {
        return 0.1f;
    }

    public static float blueMinThresholdUpper() {
        return 0.9f;
    }

    public static float blueMaxThresholdDefault() {
        return 0.6f;
    }

    public static float blueMaxThresholdLower() {
        return 0.1f;
    }

    public static float blueMaxThresholdUpper() {
        return 0.9f;
    }

    public static float redMinThresholdDefault() {
        return 0.3f;
    }

    public static float redMinThresholdLower() {
        return 0.1f;
    }

    public static float redMinThresholdUpper() {
        return 0.9f;
    }

    public static float redMaxThresholdDefault() {
        return 0.6f;
    }

    public static float redMaxThresholdLower() {
        return 0.1f;
    }

    public static float redMaxThresholdUpper() {
        return 0.9f;
    }
}

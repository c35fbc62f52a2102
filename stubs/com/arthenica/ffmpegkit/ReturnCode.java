// Stand-in for ffmpeg-kit's return code (com.arthenica.ffmpegkit.ReturnCode): the exit value of the ffmpeg run.
package com.arthenica.ffmpegkit;

public class ReturnCode {
    private final int value;

    public ReturnCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

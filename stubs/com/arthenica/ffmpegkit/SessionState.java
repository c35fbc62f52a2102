// Stand-in for ffmpeg-kit's session state (com.arthenica.ffmpegkit.SessionState), same constants and order.
package com.arthenica.ffmpegkit;

public enum SessionState {
    CREATED, RUNNING, FAILED, COMPLETED
}

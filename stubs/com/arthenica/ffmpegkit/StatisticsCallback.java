// Stand-in for ffmpeg-kit's statistics callback (com.arthenica.ffmpegkit.StatisticsCallback).
package com.arthenica.ffmpegkit;

public interface StatisticsCallback {
    void apply(Statistics statistics);
}

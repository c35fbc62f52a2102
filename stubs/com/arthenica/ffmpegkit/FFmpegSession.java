// Stand-in for ffmpeg-kit's session (com.arthenica.ffmpegkit.FFmpegSession): one ffmpeg run, its arguments,
// state, times, return code and, when ffmpeg could not be run at all, the failure's stack trace.
package com.arthenica.ffmpegkit;

import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpegSession {
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    final String[] arguments;
    final FFmpegSessionCompleteCallback completeCallback;
    final LogCallback logCallback;
    final StatisticsCallback statisticsCallback;
    private final long sessionId = NEXT_ID.getAndIncrement();
    private final Date createTime = new Date();
    volatile Date startTime;
    volatile Date endTime;
    volatile SessionState state = SessionState.CREATED;
    volatile ReturnCode returnCode;
    volatile String failStackTrace;

    FFmpegSession(String[] arguments, FFmpegSessionCompleteCallback completeCallback, LogCallback logCallback,
                  StatisticsCallback statisticsCallback) {
        this.arguments = arguments;
        this.completeCallback = completeCallback;
        this.logCallback = logCallback;
        this.statisticsCallback = statisticsCallback;
    }

    public long getSessionId() {
        return sessionId;
    }

    public SessionState getState() {
        return state;
    }

    /** Null until the run has ended. */
    public ReturnCode getReturnCode() {
        return returnCode;
    }

    /** Milliseconds from start to end; 0 while running. */
    public long getDuration() {
        return startTime != null && endTime != null ? endTime.getTime() - startTime.getTime() : 0;
    }

    public String getCommand() {
        return String.join(" ", arguments);
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public String getFailStackTrace() {
        return failStackTrace;
    }
}

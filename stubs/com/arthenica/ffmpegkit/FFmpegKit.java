// Stand-in for ffmpeg-kit (com.arthenica.ffmpegkit.FFmpegKit): runs Debian's ffmpeg (/usr/bin/ffmpeg) for real on a
// worker thread. Its log lines go to the LogCallback with their level, its progress lines are parsed into
// Statistics, and the FFmpegSessionCompleteCallback gets the ended session. Like ffmpeg-kit's LGPL builds (no
// libx264), an mp4/mov output without a chosen video codec is encoded with ffmpeg's native mpeg4.
package com.arthenica.ffmpegkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpegKit {
    private static final Pattern LEVEL = Pattern.compile("\\[(panic|fatal|error|warning|info|verbose|debug|trace)\\] ");
    private static final List<String> VIDEO_CODEC_OPTIONS = Arrays.asList("-c:v", "-vcodec", "-codec:v", "-c", "-codec");
    /**
     * An unbounded cached pool lets any number of runs go at once, while ffmpeg-kit queues async
     * sessions on a pool sized by FFmpegKitConfig's async concurrency limit.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "ffmpeg-kit");
        t.setDaemon(true);
        return t;
    });

    public static FFmpegSession executeAsync(String command, FFmpegSessionCompleteCallback completeCallback,
                                             LogCallback logCallback, StatisticsCallback statisticsCallback) {
        return executeWithArgumentsAsync(parseArguments(command), completeCallback, logCallback, statisticsCallback);
    }

    public static FFmpegSession executeWithArgumentsAsync(String[] arguments, FFmpegSessionCompleteCallback completeCallback,
                                                          LogCallback logCallback, StatisticsCallback statisticsCallback) {
        FFmpegSession session = new FFmpegSession(arguments, completeCallback, logCallback, statisticsCallback);
        EXECUTOR.execute(() -> run(session));
        return session;
    }

    private static void run(FFmpegSession session) {
        session.startTime = new Date();
        session.state = SessionState.RUNNING;
        try {
            List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-hide_banner", "-loglevel", "level+info"));
            cmd.addAll(Arrays.asList(session.arguments));
            String output = cmd.get(cmd.size() - 1).toLowerCase();
            if (output.matches(".*\\.(mp4|mov|m4v)") && cmd.stream().noneMatch(VIDEO_CODEC_OPTIONS::contains)) {
                cmd.addAll(cmd.size() - 1, Arrays.asList("-c:v", "mpeg4"));
            }
            Process process = new ProcessBuilder(cmd).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            BufferedReader err = new BufferedReader(new InputStreamReader(process.getErrorStream(), StandardCharsets.UTF_8));
            StringBuilder line = new StringBuilder();
            for (int c = err.read(); c != -1; c = err.read()) {
                if (c != '\r' && c != '\n') {
                    line.append((char) c);
                } else if (line.length() > 0) {
                    deliver(session, line.toString());
                    line.setLength(0);
                }
            }
            if (line.length() > 0) {
                deliver(session, line.toString());
            }
            session.returnCode = new ReturnCode(process.waitFor());
            session.state = SessionState.COMPLETED;
        } catch (Exception e) {
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            session.failStackTrace = trace.toString();
            session.state = SessionState.FAILED;
        }
        session.endTime = new Date();
        if (session.completeCallback != null) {
            session.completeCallback.apply(session);
        }
    }

    private static void deliver(FFmpegSession session, String text) {
        Level level = Level.AV_LOG_INFO;
        Matcher m = LEVEL.matcher(text);
        if (m.find()) {
            level = Level.valueOf("AV_LOG_" + m.group(1).toUpperCase());
            text = text.substring(0, m.start()) + text.substring(m.end());
        }
        if (session.logCallback != null) {
            session.logCallback.apply(new Log(session.getSessionId(), level, text));
        }
        Statistics statistics = Statistics.parse(session.getSessionId(), text);
        if (statistics != null && session.statisticsCallback != null) {
            session.statisticsCallback.apply(statistics);
        }
    }

    /** Splits a command line at spaces; single or double quotes keep a part together. */
    private static String[] parseArguments(String command) {
        List<String> args = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        char quote = 0;
        for (char c : command.toCharArray()) {
            if (quote != 0 ? c == quote : c == '\'' || c == '"') {
                quote = quote != 0 ? 0 : c;
            } else if (c == ' ' && quote == 0) {
                if (current.length() > 0) {
                    args.add(current.toString());
                    current.setLength(0);
                }
            } else {
                current.append(c);
            }
        }
        if (current.length() > 0) {
            args.add(current.toString());
        }
        return args.toArray(new String[0]);
    }
}

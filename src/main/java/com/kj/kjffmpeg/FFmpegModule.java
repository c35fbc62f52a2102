/*
 * Weex module that exposes FFmpegKit to JavaScript. startCommand runs a command string taken from
 * the JSON argument. startVideoRate builds an argument list that changes playback speed. Both go
 * through runSession, which starts an asynchronous session and returns its start snapshot to
 * resultCallback. Completion, log and statistics events are then forwarded to the JS callbacks as
 * JSON objects built by the ToObj helpers. A failure before the session starts is reported to
 * completeCallback as an object with null session fields and an error message.
 */
package com.kj.kjffmpeg;

import com.alibaba.fastjson.JSONObject;
import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.FFmpegSessionCompleteCallback;
import com.arthenica.ffmpegkit.Log;
import com.arthenica.ffmpegkit.LogCallback;
import com.arthenica.ffmpegkit.Statistics;
import com.arthenica.ffmpegkit.StatisticsCallback;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Ffmpeg的使用
 */
public class FFmpegModule extends WXModule {

    /**
     * Expects the command under the key "command". The session runs asynchronously, so running
     * this on the UI thread does not block.
     */
    @JSMethod(uiThread = true)
    public void startCommand(JSONObject jsonObject,JSCallback completeCallback,JSCallback statisticsCallback,JSCallback resultCallback,JSCallback logCallback) {
        runSession(jsonObject, null, completeCallback, statisticsCallback, resultCallback, logCallback);
    }

    /**
     * Non-null arguments take priority, and jsonObject may then be null. Otherwise the "command"
     * string from jsonObject is executed.
     */
    private void runSession(JSONObject jsonObject,String[] arguments,JSCallback completeCallback,JSCallback statisticsCallback,JSCallback resultCallback,JSCallback logCallback) {
        try {
            FFmpegSessionCompleteCallback sessionCompleteCallback = new FFmpegSessionCompleteCallback(){

                @Override
                public void apply(FFmpegSession completedSession)
                {
                    JSONObject result = FFmpegSessionToObj(completedSession);
                    // invokeAndKeepAlive keeps each JS callback usable for repeat calls, which log
                    // and statistics events need because they fire many times per session.
                    if(completeCallback!=null)
                        completeCallback.invokeAndKeepAlive(result);
                    // CALLED WHEN SESSION IS EXECUTED
                }
            };
            LogCallback sessionLogCallback = new LogCallback(){

                @Override
                public void apply(Log log)
                {
                    JSONObject result = LogToObj(log);
                    if(logCallback!=null)
                        logCallback.invokeAndKeepAlive(result);
                }
            };
            StatisticsCallback sessionStatisticsCallback = new StatisticsCallback() {
                @Override
                public void apply(Statistics statistics) {
                    JSONObject result = StatisticsToObj(statistics);
                    if(statisticsCallback!=null)
                        statisticsCallback.invokeAndKeepAlive(result);
                }
            };
            FFmpegSession session = arguments != null
                    ? FFmpegKit.executeWithArgumentsAsync(arguments, sessionCompleteCallback, sessionLogCallback, sessionStatisticsCallback)
                    : FFmpegKit.executeAsync((String)jsonObject.get("command"), sessionCompleteCallback, sessionLogCallback, sessionStatisticsCallback);
            // This snapshot is taken right after the session is queued, so state and returnCode
            // usually show a session that has not finished.
            JSONObject sessionResult = FFmpegSessionToObj(session);
            if(resultCallback!=null)
                resultCallback.invokeAndKeepAlive(sessionResult);
        }
        catch (Exception ex)
        {
            // For example, a "command" value that is not a String throws a ClassCastException and
            // arrives here as an error object.
            JSONObject result = new JSONObject();
            result.put("sessionId",null);
            result.put("state",null);
            result.put("returnCode",null);
            result.put("error",ex.getLocalizedMessage());
            if(completeCallback!=null)
                completeCallback.invokeAndKeepAlive(result);
        }

    }

    @JSMethod(uiThread = true)
    public void startVideoRate(JSONObject jsonObject, JSCallback completeCallback,JSCallback statisticsCallback,JSCallback resultCallback,JSCallback logCallback){
        JSONObject result = new JSONObject();
        try {
            String filePath = (String) jsonObject.get("filePath");
            String savePath = (String) jsonObject.get("savePath");
            // The string value is halved: a positive input speeds up, and zero or a negative input
            // slows down. steps keeps the halved magnitude for the chaining step below. For
            // example, "1.4" gives rate 0.7.
            float rate = Float.parseFloat((String)jsonObject.get("rate"))/2;
            boolean slowDown = rate <= 0.0f;
            float steps = Math.abs(rate);

            float rateX = 0.6f;
            String speedVideo = "";
            String speedAudio = "";
            // Halving and doubling by 2 are exact in float, so the equality checks match the
            // listed values. "1.4" becomes 1.4 again, giving setpts=0.8*PTS and atempo=1.4, while
            // an unlisted "1.1" gives setpts=1.0*PTS and atempo=1.1. An input of 2 or more starts
            // from setpts=0.5*PTS and atempo=2.0.
            if (rate > 0.0f) {
                if (rate < 1.0f) {
                    rate *= 2.0f;
                    if (rate == 1.0f) {
                        rateX = 1.0f;
                    }
                    else if (rate == 1.2f) {
                        rateX = 0.9f;
                    }
                    else if (rate == 1.4f) {
                        rateX = 0.8f;
                    }
                    else if (rate == 1.6f) {
                        rateX = 0.7f;
                    }
                    else if (rate == 1.8f) {
                        rateX = 0.6f;
                    }
                    else {
                        rateX = 1.0f;
                    }

                    speedVideo = "setpts=" + rateX + "*PTS";
                    speedAudio = "atempo=" + rate;
                } else {
                    speedVideo = "setpts=0.5*PTS";
                    speedAudio = "atempo=2.0";
                }

            } else {
                // Mirror of the speed-up branch with the two filters swapped. "-1.4" gives
                // setpts=1.4*PTS and atempo=0.8. An input of -2 or less starts from setpts=2*PTS
                // and atempo=0.5.
                rate = -rate;
                if (rate < 1.0f) {
                    rate *= 2.0f;
                    if (rate == 1.0f) {
                        rateX = 1.0f;
                    }
                    else if (rate == 1.2f) {
                        rateX = 0.9f;
                    }
                    else if (rate == 1.4f) {
                        rateX = 0.8f;
                    }
                    else if (rate == 1.6f) {
                        rateX = 0.7f;
                    }
                    else if (rate == 1.8f) {
                        rateX = 0.6f;
                    }
                    else {
                        rateX = 1.0f;
                    }

                    speedVideo = "setpts=" + rate + "*PTS";
                    speedAudio = "atempo=" + rateX;
                } else {
                    speedVideo = "setpts=2*PTS";
                    speedAudio = "atempo=0.5";
                }
            }
            //当speed大于2时，需要调用多次atempo的地方, speed小于0.5对应倍数*2的情况
            if (steps > 1.0f) {
                String baseVideo = speedVideo;
                String baseAudio = speedAudio;
                while (steps >= 2.0f) {
                    speedVideo = speedVideo + "," + baseVideo;
                    speedAudio = speedAudio + "," + baseAudio;
                    steps /= 2.0f;
                }
                if (steps > 1.0f) {
                    // For a slowdown the leftover factor stretches video timestamps and inverts
                    // the tempo. For example, "-3" appends setpts=1.5*PTS and atempo=0.6666667 to
                    // the 2x slowdown base.
                    speedVideo = speedVideo + ",setpts=" + (slowDown ? steps : 1.0f / steps) + "*PTS";
                    speedAudio = speedAudio + ",atempo=" + (slowDown ? 1.0f / steps : steps);
                }
            }

            // Video and audio are filtered separately and mapped into the output. Because the
            // graph refers to [0:a], the input is expected to contain an audio stream.
            String[] arguments = new String[] {
                    "-i", String.valueOf(filePath),
                    "-filter_complex", "[0:v]" + speedVideo + "[v];[0:a]" + speedAudio + "[a]",
                    "-map", "[v]",
                    "-map", "[a]",
                    "-qscale", "6",
                    "-b", "512",
                    String.valueOf(savePath)
            };
            // Passes a null JSON object, so runSession takes the arguments path.
            runSession(null,arguments,completeCallback,statisticsCallback,resultCallback,logCallback);
        }
        catch (Exception ex)
        {
            result.put("sessionId",null);
            result.put("state",null);
            result.put("returnCode",null);
            result.put("error",ex.getLocalizedMessage());
            if(completeCallback!=null)
                completeCallback.invokeAndKeepAlive(result);
        }

    }

    /**
     * The message is stored under the key "meessage" exactly as spelled, which is the key JS
     * callers must read. An exception leaves the fields filled so far.
     */
    public JSONObject LogToObj(Log log)
    {
        JSONObject result = new JSONObject();
        try {
            result.put("sessionId",log.getSessionId());
            result.put("meessage",log.getMessage());
            result.put("level",log.getLevel().getValue());
        }
        catch (Exception ex)
        {

        }
        return result;
    }

    public JSONObject FFmpegSessionToObj(FFmpegSession session)
    {
        JSONObject result = new JSONObject();
        try {
            result.put("sessionId",session.getSessionId());
            // The state is sent as the enum's ordinal, so JS receives an integer position.
            // returnCode stays null until the session has one.
            result.put("state",session.getState().ordinal());
            result.put("returnCode",session.getReturnCode() != null ? session.getReturnCode().getValue() : null);
            result.put("duration",session.getDuration());
            result.put("command",session.getCommand());
            // Dates pass through dateToStr, which returns an empty string for a null date, such as
            // an end time that has not been reached yet.
            result.put("createTime",dateToStr(session.getCreateTime()));
            result.put("startTime",dateToStr(session.getStartTime()));
            result.put("endTime",dateToStr(session.getEndTime()));
            result.put("error",session.getFailStackTrace());
        }
        catch (Exception ex)
        {

        }
        return result;
    }

    public JSONObject StatisticsToObj(Statistics statistics)
    {
        JSONObject result = new JSONObject();
        try {
            result.put("sessionId",statistics.getSessionId());
            result.put("videoFrameNumber",statistics.getVideoFrameNumber());
            result.put("videoFps",statistics.getVideoFps());
            result.put("videoQuality",statistics.getVideoQuality());
            result.put("size",statistics.getSize());
            result.put("time",statistics.getTime());
            result.put("bitrate",statistics.getBitrate());
            result.put("speed",statistics.getSpeed());
        }
        catch (Exception ex)
        {

        }
        return result;
    }

    /**
     * A new SimpleDateFormat is built for each call, using the device's default time zone and
     * locale. Any formatting exception, including a null date, yields an empty string.
     */
    public  String dateToStr(Date date){
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return formatter.format(date);
        }
        catch (Exception ex)
        {
            return "";
        }
    }
}

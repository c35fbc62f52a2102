/*
 * Converts durations given in microseconds, milliseconds or seconds into clock strings, and
 * converts epoch milliseconds to and from dated text. Each duration method splits its total into
 * whole seconds, minutes and hours with integer division and remainder. It prints "mm:ss" when the
 * hour count is zero and "hh:mm:ss" otherwise; usToSecond2 always prints hours, and generateTimeCn
 * uses Chinese unit characters and adds hundredths. The methods share no state, and the date
 * methods build a new SimpleDateFormat on every call, so no formatter instance is shared between
 * callers.
 */
package com.bridatix.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 时间转换
 */

public class EditorTimeUtil {

    /**
     * 微秒转为 分:秒 或 时:分:秒，不足一秒的部分按十毫秒四舍五入进位
     *
     * @param us 微秒
     * @return 格式化后的时间
     */
    public static String generateTime(long us) {
        // Parts below one millisecond are dropped here, so 1,999 µs becomes 1 ms.
        long ms = us / 1000;
        //秒
        int totalSeconds = (int) (ms / 1000);
        int seconds = totalSeconds % 60;
        //分钟
        int totalMinutes = totalSeconds / 60;
        int minutes = totalMinutes % 60;
        //小时
        int hours = totalMinutes / 60;

        // The remainder below one second becomes hundredths, rounded, and only that rounding
        // decides the carry, since the hundredths are not printed. For 59,996,000 µs, ms is
        // 59,996, seconds is 59 and minutes is 0. The remainder of 996 gives 99.6, which rounds to
        // 100, so seconds becomes 60, rolls to 0 and minutes becomes 1, giving "01:00".
        float centiseconds = Math.round((ms - seconds * 1000 - minutes * 60 * 1000 - hours * 60 * 60 * 1000) * 1.0f / 10f);
        // centiseconds reaches 100 only when the remainder is at least 995 ms. The extra second is then
        // carried into minutes and hours below.
        if (centiseconds == 100) {
            seconds++;
        }
        if (seconds == 60) {
            seconds = 0;
            minutes++;
        }
        if (minutes == 60) {
            hours++;
            minutes = 0;
        }


        if (hours == 0) {
            return String.format("%02d:%02d", minutes, seconds);
        } else {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }
    }

    /**
     * 微秒转为 00分00秒00 或 00时00分00秒00，精确到十毫秒
     *
     * @param us 微秒
     * @return 格式化后的时间
     */
    public static String generateTimeCn(long us) {
        long ms = us / 1000;
        //秒
        int totalSeconds = (int) (ms / 1000);
        int seconds = totalSeconds % 60;
        //分钟
        int totalMinutes = totalSeconds / 60;
        int minutes = totalMinutes % 60;
        //小时
        int hours = totalMinutes / 60;

        // Same rounding as generateTime, but the hundredths are printed. For 125,344,000 µs, ms is
        // 125,344, seconds is 5 and minutes is 2. The remainder of 344 gives 34.4, which rounds to
        // 34, so the result is "02分05秒34".
        float centiseconds = Math.round((ms - seconds * 1000 - minutes * 60 * 1000 - hours * 60 * 60 * 1000) * 1.0f / 10f);
        // On a carry the hundredths reset to 0, so the printed field never reads 100.
        if (centiseconds == 100) {
            seconds++;
            centiseconds=0;
        }
        if (seconds == 60) {
            seconds = 0;
            minutes++;
        }
        if (minutes == 60) {
            hours++;
            minutes = 0;
        }


        if (hours == 0) {
            return String.format("%02d分%02d秒%02d", minutes, seconds,(int)centiseconds);
        } else {
            return String.format("%02d时%02d分%02d秒%02d", hours, minutes, seconds,(int)centiseconds);
        }
    }


    /**
     * 获取（时：）分：秒
     *
     * @param second 秒
     * @return 格式化后的时间
     */
    public static String secondFormat(int second) {
        //秒
        int seconds = second % 60;
        //分钟
        int totalMinutes = second / 60;
        // For 3,725 s, seconds is 5, total minutes is 62, minutes is 2 and hours is 1, giving
        // "01:02:05". Below 3,600 s the hour field is left out.
        int minutes = totalMinutes % 60;
        //小时
        int hours = totalMinutes / 60;
        if (hours == 0) {
            return String.format("%02d:%02d", minutes, seconds);
        } else {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }
    }

    /**
     * Same split as secondFormat but in long arithmetic, so no narrowing cast is applied. Leftover
     * milliseconds are truncated, not rounded: 61,999 ms gives "01:01".
     */
    public static String msToSecond(long ms) {
        //秒
        long totalSeconds = (ms / 1000);
        long seconds = totalSeconds % 60;
        //分钟
        long totalMinutes = totalSeconds / 60;
        long minutes = totalMinutes % 60;
        //小时
        long hours = totalMinutes / 60;
        if (hours == 0) {
            return String.format("%02d:%02d", minutes, seconds);
        } else {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }
    }

    /**
     * 微秒转为 分:秒 或 时:分:秒
     *
     * @param us 微秒
     * @return 格式化后的时间
     */
    public static String usToSecond(long us) {

        // Unlike generateTime, the fraction of a second is truncated, so 59,996,000 µs gives
        // "00:59" here rather than "01:00".
        long ms = us / 1000;
        //秒
        int totalSeconds = (int) (ms / 1000);
        int seconds = totalSeconds % 60;
        //分钟
        int totalMinutes = totalSeconds / 60;
        int minutes = totalMinutes % 60;
        //小时
        int hours = totalMinutes / 60;

        if (hours == 0) {
            return String.format("%02d:%02d", minutes, seconds);
        } else {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }

    }

    /**
     * 微秒转为 时:分:秒
     *
     * @param us 微秒
     * @return 格式化后的时间
     */
    public static String usToSecond2(long us) {

        long ms = us / 1000;
        //秒
        int totalSeconds = (int) (ms / 1000);
        int seconds = totalSeconds % 60;
        //分钟
        int totalMinutes = totalSeconds / 60;
        int minutes = totalMinutes % 60;
        //小时
        int hours = totalMinutes / 60;

        if (seconds == 60) {
            minutes = 1;
        }
        if (minutes == 60) {
            hours++;
            minutes = 0;
        }

        // The hour field is printed even when zero: 90,000,000 µs gives "00:01:30".
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);

    }


    /**
     * Same split as secondFormat, but the minute remainder is taken only in the hour branch: 125 s
     * gives "02:05".
     */
    public static String formatSecond(int totalSeconds) {
        //秒
        int seconds = totalSeconds % 60;
        //分钟
        int totalMinutes = totalSeconds / 60;
        //小时
        int hours = totalMinutes / 60;
        if (hours == 0) {
            return String.format("%02d:%02d", totalMinutes, seconds);
        } else {
            return String.format("%02d:%02d:%02d", hours, totalMinutes % 60, seconds);

        }
    }

    /**
     * yyyyMMddHHmmss
     *
     * @param milliseconds 毫秒时间戳
     * @return 格式化后的时间
     */
    public static String formatCurrentTime(long milliseconds) {
        // format(Object) accepts the Number and reads it as epoch milliseconds in the default time
        // zone. The pattern has no separators, so fourteen digits come out.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        return formatter.format(milliseconds);
    }

    /**
     * yyyy.MM.dd HH:mm-ss
     *
     * @param milliseconds 毫秒时间戳
     * @return 格式化后的时间
     */
    public static String formatTime(long milliseconds) {
        // The pattern puts a hyphen between minutes and seconds. stringToTime parses the same
        // pattern, so the two round-trip at one-second resolution.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm-ss");
        return formatter.format(milliseconds);
    }

    /**
     * yyyy.MM.dd HH:mm-ss
     *
     * @param milliseconds 格式化的时间字符串
     * @return 毫秒时间戳，解析失败返回0
     */
    public static long stringToTime(String milliseconds) {
        // Stays 0 when parsing throws ParseException, and 0 is then the returned value; the stack
        // trace is printed and nothing is rethrown.
        long currentTime = 0;
        SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy.MM.dd HH:mm-ss");

        try {
            java.util.Date date = myFmt2.parse(milliseconds);
            currentTime = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return currentTime;
    }
}

/*
 * Turns timestamps and durations into short Chinese display strings: remaining-time labels,
 * countdowns, dates labelled today or tomorrow, lesson ranges and clock times. Timestamps in
 * seconds, milliseconds or finer units are normalised to 13-digit milliseconds by toMillSec before
 * being read through the device's default Calendar, so callers may pass any of these. Several
 * methods return the empty default string for non-positive inputs.
 */
package com.base.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * 根据时间戳获取格式化后的时间
 */
public class TimeUtils {
    private static final String TIME_DEFAULT_STRING = "";
    private static final String MINUTE = "分钟";
    private static final String HOUR = "小时";
    private static final String TODAY = "今天";
    private static final String TOMORROW = "明天";
    private static final String YESTODAY = "昨天";

    private static final String YEAR = "年";
    private static final String MONTH = "月";
    private static final String DAY = "日";
    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日HH:mm",
            Locale.CHINESE);

    /**
     * @param time 毫秒
     */
    public static String getTimeLeft(long time) {
        // Milliseconds become whole minutes by truncation, so anything under 60000 ms gives 0 and
        // thus the default string.
        long tMin = time / 1000 / 60;
        return getTimeLeft((int) tMin, null);
    }

    public static String getTimeLeftWithMinutes(int minutes) {
        return getTimeLeft(minutes, null);
    }

    /**
     * Picks the largest unit that fits and truncates: 45 gives 45 minutes, 150 gives 2 hours, 1500
     * gives 1 day (25 hours / 24).
     */
    public static String getTimeLeft(int minutes, String timeDefaultStr) {
        if (minutes <= 0) {
            // A null or empty fallback is replaced by the empty default.
            return TextUtils.isEmpty(timeDefaultStr) ? TIME_DEFAULT_STRING : timeDefaultStr;
        }
        if (minutes < 60) {
            return String.valueOf(minutes) + MINUTE;
        }
        int hour = minutes / 60;
        if (hour < 24) {
            return String.valueOf(hour) + HOUR;
        }
        int day = hour / 24;
        return String.valueOf(day) + "天";
    }

    // 剩余时间
    public static String getLastTime(long lastTime) {
        // Times already past yield null rather than a string, so callers must check.
        if (lastTime <= System.currentTimeMillis()) {
            return null;
        }
        // Remaining whole seconds; fields are not zero-padded, so 3725 seconds renders as 1:2:5
        // after the prefix.
        long time = (lastTime - System.currentTimeMillis()) / 1000;
        if (time < 60) {
            return "还剩00:00:" + time;
        } else if (time / 60 < 60) {
            long min = time / 60;
            long sec = (time - 60 * min) % 60;
            return "还剩00:" + min + ":" + sec;
        } else if (time / 3600 < 24) {
            long hour = time / 60 / 60;
            long min = (time - hour * 60 * 60) / 60;
            long sec = (time - 60 * min) % 60;
            return "还剩" + hour + ":" + min + ":" + sec;
        } else {
            long day = time / 60 / 60 / 24;
            long hour = (time - day * 60 * 60 * 24) / 3600;
            long min = (time - (day * 24 + hour) * 3600) / 60;
            // Subtracting only the minutes still leaves whole hours and days, which are multiples
            // of 60 seconds, so the modulo yields the seconds field.
            long sec = (time - 60 * min) % 60;
            return "还剩" + day + "天" + hour + ":" + min + ":" + sec;
        }
    }

    /**
     * 格式化时间
     *
     * @param time 单位毫秒
     */
    public static String formatTime(long time) {
        return formatTime(time, false, false);
    }

    /**
     * 格式化时间，不包括小时和分钟
     *
     * @param time 单位毫秒
     */
    public static String formatTimeWithoutHourAndMin(long time) {
        return formatTime(time, true, false);
    }

    /**
     * 格式化时间
     *
     * @param time 单位毫秒
     */
    public static String formatTime(long time, final boolean withoutHourAndMin,
                                    final boolean isCurent) {
        if (time <= 0) {
            return TIME_DEFAULT_STRING;
        }
        Calendar mCalendar = Calendar.getInstance();
        int nowYear = mCalendar.get(Calendar.YEAR);
        int nowMonth = mCalendar.get(Calendar.MONTH) + 1;
        int nowDay = mCalendar.get(Calendar.DATE);

        long targetTime = toMillSec(time);// 将目标时间转化为13位毫秒的时间戳

        Calendar mCalendarTarget = Calendar.getInstance();
        mCalendarTarget.setTimeInMillis(targetTime);
        int targetYear = mCalendarTarget.get(Calendar.YEAR);
        int targetMonth = mCalendarTarget.get(Calendar.MONTH) + 1;
        int targetDay = mCalendarTarget.get(Calendar.DATE);
        int hour = mCalendarTarget.get(Calendar.HOUR_OF_DAY);
        int minute = mCalendarTarget.get(Calendar.MINUTE);

        // Tomorrow is derived by cloning now and adding one day, so month and year rollovers are
        // handled by Calendar.
        Calendar mCalendarTomorrow = (Calendar) mCalendar.clone();
        mCalendarTomorrow.add(Calendar.DATE, 1);

        String timeString = TIME_DEFAULT_STRING;
        try {
            // When isCurent is true both relative labels are skipped and the month-day form is
            // always used; e.g. today at 09:05 gives 今天 09:05 normally but 5月1日 09:05 with
            // isCurent on the first of May.
            if (nowYear == targetYear && nowMonth == targetMonth && nowDay == targetDay && !isCurent) {
                if (withoutHourAndMin) {
                    timeString = TODAY;
                } else
                    timeString = TODAY
                            + " "
                            + String.format("%02d:%02d",
                            hour, minute);
            } else if (mCalendarTomorrow.get(Calendar.YEAR) == targetYear
                    && mCalendarTomorrow.get(Calendar.DAY_OF_YEAR) == mCalendarTarget
                    .get(Calendar.DAY_OF_YEAR)
                    && !isCurent) {
                // Tomorrow is matched on both the year and the day-of-year of the next day.
                if (withoutHourAndMin) {
                    timeString = TOMORROW;
                } else
                    timeString = TOMORROW
                            + " "
                            + String.format("%02d:%02d",
                            hour, minute);
            } else {
                if (withoutHourAndMin) {
                    timeString = targetMonth + MONTH
                            + targetDay + DAY;
                } else
                    timeString = targetMonth + MONTH
                            + targetDay + DAY
                            + " "
                            + String.format("%02d:%02d",
                            hour, minute);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalFormatException e) {
            e.printStackTrace();
        }

        return timeString;
    }

    // 如 5月1日 11:00~12:00
    public static String formatLessonTime(long startTime, long endTime) {
        // Swapping keeps the range ordered, so the start supplies the date and the end supplies
        // only its hour and minute, even if the end falls on another day.
        if (startTime > endTime) {
            long tt = startTime;
            startTime = endTime;
            endTime = tt;
        }
        Calendar mCalendarTarget = Calendar.getInstance();
        mCalendarTarget.setTimeInMillis(toMillSec(endTime));
        int endHour = mCalendarTarget.get(Calendar.HOUR_OF_DAY);
        int endMinute = mCalendarTarget.get(Calendar.MINUTE);
        // isCurent is true so the start always shows its month and day rather than today or
        // tomorrow.
        return formatTime(startTime, false, true) + "~" + String.format("%02d:%02d", endHour, endMinute);
    }

    /**
     * 格式化时间，不包括年月日
     */
    public static String formatTimeWithoutDate(long time) {
        if (time <= 0) {
            return TIME_DEFAULT_STRING;
        }

        long targetTime = toMillSec(time);// 将目标时间转化为13位毫秒的时间戳

        Calendar mCalendarTarget = Calendar.getInstance();
        mCalendarTarget.setTimeInMillis(targetTime);
        int hour = mCalendarTarget.get(Calendar.HOUR_OF_DAY);
        int minute = mCalendarTarget.get(Calendar.MINUTE);

        // 强制使用2位数字格式，避免出现10：1
        return String.format("%02d:%02d", hour, minute);
    }

    /**
     * 单位秒
     */
    public static String getHourMin(long time) {
        // Takes seconds; e.g. 3725 gives 1小时2分钟, dropping the remaining 5 seconds.
        return time / 3600 + "小时" + time % 3600 / 60 + "分钟";
    }

    public static String sec2MMSS(long time) {
        if (time <= 0) {
            return "00:00";
        }
        // Only seconds are zero-padded; minutes grow past 59, so 3725 gives 62:05.
        return time / 60 + ":" + (time % 60 < 10 ? "0" + time % 60 : time % 60);
    }

    // 返回13位毫秒的时间戳
    private static long toMillSec(long timestamp) {
        String timestampStr = String.valueOf(timestamp);
        int length = timestampStr.length();

        long result;
        // diff counts the missing digits against 13: a 10-digit seconds value such as 1500000000
        // gets diff 3 and is multiplied by 1000, while a 16-digit value gets diff -3 and is
        // divided by 1000.
        int diff = 13 - length;
        if (diff > 0) {// 不足13位，如10位秒级时间戳
            result = (long) (timestamp * Math.pow(10, diff));
        } else {// 13位及以上，如16位时间戳
            result = (long) (timestamp / Math.pow(10, -diff));
        }
        return result;
    }

}

package com.ixvimex.commonsdk.base.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 根据毫秒时间戳获取格式化后的时间. All results use the device's time zone.
 */
public class TimeUtils {

    /**
     * Relative form of com.base.util.TimeUtils: "今天 09:05", "明天 09:05", otherwise "5月1日 09:05".
     * Zero or negative gives "".
     *
     * @param time 单位毫秒
     */
    public static String formatTime(long time) {
        return com.base.util.TimeUtils.formatTime(time);
    }

    /**
     * For example "2024-05-01".
     */
    public static String getYYYMMDD(long time) {
        return timeFormat(time, "yyyy-MM-dd");
    }

    /**
     * For example "2024-05-01 09:05".
     */
    public static String getYYYMMDDHHMM(long time) {
        return timeFormat(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * For example "2024/05/01 09:05".
     */
    public static String getYYYMMDDHHMM_(long time) {
        return timeFormat(time, "yyyy/MM/dd HH:mm");
    }

    /**
     * Formats a millisecond time with a SimpleDateFormat pattern, such as "yyyy-MM-dd HH:mm:ss".
     */
    public static String timeFormat(long time, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        return format.format(new Date(time));
    }

    /**
     * First millisecond of the month: 00:00:00.000 on day 1.
     *
     * @param month 1 to 12
     */
    public static long getYearMonthOfStart(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1, 0, 0, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Last millisecond of the month: 23:59:59.999 on its last day, one millisecond before the next
     * month's start.
     *
     * @param month 1 to 12
     */
    public static long getYearMonthOfEnd(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1, 0, 0, 0);
        calendar.add(Calendar.MONTH, 1);
        return calendar.getTimeInMillis() - 1;
    }

    /**
     * For example "05-01 09:05".
     */
    public static String getMMDDhhmm(long time) {
        return timeFormat(time, "MM-dd HH:mm");
    }

    /**
     * For example "05月01日".
     */
    public static String timesMMDD(long time) {
        return timeFormat(time, "MM月dd日");
    }

    /**
     * timesMMDD of a millisecond time written as a string.
     */
    public static String timesMMDD(String time) {
        return timesMMDD(Long.parseLong(time));
    }

    /**
     * For example "2024-05-01", of a millisecond time written as a string.
     */
    public static String getYYMMDD(String time) {
        return getYYYMMDD(Long.parseLong(time));
    }

    /**
     * The weekday, "周一" to "周日".
     */
    public static String changeweekOne(long time) {
        return timeFormat(time, "EEE");
    }

    /**
     * changeweekOne of a millisecond time written as a string.
     */
    public static String changeweek(String time) {
        return changeweekOne(Long.parseLong(time));
    }

    /**
     * Whether a millisecond time written as a string falls on today.
     */
    public static boolean isToday(String time) {
        return getYYYMMDD(Long.parseLong(time)).equals(getYYYMMDD(System.currentTimeMillis()));
    }

    /**
     * Whether today's time "HH:mm" has passed.
     */
    public static boolean isExpiredTime(String hhmm) {
        return hhmm.compareTo(timeFormat(System.currentTimeMillis(), "HH:mm")) <= 0;
    }

    /**
     * The hour of the day, 0 to 23.
     */
    public static int getHourDate() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }
}

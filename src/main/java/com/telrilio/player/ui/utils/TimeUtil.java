/*
 * Formats a millisecond duration as clock text, H:MM:SS when it reaches an hour and MM:SS
 * otherwise.
 */
package com.telrilio.player.ui.utils;

import java.util.Formatter;

public class TimeUtil {

  public static String getStringForTime(StringBuilder stringBuilder, Formatter formatter, long timeMs) {
    // Rounds to the nearest second: 3,725,400 ms becomes 3725 s and prints 1:02:05, while 59,600
    // ms rounds up to 60 s and prints 01:00.
    int totalSeconds = (int) Math.round(timeMs / 1000.0);
    int seconds = totalSeconds % 60;
    int minutes = (totalSeconds / 60) % 60;
    int hours = totalSeconds / 3600;
    // The formatter is expected to write into this builder; clearing it first makes toString
    // return only this time, not earlier output.
    stringBuilder.setLength(0);
    return hours > 0 ?
        formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() :
        formatter.format("%02d:%02d", minutes, seconds).toString();
  }
}

/*
 * Holds one day's clock-in entry: a day string, a time stored as a long, and an int status code.
 * The static codes 0, 1 and 2 are plain mutable ints, not final constants.
 */
package com.evrinix.module_initiation.bean;

public class InitiationClientPunchClockDto {
    public static int FINISH = 2;
    public static int UNLOCK = 0;
    public static int UN_PUNCH_CLOCK = 1;
    private String day;
    private long punchClockTime;
    private int status;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public long getPunchClockTime() {
        return punchClockTime;
    }

    public void setPunchClockTime(long punchClockTime) {
        this.punchClockTime = punchClockTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

/*
 * Holds five nullable strings: a count for each of days one to three and a rhythm count for days
 * two and three only. Each field is read and written through its own getter and setter with no
 * checks, so a value stays null until set.
 */
package com.evrinix.module_write.readwrite.bean;

public class AllShowInfo {
    private String dayOneNum;
    private String dayTwoNum;
    private String dayThreeNum;
    /**
     * Rhythm counts exist for days two and three only; day one has none.
     */
    private String dayTwoRhythmNum;
    private String dayThreeRhythmNum;

    public String getDayTwoRhythmNum() {
        return dayTwoRhythmNum;
    }

    public void setDayTwoRhythmNum(String dayTwoRhythmNum) {
        this.dayTwoRhythmNum = dayTwoRhythmNum;
    }

    public String getDayThreeRhythmNum() {
        return dayThreeRhythmNum;
    }

    public void setDayThreeRhythmNum(String dayThreeRhythmNum) {
        this.dayThreeRhythmNum = dayThreeRhythmNum;
    }

    public String getDayOneNum() {
        return dayOneNum;
    }

    public void setDayOneNum(String dayOneNum) {
        this.dayOneNum = dayOneNum;
    }

    public String getDayTwoNum() {
        return dayTwoNum;
    }

    public void setDayTwoNum(String dayTwoNum) {
        this.dayTwoNum = dayTwoNum;
    }

    public String getDayThreeNum() {
        return dayThreeNum;
    }

    public void setDayThreeNum(String dayThreeNum) {
        this.dayThreeNum = dayThreeNum;
    }
}

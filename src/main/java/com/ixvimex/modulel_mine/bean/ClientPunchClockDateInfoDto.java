/*
 * Describes one day in the clock-in calendar. It holds a course id, the clock-in time, an Integer
 * status code, the day of the month, and the lesson and level names. It also has a selection flag
 * that starts false. AllClockInRecordBean holds a list of these.
 */
package com.ixvimex.modulel_mine.bean;

public class ClientPunchClockDateInfoDto {
    /**
     * These codes are static but not final, so any code can reassign them. Comparing one with the
     * Integer status unboxes status, which throws NullPointerException if status is null.
     */
    public static int UN_PUNCH_CLOCK = 1;
    public static int FINISH = 2;
    public static int FIXUPED_PUNCH_CLOCK = 3;   //补卡

    int id; //课程id
    long punchClockTime; //打卡时间
    Integer status;
    /**
     * Starts at -99, not 0, until setMonthDay is called.
     */
    int monthDay = -99;

    private String courseLessonName;  //课程名称
    private String courseLevelName; //课程级别中文名称，比如精英一级

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    private boolean isSelect = false;



    public int getMonthDay() {
        return monthDay;
    }

    public void setMonthDay(int monthDay) {
        this.monthDay = monthDay;
    }

    public int getId() {
        return id;
    }

    /**
     * Takes an Integer but stores an int, so passing null throws NullPointerException on unboxing.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public long getPunchClockTime() {
        return punchClockTime;
    }

    public void setPunchClockTime(long punchClockTime) {
        this.punchClockTime = punchClockTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }





    public String getCourseLessonName() {
        return courseLessonName;
    }

    public void setCourseLessonName(String courseLessonName) {
        this.courseLessonName = courseLessonName;
    }

    public String getCourseLevelName() {
        return courseLevelName;
    }

    public void setCourseLevelName(String courseLevelName) {
        this.courseLevelName = courseLevelName;
    }

    @Override
    public String toString() {
        return "ClientPunchClockDateInfoDto{" +
                "id=" + id +
                ", punchClockTime=" + punchClockTime +
                ", status=" + status +
                ", monthDay=" + monthDay +
                ", isSelect=" + isSelect +
                ", courseLessonName='" + courseLessonName + '\'' +
                ", courseLevelName='" + courseLevelName + '\'' +
                '}';
    }
}

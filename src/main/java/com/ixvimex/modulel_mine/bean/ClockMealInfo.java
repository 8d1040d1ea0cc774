/*
 * Bean for one clock-in course package. It holds a module id and code, a name, an image, the open
 * and clock-end times, and an int status that getStatusDesc turns into a display label.
 */
package com.ixvimex.modulel_mine.bean;

public class ClockMealInfo {
    private int courseModuleId;
    private String name;
    private int status;
    private String imageUrl;

    /**
     * Maps STATUS_WAIT (0), STATUS_PROCESSING (1) and STATUS_FINISH (2) to their Chinese labels.
     * Any other value, such as 3 or -1, yields an empty string instead of throwing. An unset
     * status is 0, so it reads as the waiting label.
     */
    public String getStatusDesc(){
        if(status == STATUS_WAIT){
            return "待开始";
        }else if(status == STATUS_PROCESSING){
            return "进行中";
        }else if(status == STATUS_FINISH){
            return "已完成";
        }else{
            return "";
        }
    }
    private long openClassTime;
    private long clockEndTime;
    private String courseModuleCode;

    public int getCourseModuleId() {
        return courseModuleId;
    }

    public void setCourseModuleId(int courseModuleId) {
        this.courseModuleId = courseModuleId;
    }

    public long getOpenClassTime() {
        return openClassTime;
    }

    public void setOpenClassTime(long openClassTime) {
        this.openClassTime = openClassTime;
    }

    public long getClockEndTime() {
        return clockEndTime;
    }

    public void setClockEndTime(long clockEndTime) {
        this.clockEndTime = clockEndTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    public String getCourseModuleCode() {
        return courseModuleCode;
    }

    public void setCourseModuleCode(String courseModuleCode) {
        this.courseModuleCode = courseModuleCode;
    }
    /**
     * These are the status codes read by getStatusDesc. They are final, unlike the status
     * constants in ClientPunchClockDateInfoDto.
     */
    public static final int STATUS_WAIT =0;
    public static final int STATUS_PROCESSING =1;
    public static final int STATUS_FINISH =2;

}

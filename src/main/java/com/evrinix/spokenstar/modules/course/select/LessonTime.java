/*
 * One bookable time slot, with its start and end times, its sort order, its id and a preformatted
 * time-range string.
 */
package com.evrinix.spokenstar.modules.course.select;

import java.io.Serializable;

/**
 * 可预约时间
 */
public class LessonTime implements Serializable {

    /**
     * startTime : 09:00
     * endTime : 09:55
     * sortOrder : 1
     * id : 9
     * timeStr : 09:00-09:55
     */

    public String startTime;
    public String endTime;
    public int sortOrder;
    public int id;
    public String timeStr;
}

/*
 * Serializable course introduction entry with level, names, video and cover URLs, passed between
 * screens as an intent extra.
 */
package com.evrinix.spokenstar.modules.main.introduction;

import java.io.Serializable;

public class CourseIntroduction implements Serializable {
    public String summaryUrl;
    public String summaryCoverUrl;
    public String courseLevel;
    public String courseName;
    public String courseLevelName;
}

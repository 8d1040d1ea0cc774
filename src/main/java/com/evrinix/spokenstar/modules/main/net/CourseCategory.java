/*
 * Serializable description of one course: its level key, level name, display name, cover link and
 * numeric id. The LEVERL_ constants are the three level strings.
 */
package com.evrinix.spokenstar.modules.main.net;

import java.io.Serializable;

public class CourseCategory implements Serializable {

    /**
     * Three level keys: primary, intermediate and advanced.
     */
    public static final String LEVERL_PRIMARY = "primary";
    public static final String LEVERL_INTERMEDIATE = "intermediate";
    public static final String LEVERL_ADVANCED = "advanced";

    public String courseLevel;//primary rank name
    public String courseLevelName;//Level1
    public String name;//课程名称
    public String coverUrl;//封面链接

    public int id;
}

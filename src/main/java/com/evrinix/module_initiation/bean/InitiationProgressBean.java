/*
 * Serializable record of a lesson's progress: four Integer step flags preset to 0, a status,
 * teacher and lesson names, two FileResource files, lesson and module ids, and a stage number
 * starting at 1. WAIT_UNLOCK through FINISH are String codes "0" to "5", while status is an
 * Integer.
 */
package com.evrinix.module_initiation.bean;

import com.ixvimex.commonsdk.base.entry.FileResource;

import java.io.Serializable;

public class InitiationProgressBean implements Serializable {
    public Integer isLook = 0;
    public Integer isRead = 0;
    public Integer isPlay = 0;
    public Integer isReport = 0;
    public String tchName;
    public String courseLessonName;
    /**
     * Null until set, unlike the four flags above it.
     */
    public Integer status;
    public FileResource coursewareFile;
    public FileResource previewFile;
    //当前课程id
    public String courseLessonId;
    //当前课程类型
    public String courseModuleId;
    public static String WAIT_UNLOCK = "0";
    public static String WAIT_LOOK = "1";
    public static String WAIT_READ = "2";
    public static String WAIT_PLAY = "3";
    public static String WAIT_REPORT = "4";
    public static String FINISH = "5";

    public int wowStage = 1;

    /**
     * Prints every field except courseModuleId.
     */
    @Override
    public String toString() {
        return "InitiationProgressBean{" +
                "isLook=" + isLook +
                ", isRead=" + isRead +
                ", isPlay=" + isPlay +
                ", isReport=" + isReport +
                ", tchName='" + tchName + '\'' +
                ", courseLessonName='" + courseLessonName + '\'' +
                ", status=" + status +
                ", coursewareFile=" + coursewareFile +
                ", previewFile=" + previewFile +
                ", courseLessonId='" + courseLessonId + '\'' +
                ", wowStage=" + wowStage +
                '}';
    }
}

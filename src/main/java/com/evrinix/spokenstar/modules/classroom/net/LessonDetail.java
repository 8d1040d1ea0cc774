package com.evrinix.spokenstar.modules.classroom.net;

import java.io.Serializable;
import java.util.List;

/**
 * Description: 课次详情
 */
public class LessonDetail implements Serializable {

    /**
     * 互动内容列表
     */
    public List<LessonInteraction> lessonInteractionDtoList;

    /**
     * 开始时间
     */
    public long lessonStartTime;

    /**
     * 结束时间
     */
    public long lessonEndTime;

    /**
     * 课次id
     */
    public int courseLessonId;

    /**
     * 课件地址
     */
    public String coursewareUrl;

    /**
     * 服务器时间
     */
    public long serverTime;

}

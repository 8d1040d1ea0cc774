package com.evrinix.spokenstar.modules.classroom.net;

import java.io.Serializable;

/**
 * Description: 互动内容列表
 */
public class LessonInteraction implements Serializable {

    /**
     * 左边答对
     */
    public final static String ANSWER_LEFT = "1";

    /**
     * 右边答对
     */
    public final static String ANSWER_RIGHT = "2";

    /**
     * 看图回答问题
     */
    public final static String TYPE_CHOOSE_IMAGE = "chooseImage";

    /**
     * 录音
     */
    public final static String TYPE_RECORD = "record";

    /**
     * 互动类型
     */
    public String type;

    /**
     * 课次id
     */
    public int courseLessonId;

    /**
     * 媒体开始时间
     */
    public long startPoint;

    /**
     * 选项1地址
     */
    public String selectionOneUrl;

    /**
     * 选项2地址
     */
    public String selectionTwoUrl;

    /**
     * 答案:1 左边答对 2 右边答对
     */
    public String answer;
}

/*
 * Serializable record of one in-lesson interaction: its kind, where in the courseware it starts,
 * two option URLs for a left-or-right choice, the expected answer, and a keyword with its audio.
 * The ANSWER_ and TYPE_ constants give the string values that answer and type are meant to hold.
 */
package com.evrinix.module_listen.bean;

import java.io.Serializable;

public class ListenLessonInteraction implements Serializable{

    //答案：选择左边
    public static final String ANSWER_LEFT = "1";
    //答案：选择右边
    public static final String ANSWER_RIGHT = "2";

    //录音
    public static final String TYPE_RECORD = "record";
    //二选一
    public static final String TYPE_CHOOSE_IMAGE = "chooseImage";
    //辩音拼写
    public static final String TYPE_WRITE = "write";

    /**
     * Meant to hold TYPE_RECORD, TYPE_CHOOSE_IMAGE or TYPE_WRITE. Because it is a plain String,
     * any other value is kept unchanged.
     */
    public String type;

    public int courseLessonId;

    //课件开始时间
    public long startPoint;

    //左边选项地址
    public String selectionOneUrl;
    //右边选项地址
    public String selectionTwoUrl;

    //标准答案
    public String answer;
    //关键词
    public String keyWord;
    //关键词音频
    public String keyWordAudioFileUrl;

    /**
     * Leaves out keyWordAudioFileUrl, so two interactions that differ only in that URL print the
     * same.
     */
    @Override
    public String toString() {
        return "ListenLessonInteraction{" +
                "type='" + type + '\'' +
                ", courseLessonId=" + courseLessonId +
                ", startPoint=" + startPoint +
                ", selectionOneUrl='" + selectionOneUrl + '\'' +
                ", selectionTwoUrl='" + selectionTwoUrl + '\'' +
                ", answer='" + answer + '\'' +
                ", keyWord='" + keyWord + '\'' +
                '}';
    }
}

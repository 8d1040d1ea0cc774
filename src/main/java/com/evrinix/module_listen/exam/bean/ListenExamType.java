/*
 * Holds the string codes that identify listening exam question types and maps a code to a Chinese
 * label for display. The codes are compile-time constants, so they can serve as switch case
 * labels.
 */
package com.evrinix.module_listen.exam.bean;

public class ListenExamType {
    public static final String SmartTalk = "question_answer"; // 智慧口语
    public static final String ChooseSmartTalk = ""; // 口语问答选择题
    public static final String FollowReading = "follow_reading"; // 跟读题
    public static final String FREEDOM_FOLLOW_READ = "freedom_follow_read"; // 自由跟读题
    public static final String FindDifference = "find_difference"; // 找不同
    public static final String TrueOrFalse = "true_false"; // 判断题
    public static final String Video = "cartoon_understand"; // 视频类
    public static final String VIDEO_WRITE = "video"; // 读写类直接出视频的写作
    public static final String Choose_Single = "choose_single"; // 单选题
    public static final String Choose_More = "choose_more"; // 多选题
    public static final String WRITE_WORD = "understand_answer"; // 2组单词看图题
    public static final String WRITE_TRANSITION = "write_transition"; // 读写过关

    /**
     * Returns the label of the matching case, or the default 题目 for any other code, including
     * cartoon_understand and write_transition, which have no case. A null examType throws
     * NullPointerException, as switching on a null String does. Example: follow_reading yields 跟读题
     * and video yields 视频.
     */
    public static String getExamTypeChineseName(String examType) {
        String name = "题目";
        switch (examType) {
            case ListenExamType.VIDEO_WRITE:
                name = "视频";
                break;
            case ListenExamType.Choose_Single:
                name = "单选题";
                break;
            case ListenExamType.Choose_More:
                name = "多选题";
                break;
            case ListenExamType.TrueOrFalse:
                name = "判断题";
                break;
            case ListenExamType.SmartTalk:
                name = "口语问答题";
                break;
            case ListenExamType.FollowReading:
                name = "跟读题";
                break;
            case ListenExamType.FREEDOM_FOLLOW_READ:
                name = "自由跟读";
                break;
            case ListenExamType.FindDifference:
                name = "找不同";
                break;
            case ListenExamType.WRITE_WORD:
                name = "单词展示";
                break;
        }
        return name;
    }
}

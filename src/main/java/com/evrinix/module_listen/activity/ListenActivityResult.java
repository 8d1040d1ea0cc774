/*
 * Shared request codes, result codes and intent key names that let the listen module's activities
 * tell which screen they started and what it sent back. The ints are compile-time constants, so
 * Java inlines them into callers, and every caller must be rebuilt when a value changes.
 */
package com.evrinix.module_listen.activity;

public class ListenActivityResult {

    //MineHorizontalActivity 个人信息
    public static final int MineHorizontalActivity_requestCode = 12;
    //EditUserInfoHorizontalActivity 编辑个人信息
    public static final int EditUserInfoHorizontalActivity_resultCode = 13;
    public static final int MainHorizontalActivity_requestCode = 14;
    public static final int MineHorizontalActivity_resultCode = 15;
    //EditEnglishNameActivity
    public static final int EditEnglishNameActivity_resultCode = 16;
    /**
     * Request code for opening EditUserInfoHorizontalActivity; it pairs with
     * EditUserInfoHorizontalActivity_resultCode (13) by name only, since nothing in the code links
     * the two.
     */
    public static final int EditUserInfoHorizontalActivity_requestCode = 17;
    public static final int LoginHerizontalActivity_requestCode = 18;
    public static final int MainHorizontalActivity_resultCode = 19;
    public static final int ClassRoomHerizontalActivity_resultCode = 20;

    //CourseListHerizontalActivity
    public static final int CourseListHerizontalActivity_resultCode = 21;
    //课程回顾中选择和关闭
    public static final int ReviewHerizontalActivity_resultCode = 22;
    /**
     * ChangeLessonActivity
     */
    public static final int ChangeLessonActivity_resultCode = 23;
    /**
     * ChangeLessonActivity 返回内容
     */
    public static final String ChangeLessonActivity_intent = "ChangeLessonActivity_intent";
    /**
     * CourseActivity 的REQUEST_CODE_SELECT_LESSON和RESULT_CODE_SELECT_LESSON
     */
    public static final String RequestCode = "RequestCode";
    /**
     * 返回StudyCalendarFragment页面
     */
    public static final int RequestCode_CourseListHerizontalActivity = 10;
    /**
     * 课程记录
     */
    public static final int RequestCode_LessonRecordHerizontalActivity = 11;
    /**
     * Lesson selection pair: the starting screen passes REQUEST_CODE_SELECT_LESSON and matches the
     * returned code against RESULT_CODE_SELECT_LESSON, as the RequestCode note describes.
     */
    public static final int REQUEST_CODE_SELECT_LESSON = 1;
    public static final int RESULT_CODE_SELECT_LESSON = 2;
    public static final int REQUEST_CODE_PREVIEW = 3;
    /**
     * 预习页面,选择课程,接受 PreviewNewActivity 点击返回,返回的 resultCode
     */
    public static final int RESULT_CODE_PREVIEW = 4;
    /**
     * Request code for the review screen; it is answered by RESULT_CODE_REVIEW (6) when the back
     * button is pressed.
     */
    public static final int REQUEST_CODE_REVIEW = 5;
    /**
     * 回顾页面,点击返回按钮返回的 resultCode
     */
    public static final int RESULT_CODE_REVIEW = 6;
    /**
     * Request code for the classroom screen, paired by name with RESULT_CODE_CLASS_ROOM.
     */
    public static final int REQUEST_CODE_CLASS_ROOM = 7;
    public static final int RESULT_CODE_CLASS_ROOM = 4;
    /**
     * Course list pair, using 8 for the request and 9 for the result, which is separate from
     * CourseListHerizontalActivity_resultCode (21).
     */
    public static final int REQUEST_CODE_COURSE_LIST = 8;
    public static final int RESULT_CODE_COURSE_LIST = 9;
}

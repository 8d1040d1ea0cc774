/*
 * Holds the int codes that activities pass when starting one another for a result and check again
 * when the result comes back. Each pair ties a request code to the result code the callee sets
 * before finishing.
 */
package com.evrinix.spokenstar.modules;

public class ActivityResult {
    /**
     * 请求码 (启动某个Activity时,与这个ActivityA进行关联,
     *        它们共同完成整个程序的功能,此时,可以为这个ActivityA定义一个模块请求码,规定后续关联的ActivityB
     *       识别这个ActivityB是在这个关联模块实现功能的)
     */
    public static final String RequestCode = "RequestCode";  // 标识请求码

    /**
     * Callers compare these values with ==, so a new code must not match one already checked in
     * the same onActivityResult.
     */
    public static final int REQUEST_CODE_SELECT_LESSON = 0x01;
    public static final int RESULT_CODE_SELECT_LESSON = 0x02;
    public static final int REQUEST_CODE_PREVIEW = 0x03;
    public static final int RESULT_CODE_PREVIEW = 0x04;
    public static final int REQUEST_CODE_CLASS_ROOM = 0x07;
    public static final int RESULT_CODE_CLASS_ROOM = 0x04;
    public static final int REQUEST_CODE_COURSE_LIST = 0x08;
    public static final int RESULT_CODE_COURSE_LIST = 0x09;
    public static final int REQUEST_CODE_REVIEW = 0x05;
    public static final int RESULT_CODE_REVIEW = 0x06;
    public final static int RequestCode_CourseListHerizontalActivity = 0x0A;

    public final static int RequestCode_LessonRecordHerizontalActivity = 0x0B;


    public final static int MineHorizontalActivity_requestCode = 0x0C;   // 请求码
    public final static int MineHorizontalActivity_resultCode = 0x0F;    // 响应码


    public final static int EditUserInfoHorizontalActivity_requestCode = 0x11;
    public final static int EditUserInfoHorizontalActivity_resultCode = 0x0D;
    // 编辑,英文名
    public final static int EditEnglishNameActivity_resultCode = 0x10;
    public final static int MainHorizontalActivity_requestCode = 0x0E;
    public final static int MainHorizontalActivity_resultCode = 0x13;
    public final static int LoginHerizontalActivity_requestCode = 0x12;
    public final static int ClassRoomHerizontalActivity_resultCode = 0x14;
    public final static int CourseListHerizontalActivity_resultCode = 0x15;

    public final static int ReviewHerizontalActivity_resultCode = 0x16;
}

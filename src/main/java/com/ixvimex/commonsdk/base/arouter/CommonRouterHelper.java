package com.ixvimex.commonsdk.base.arouter;

import android.app.Activity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.ixvimex.commonbridge.base.CommonConstant;

/**
 * Opens screens of other modules by their ARouter path, with the extras those screens read: the
 * new listen report, the new listen class progress page and the dynamic assembly lesson list.
 */
public class CommonRouterHelper {

    /**
     * Report of one lesson. Both ids go as Strings, as ListenReportActivity reads them.
     */
    public static void startNewReportActivity(String courseLessonId, String courseModuleId) {
        newReport(courseLessonId, courseModuleId).navigation();
    }

    /**
     * Same report, started for a result that comes back to the given activity with requestCode.
     */
    public static void startNewReportActivity(String courseLessonId, String courseModuleId,
                                              Activity activity, int requestCode) {
        newReport(courseLessonId, courseModuleId).navigation(activity, requestCode);
    }

    /**
     * Class progress page of a listen lesson. The page reads the lesson id as a long.
     */
    public static void startNewListenClass(int courseLessonId, String moduleCode) {
        ARouter.getInstance().build(CommonConstant.LISTEN_CLASS_PROGRESS_NEW)
                .withLong(CommonConstant.LISTEN_CLASS_PROGRESS_COURSE_LESSON_ID, courseLessonId)
                .withString(CommonConstant.LISTEN_CLASS_PROGRESS_COURSE_MODULE_CODE, moduleCode)
                .navigation();
    }

    /**
     * Lesson list of a dynamically assembled course. The page reads the id as an int.
     */
    public static void startWriteDynamicAssemblyLessonActivity(int curriculumId) {
        ARouter.getInstance().build(CommonConstant.WRITE_DYNAMIC_ASSEMBLY)
                .withInt(CommonConstant.WRITE_DYNAMIC_ASSEMBLY_CURRICULUM_ID, curriculumId)
                .navigation();
    }

    private static Postcard newReport(String courseLessonId, String courseModuleId) {
        return ARouter.getInstance().build(CommonConstant.LISTEN_REPORT_NEW)
                .withString(CommonConstant.LISTEN_REPORT_NEW_COURSE_LESSON_ID, courseLessonId)
                .withString(CommonConstant.LISTEN_REPORT_NEW_COURSE_MODULE_ID, courseModuleId);
    }
}

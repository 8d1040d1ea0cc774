/*
 * Defines the ordered steps of a listening lesson, split into a front half and a back half, and
 * opens any step from its route string. The create methods refill the shared lessonItemList, and
 * each item's route is the key startLesson switches on. When startLesson opens a screen it usually
 * also passes the route of the following step under "/listen/nextProgressRoute". isAutoStart later
 * reads that extra from an intent and feeds it back into startLesson, so the steps can run one
 * after another. The companion keeps no state, so its methods can be called without an instance.
 */
package com.evrinix.module_listen.activity

import android.content.Intent
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvimex.commonsdk.base.arouter.CommonRouterHelper
import com.ixvimex.commonsdk.base.bean.ListenModuleProgressBean
import com.ixvimex.commonsdk.base.statis.StatisticCode
import com.ixvimex.commonsdk.base.utils.ToastUtils
import com.evrinix.module_listen.R
import com.evrinix.module_listen.bean.ListenClassProgressItemBean
import com.evrinix.module_listen.bean.ListenCourse
import com.evrinix.module_listen.net.ListenStatisticUtil
import com.evrinix.module_listen.util.ListenFollowTeacherUtil

@Suppress("MemberVisibilityCanBePrivate", "unused")
class ListenClassProgressNewConfig {

    /**
     * Holds the steps of whichever half was built last. Both create methods clear it before
     * adding, so it never mixes front and back items, and it stays empty until one of them is
     * called.
     */
    var lessonItemList: MutableList<ListenClassProgressItemBean> = ArrayList()

    // 前半部分课程环节
    fun createFrontLessonItem() {
        // Clearing first keeps repeated calls from appending a second copy of the same four items.
        lessonItemList.clear()
        // Items are added in display order, and each tag counts up from 1 with its position. Every
        // item starts with type 0 and isFinish false. Each route must match a case in startLesson,
        // or opening it only shows the unknown-type toast.
        lessonItemList.run {
            add(
                ListenClassProgressItemBean(
                    type = 0,
                    route = "/listen/preGuide",
                    drawableId = R.mipmap.listen_classprogress_pre_guide,
                    isFinish = false,
                    name = "",
                    tag = 1,
                )
            )
            add(
                ListenClassProgressItemBean(
                    type = 0,
                    route = "/listen/music",
                    drawableId = R.mipmap.listen_classprogrss_music,
                    isFinish = false,
                    name = "主题儿歌",
                    tag = 2,
                )
            )
            add(
                ListenClassProgressItemBean(
                    type = 0,
                    route = "/listen/aiClassroom",
                    drawableId = R.mipmap.listen_classprogrss_classroom,
                    isFinish = false,
                    name = "互动课堂",
                    tag = 3
                )
            )
            add(
                ListenClassProgressItemBean(
                    type = 0,
                    route = "/listen/postExam",
                    drawableId = R.mipmap.listen_classprogrss_practice,
                    isFinish = false,
                    name = "闯关练习",
                    tag = 4
                )
            )
        }
    }

    // 后半部分课程环节
    fun createLastLessonItem() {
        // This is the same reset as the front half, so switching halves replaces the list rather
        // than extending it.
        lessonItemList.clear()
        lessonItemList.run {
            add(
                ListenClassProgressItemBean(
                    type = 0,
                    route = "/listen/sceneAnimation",
                    drawableId = R.mipmap.listen_classprogress_video,
                    isFinish = false,
                    name = "场景动画",
                    tag = 1,
                )
            )
            add(
                ListenClassProgressItemBean(
                    type = 0,
                    route = "/listen/retellStory",
                    drawableId = R.mipmap.listen_classprogress_review,
                    isFinish = false,
                    name = "故事复述",
                    tag = 2
                )
            )
            add(
                ListenClassProgressItemBean(
                    type = 0,
                    route = "/listen/followTeacher",
                    drawableId = R.mipmap.listen_classprogress_speaking,
                    isFinish = false,
                    name = "外教带读",
                    tag = 3
                )
            )
            add(
                ListenClassProgressItemBean(
                    type = 0,
                    route = "/listen/guide",
                    drawableId = R.mipmap.listen_classprogress_guide,
                    isFinish = false,
                    name = "复述指导",
                    tag = 4
                )
            )
            // The report step closes the back half with tag 5. startLesson opens it through
            // CommonRouterHelper rather than through a screen route of its own.
            add(
                ListenClassProgressItemBean(
                    type = 0,
                    route = "/listen/report/new",
                    drawableId = R.mipmap.listen_classprogrss_new_report,
                    isFinish = false,
                    name = "",
                    tag = 5
                )
            )
        }
    }

    companion object {

        private const val TAG = "ListenClassProgressNewConfig"

        /**
         * Returns whether a next step was found and started. A null intent or a missing extra
         * becomes an empty string through orEmpty, and blank text is treated the same way, so
         * nothing is launched and false is returned. For example, an intent carrying
         * "/listen/aiClassroom" opens the classroom screen and returns true.
         */
        @JvmStatic
        fun isAutoStart(
            intent: Intent?,
            progressBean: ListenModuleProgressBean
        ): Boolean {
            val lessonType = intent?.getStringExtra("/listen/nextProgressRoute").orEmpty()
            if (lessonType.isNotBlank()) {
                startLesson(lessonType, progressBean)
            }
            return lessonType.isNotBlank()
        }

        /**
         * Opens the screen for one step. Most branches pass progressBean under
         * "/listen/course/data" and name the next step, which gives the chains preGuide, music,
         * aiClassroom, postExam, end and sceneAnimation, retellStory, followTeacher. The guide
         * step names the report as its next step. The "/listen/end" case does nothing, which ends
         * the front-half chain without a toast.
         */
        @JvmStatic
        fun startLesson(lessonType: String, progressBean: ListenModuleProgressBean) {
            when (lessonType) {
                "/listen/music" -> {
                    // Statistic events are sent before navigation, each with the value "1". Only
                    // music, postExam, followTeacher and preGuide send one.
                    ListenStatisticUtil().statistic(StatisticCode.AI_CLASS_PREVIEW_CLICK, "1")
                    ARouter.getInstance()
                        .build("/listen/music")
                        .withParcelable("/listen/course/data", progressBean)
                        .withString("/listen/nextProgressRoute", "/listen/aiClassroom")
                        .navigation()
                }

                "/listen/aiClassroom" -> {
                    // The view type is written onto the bean before it is parcelled, so the bean
                    // and the separate "/listen/old/viewtype" extra carry the same value.
                    progressBean.viewType = ListenCourse.TOCLASSFFIRST
                    ARouter.getInstance()
                        .build("/listen/aiClassroom")
                        .withParcelable("/listen/course/data", progressBean)
                        .withString("/listen/old/viewtype", ListenCourse.TOCLASSFFIRST)
                        .withString("/listen/nextProgressRoute", "/listen/postExam")
                        .navigation()
                }

                "/listen/postExam" -> {
                    ListenStatisticUtil().statistic(StatisticCode.READ_WRITE_PRATICE_CLICK, "1")
                    ARouter.getInstance()
                        .build("/listen/postExam")
                        .withParcelable("/listen/course/data", progressBean)
                        .withString("/listen/nextProgressRoute", "/listen/end")
                        .navigation()
                }

                "/listen/sceneAnimation" -> {
                    ARouter.getInstance()
                        .build("/listen/sceneAnimation")
                        .withParcelable("/listen/course/data", progressBean)
                        .withString("/listen/nextProgressRoute", "/listen/retellStory")
                        .navigation()
                }

                "/listen/retellStory" -> {
                    ARouter.getInstance()
                        .build("/listen/retellStory")
                        .withParcelable("/listen/course/data", progressBean)
                        .withString("/listen/nextProgressRoute", "/listen/followTeacher")
                        .navigation()
                }

                "/listen/followTeacher" -> {
                    ListenStatisticUtil().statistic(StatisticCode.TEACHER_FOLLOW_CLICK, "1")
                    // This step starts through ListenFollowTeacherUtil with a null first argument
                    // and sets no next route here.
                    ListenFollowTeacherUtil.startListenFollowTeacherActivity(null, progressBean)
                }

                "/listen/guide" -> {
                    // The guide is a common web page. It gets repeatGuideUrl and the lesson id as
                    // a long instead of the whole bean.
                    ARouter.getInstance()
                        .build("/common/web")
                        .withString("/common/web/url", progressBean.repeatGuideUrl)
                        .withString("/common/web/type", "/common/web/type/repeatGuide")
                        .withLong("/listen/classProgress/courseId", progressBean.courseLessonId)
                        .withString("/listen/nextProgressRoute", "/listen/report/new")
                        .navigation()
                }

                "/listen/report/new" -> {
                    // The lesson id is converted to a string here, while the module id is passed
                    // as it stands.
                    CommonRouterHelper.startNewReportActivity(progressBean.courseLessonId.toString(), progressBean.courseModuleId)
                }

                "/listen/preGuide" -> {
                    ListenStatisticUtil().statistic(StatisticCode.READING_GUIDE_BEFORE_CLASS_CLICK, "1")
                    ARouter.getInstance()
                        .build("/listen/preGuide")
                        .withParcelable("/listen/course/data", progressBean)
                        .withString("/listen/nextProgressRoute", "/listen/music")
                        .navigation()
                }

                "/listen/end" -> {
                }

                else -> {
                    // Any route not listed above shows a toast and logs an error without opening
                    // anything.
                    ToastUtils.show("未知的课程类型($lessonType)，请更新版本！")
                    Log.e("ListenClassProgressNewConfig", "startLessonItem: 未知的课程类型, $lessonType")
                    return
                }
            }
        }
    }

}

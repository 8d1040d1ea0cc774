/*
 * Binds each MainCourseBean to a course card. The row's layout switches between a plain card and a
 * "currently studying" card: a background view is shown or hidden, and the content margins change
 * to match. The card then shows the name, progress, description, cover, one date line, a check-in
 * mark, and an intro link that routes with the module id. belongCalendarBefore is a separate date
 * check that convert does not call.
 */
package com.ixvimex.module_main.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter
import com.ixvimex.commonsdk.base.utils.DeviceUtils
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper
import com.ixvimex.commonsdk.base.utils.TimeUtils
import com.ixvimex.module_main.R
import com.ixvimex.module_main.bean.MainCourseBean

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

class MainCoutseCourseAdapter(mContext: Context) : AbsAdapter<MainCourseBean>(mContext, R.layout.main_item_course_course,null) {

    override fun convert(helper: BaseViewHolder, item: MainCourseBean) {
        val rl_bg_course = helper.getView<RelativeLayout>(R.id.rl_bg_course)
        val rl_content = helper.getView<RelativeLayout>(R.id.rl_course_content)
        val isStudy = item.isStudyIng

        // Only isStudyIng == 1 counts as studying, so null and any other value take the plain
        // branch. Both branches write all four margins because a recycled holder still carries the
        // previous row's layout params.
        if (isStudy == null || isStudy != 1) {
            rl_bg_course.visibility = View.GONE
            val childLayoutParams = rl_content.layoutParams as RelativeLayout.LayoutParams
            // dip2px turns dp into pixels for the current screen density. The plain card gets a
            // small even inset.
            childLayoutParams.topMargin = DeviceUtils.dip2px(mContext, 5f)
            childLayoutParams.bottomMargin = DeviceUtils.dip2px(mContext, 6f)
            childLayoutParams.leftMargin = DeviceUtils.dip2px(mContext, 6f)
            childLayoutParams.rightMargin = DeviceUtils.dip2px(mContext, 6f)
            rl_content.layoutParams = childLayoutParams
        } else {
            //正在学习
            rl_bg_course.visibility = View.VISIBLE
            val childLayoutParams = rl_content.layoutParams as RelativeLayout.LayoutParams
            // The 44dp top margin pushes the content below the background view that is now
            // visible, and the 13dp sides inset it further.
            childLayoutParams.topMargin = DeviceUtils.dip2px(mContext, 44f)
            childLayoutParams.bottomMargin = DeviceUtils.dip2px(mContext, 0f)
            childLayoutParams.leftMargin = DeviceUtils.dip2px(mContext, 13f)
            childLayoutParams.rightMargin = DeviceUtils.dip2px(mContext, 13f)
            rl_content.layoutParams = childLayoutParams
        }

        helper.setText(R.id.tv_name, item.courseName)
        val nowClass = item.nowCourseLessonStep
        val totalClass = item.totalClass
        // Progress is hidden when either count is null or the module code is "readingeggs".
        // INVISIBLE keeps the text's space in the layout. For example, nowClass 3 and totalClass
        // 10 show "学习进度：3/10", while totalClass 0 reaches the last branch and is hidden.
        if (nowClass == null || item.courseModuleCode == "readingeggs" || totalClass == null) {
            helper.getView<TextView>(R.id.tv_progress).visibility = View.INVISIBLE
        } else if (totalClass > 0) {
            helper.getView<TextView>(R.id.tv_progress).visibility = View.VISIBLE
            helper.setText(R.id.tv_progress,"学习进度："+ nowClass+"/"+totalClass)
        } else {
            helper.getView<TextView>(R.id.tv_progress).visibility = View.INVISIBLE
        }

        helper.setText(R.id.tv_desc, item.courseLessonDes)
        ImageLoaderWrapper.loadPic(mContext, item.coverUrl, helper.getView(R.id.iv_course))

        // A new listener is set on every bind and replaces the old one, so a recycled row always
        // routes with its current item's courseModuleId.
        helper.getView<TextView>(R.id.tv_intro).setOnClickListener {
            ARouter.getInstance().build("/course/mian/he/desc")
                .withString("/course/mian/he/id",item.courseModuleId.toString())
                .navigation()
        }

        // A positive overTime takes precedence and shows an expiry date. Otherwise a positive
        // openClassTime shows the start date. Otherwise the text is cleared so a recycled row
        // shows no stale date.
        if (item.overTime == null || item.overTime!! <= 0) {
            if (item.openClassTime != null && item.openClassTime!! > 0) {
                helper.setText(R.id.tv_time, "开课时间：" + TimeUtils.timeFormat(item.openClassTime!!, "yyyy-MM-dd"))
            } else {
                helper.setText(R.id.tv_time, "")
            }
        } else {
            helper.setText(R.id.tv_time, "过期时间：" + TimeUtils.timeFormat(item.overTime!!, "yyyy-MM-dd"))
        }

        // Only the value 1 shows the mark. Null and every other value hide it with GONE.
        if(item.isClockedToday == 1){
            helper.getView<ImageView>(R.id.iv_clocked).visibility = View.VISIBLE
        }else{
            helper.getView<ImageView>(R.id.iv_clocked).visibility = View.GONE
        }
    }


    /**
     * Parses tagDateTime as a date with no time part, so it stands for the start of that day. The
     * method returns true only while now is earlier than that start, so today's own date already
     * gives false. An unparseable string is logged and also gives false.
     */
    fun belongCalendarBefore(tagDateTime: String): Boolean {
        try {
            val formatter = SimpleDateFormat("yyyy-MM-dd")
            val beginningTime = Calendar.getInstance()
            val endingTime = beginningTime.clone() as Calendar
            endingTime.time = formatter.parse(tagDateTime)
            return beginningTime.before(endingTime)//当前时间在给定时间之前
        } catch (e: ParseException) {
            e.printStackTrace()
            return false
        }
    }
}

/*
 * Binds course unit rows: the title comes from the group name, the background from the lesson
 * count, and a nested one-row lesson grid is sized to that count. A helper takes a single lesson
 * and either blocks a locked one with a toast, also posting a buy-course event for a locked trial
 * lesson, or routes an open lesson to one of three class-progress screens by its transition type.
 */
package com.evrinix.module_course.adapter;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.eventbus.EventCode;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.evrinix.module_course.R;
import com.evrinix.module_course.bean.ClientFixedCourseLessonDto;
import com.evrinix.module_course.bean.MainCourseUnitBean;

import org.greenrobot.eventbus.EventBus;

public class MainUnitZooAdapter extends AbsAdapter<MainCourseUnitBean> {
    private Context mContext;

    public MainUnitZooAdapter(Context context) {
        super(context, R.layout.item_main_unit_zoo, null);
        this.mContext = context;
    }

    /**
     * @param helper 可复用 ViewHolder
     * @param item   数据
     */
    @Override
    protected void convert(BaseViewHolder helper, MainCourseUnitBean item) {
        helper.setText(R.id.tv_title, item.getCourseLessonGroupBean().getGroupName());
        helper.setText(R.id.tv_title, item.getCourseLessonGroupBean().getGroupName());

        RecyclerView mRvLesson = helper.getView(R.id.rv_lesson);
        // Created per bind so each recycled row gets its own lesson adapter holding only this
        // unit's lessons.
        MainLessonZooAdapter mainLessonZooAdapter = new MainLessonZooAdapter(mContext);
        // Lesson count drives both the grid columns and the background; null or empty falls back
        // to 2, so 5 lessons give 5 columns and the long image, while 2 lessons give the module
        // image.
        int size;
        if (null != item.getClientCourseLessonDtos() && item.getClientCourseLessonDtos().size() > 0)
            size = item.getClientCourseLessonDtos().size();
        else
            size = 2;

        if (size > 3) {
            helper.setBackgroundRes(R.id.rl_bg, R.mipmap.zoolane_list_long);
        } else if (size == 3) {
            helper.setBackgroundRes(R.id.rl_bg, R.mipmap.list_zoo_module);
        } else {
            helper.setBackgroundRes(R.id.rl_bg, R.mipmap.list_zoo_module);
        }


        mRvLesson.setLayoutManager(new GridLayoutManager(mContext, size));
        mRvLesson.setAdapter(mainLessonZooAdapter);
        mainLessonZooAdapter.setNewData(item.getClientCourseLessonDtos());
    }

    /**
     * Requires a non-null lesson and a non-null transition type, since equals is called on the
     * type directly.
     */
    private void gotoClassProgress(ClientFixedCourseLessonDto item) {
        if (item.isLocked()) { //未解锁
            // An experience flag of 1 marks a trial lesson: the event carries the buy-course code
            // and a string payload to subscribers on the default EventBus, then a not-purchased
            // toast appears.
            if (item.getIsExperience() == 1) { //体验课锁定后，发出购买事件
                EventBusCarrier carrier = new EventBusCarrier();
                carrier.setEventType(EventCode.MAINGOTOBUYCOURSE);
                carrier.setObject("装备");
                EventBus.getDefault().post(carrier);
                ToastUtils.show("此课程尚未购买");
            } else {  //普通课锁定后，进行提示
                ToastUtils.show("此课程尚未解锁");
            }
        } else { //购买或解锁
            //按跳转类型进入对应的界面
            if (item.getTransitionType().equals("0")) {
                ARouter.getInstance()
                        .build("/listen/old/classprogress")
                        .withString("/listen/classProgress/moduleCode", item.getCourseModuleCode())
                        .withString("/listen/classProgress/courseId", item.getCourseLessonId() + "")
                        .navigation();
            } else if (item.getTransitionType().equals("1")) {
                ARouter.getInstance()
                        .build("/listen/first/classprogress")
                        .withString("/listen/classProgress/moduleCode", item.getCourseModuleCode())
                        .withString("/listen/classProgress/courseId", item.getCourseLessonId() + "")
                        .navigation();
            }

            if (item.getTransitionType().equals("2")) {
                ARouter.getInstance()
                        .build("/listen/second/classprogress")
                        .withString("/listen/classProgress/moduleCode", item.getCourseModuleCode())
                        .withString("/listen/classProgress/courseId", item.getCourseLessonId() + "")
                        .navigation();
            }
        }
    }
}

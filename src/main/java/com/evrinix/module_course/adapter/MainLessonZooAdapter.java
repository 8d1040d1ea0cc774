/*
 * Binds lessons into item_main_lesson_zoo rows, showing the name, the circular cover, a lock
 * overlay and the in-class ring, and opens a listen class progress page when the cover is tapped.
 * The lock overlay's image depends on global user settings and on the row's adapter position: for
 * new users in the accumulated, enlighten or use modules, each of the first six rows gets its own
 * day lock image. Tapping a locked lesson shows a toast, and an experience lesson also posts a
 * buy-course event. An unlocked lesson with transition type "0", "1" or "2" opens the old, first
 * or second class progress page.
 */
package com.evrinix.module_course.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonbridge.base.CommonConstant;
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.eventbus.EventCode;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.evrinix.module_course.R;
import com.evrinix.module_course.bean.ClientFixedCourseLessonDto;

import org.greenrobot.eventbus.EventBus;

public class MainLessonZooAdapter extends AbsAdapter<ClientFixedCourseLessonDto> {

    /**
     * Used only for loading covers in convert.
     */
    private Context mContext;

    /**
     * Hands AbsAdapter the row layout and a null initial list.
     */
    public MainLessonZooAdapter(Context context) {
        super(context, R.layout.item_main_lesson_zoo, null);
        mContext = context;
    }

    /**
     * Called for each bound row. The lock visibility, the lock background and both highlight
     * backgrounds are set on every path, so a reused row never keeps stale values.
     */
    @Override
    protected void convert(BaseViewHolder helper, ClientFixedCourseLessonDto item) {

        TextView tv_name = helper.getView(R.id.tv_name);
        helper.setText(R.id.tv_name, item.getCourseLessonName());

        ImageView iv_lesson = helper.getView(R.id.iv_lesson);
        ImageLoaderWrapper.loadCirclePic(mContext, item.getCourseLessonCoverUrl(), iv_lesson);
        // A new listener is attached on each bind and captures this row's current item.
        iv_lesson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoClassProgress(item);
            }
        });

        // Only the lock icon depends on the lock flag; this row layout has no status strip to
        // toggle.
        if (item.isLocked()) {
            helper.getView(R.id.iv_lock).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.iv_lock).setVisibility(View.GONE);
        }

        // For new users in the three listed modules, adapter position 0 gets lock_day_1, and so on
        // up to position 5, which gets lock_day_6. Position 6 or higher, or any other position
        // value, falls back to the generic mask. Other modules, and users who are not new, always
        // get the mask.
        if (CommonConstant.userSetting.isNewUser) {
            if (CommonConstant.userSetting.nowModuleCode.equals("accumulated") || CommonConstant.userSetting.nowModuleCode.equals("enlighten")
                    || CommonConstant.userSetting.nowModuleCode.equals("use")) {
                if (helper.getAdapterPosition() == 0) {
                    helper.setBackgroundRes(R.id.iv_lock, R.mipmap.lock_day_1);
                } else if (helper.getAdapterPosition() == 1) {
                    helper.setBackgroundRes(R.id.iv_lock, R.mipmap.lock_day_2);
                } else if (helper.getAdapterPosition() == 2) {
                    helper.setBackgroundRes(R.id.iv_lock, R.mipmap.lock_day_3);
                } else if (helper.getAdapterPosition() == 3) {
                    helper.setBackgroundRes(R.id.iv_lock, R.mipmap.lock_day_4);
                } else if (helper.getAdapterPosition() == 4) {
                    helper.setBackgroundRes(R.id.iv_lock, R.mipmap.lock_day_5);
                } else if (helper.getAdapterPosition() == 5) {
                    helper.setBackgroundRes(R.id.iv_lock, R.mipmap.lock_day_6);
                } else {
                    helper.setBackgroundRes(R.id.iv_lock, R.mipmap.lock_mask_main);
                }
            } else {
                helper.setBackgroundRes(R.id.iv_lock, R.mipmap.lock_mask_main);
            }
        } else {
            helper.setBackgroundRes(R.id.iv_lock, R.mipmap.lock_mask_main);
        }
        // An in-class lesson gets white backgrounds. Otherwise the name background is cleared with
        // 0 and the cover gets the zoo ring.
        if (item.isInClass()) {
            tv_name.setBackgroundResource(R.drawable.round_white_bg);
            iv_lesson.setBackgroundResource(R.drawable.circle_main_white);
        } else {
            tv_name.setBackgroundResource(0);
            iv_lesson.setBackgroundResource(R.drawable.circle_main_zoo);
        }
    }

    /**
     * Handles a cover tap; a locked lesson returns before any routing.
     */
    private void gotoClassProgress(ClientFixedCourseLessonDto item) {
        if (item.isLocked()) {

            // An experience lesson (flag 1) posts the buy-course event on the default EventBus,
            // then shows a not-purchased toast. Other locked lessons show a not-unlocked toast.
            if (item.getIsExperience() == 1) {
                EventBusCarrier carrier = new EventBusCarrier();
                carrier.setEventType(EventCode.MAINGOTOBUYCOURSE);
                carrier.setObject("装备");
                EventBus.getDefault().post(carrier);
                ToastUtils.show("此课程尚未购买");
            } else {
                ToastUtils.show("此课程尚未解锁");
            }

            return;
        }


        // Each transition type has its own page: "0" opens the old page and "1" opens the first
        // page. Both pass the module code and the lesson id as string extras, with the id turned
        // into text by concatenation.
        if (item.getTransitionType().equals("0")) {
            ARouter.getInstance().build("/listen/old/classprogress")
                    .withString("/listen/classProgress/moduleCode", item.getCourseModuleCode())
                    .withString("/listen/classProgress/courseId", item.getCourseLessonId() + "")
                    .navigation();
        } else if (item.getTransitionType().equals("1")) {
            ARouter.getInstance().build("/listen/first/classprogress")
                    .withString("/listen/classProgress/moduleCode", item.getCourseModuleCode())
                    .withString("/listen/classProgress/courseId", item.getCourseLessonId() + "")
                    .navigation();
        }
        // This check stands apart from the chain above, but a value equal to "0" or "1" cannot
        // equal "2", so a tap opens at most one page. Any value other than the three leads to no
        // navigation.
        if (item.getTransitionType().equals("2")) {
            ARouter.getInstance().build("/listen/second/classprogress")
                    .withString("/listen/classProgress/moduleCode", item.getCourseModuleCode())
                    .withString("/listen/classProgress/courseId", item.getCourseLessonId() + "")
                    .navigation();
        }
    }
}

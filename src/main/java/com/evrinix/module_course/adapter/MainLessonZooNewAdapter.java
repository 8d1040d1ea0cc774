/*
 * Binds lessons into item_main_lesson_zoo_new rows and opens a lesson when its cover is tapped.
 * For each row, convert sets the name, the circular cover, either the lock icon or a four-icon
 * green status strip, the lock mask and the in-class highlight, and wires the cover's click to
 * gotoClassProgress. Locked lessons never navigate: experience lessons post a MAINGOTOBUYCOURSE
 * event and show a not-purchased toast, and other locked lessons show a not-unlocked toast.
 * Unlocked lessons with transition type "0" open the old class progress page through ARouter,
 * while types "1" and "2" go through CommonRouterHelper.startNewListenClass.
 */
package com.evrinix.module_course.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonbridge.base.CommonConstant;
import com.ixvimex.commonsdk.base.arouter.CommonRouterHelper;
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.eventbus.EventCode;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.evrinix.module_course.R;
import com.evrinix.module_course.bean.ClientFixedCourseLessonDto;

import org.greenrobot.eventbus.EventBus;

public class MainLessonZooNewAdapter extends AbsAdapter<ClientFixedCourseLessonDto> {

    /**
     * Kept only for ImageLoaderWrapper cover loading.
     */
    private Context mContext;

    /**
     * Hands AbsAdapter the row layout and a null initial list.
     */
    public MainLessonZooNewAdapter(Context context) {
        super(context, R.layout.item_main_lesson_zoo_new, null);
        mContext = context;

        Log.d(TAG, "MainLessonZooNewAdapter() called with: context = [" + context + "]");
    }

    /**
     * Called for each bound row. Each visual property is written on both sides of its condition,
     * so a recycled row never shows leftovers from an earlier lesson.
     */
    @Override
    protected void convert(BaseViewHolder helper, ClientFixedCourseLessonDto item) {

        // This reference is kept for the background change at the end; the text is set through the
        // helper.
        TextView tv_name = helper.getView(R.id.tv_name);
        helper.setText(R.id.tv_name, item.getCourseLessonName());

        ImageView iv_lesson = helper.getView(R.id.iv_lesson);
        ImageLoaderWrapper.loadCirclePic(mContext, item.getCourseLessonCoverUrl(), iv_lesson);
        // Rebinding replaces the listener, so a tap always acts on the item this row currently
        // shows.
        iv_lesson.setOnClickListener(v -> {
            gotoClassProgress(item);
        });

        // The lock icon and the status strip are never both visible: locked shows only the lock,
        // and unlocked shows only the strip.
        if (item.isLocked()) {
            helper.getView(R.id.iv_lock).setVisibility(View.VISIBLE);
            helper.getView(R.id.ll_status).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.iv_lock).setVisibility(View.GONE);
            helper.getView(R.id.ll_status).setVisibility(View.VISIBLE);
        }

        // Status is compared against 1 to 4 to fill icons green. Status 3 fills iv_1 to iv_3 and
        // leaves iv_4 gray. Status 0 or less leaves all four gray, and 4 or more fills all four.
        if (item.getStatus() >= 1) {
            helper.setImageResource(R.id.iv_1, R.mipmap.achieve_green);
        } else {
            helper.setImageResource(R.id.iv_1, R.mipmap.undone_gray);
        }
        if (item.getStatus() >= 2) {
            helper.setImageResource(R.id.iv_2, R.mipmap.achieve_green);
        } else {
            helper.setImageResource(R.id.iv_2, R.mipmap.undone_gray);
        }
        if (item.getStatus() >= 3) {
            helper.setImageResource(R.id.iv_3, R.mipmap.achieve_green);
        } else {
            helper.setImageResource(R.id.iv_3, R.mipmap.undone_gray);
        }
        if (item.getStatus() >= 4) {
            helper.setImageResource(R.id.iv_4, R.mipmap.achieve_green);
        } else {
            helper.setImageResource(R.id.iv_4, R.mipmap.undone_gray);
        }

        // nowModuleCode is read only when isNewUser is true. Every branch, whatever the module
        // code or adapter position, sets lock_mask_main as the lock background.
        if (CommonConstant.userSetting.isNewUser) {
            if (CommonConstant.userSetting.nowModuleCode.equals("accumulated") || CommonConstant.userSetting.nowModuleCode.equals("enlighten")
                    || CommonConstant.userSetting.nowModuleCode.equals("use")) {
                if (helper.getAdapterPosition() == 0) {
                    helper.setBackgroundRes(R.id.iv_lock, R.mipmap.lock_mask_main);
                } else if (helper.getAdapterPosition() == 1) {
                    helper.setBackgroundRes(R.id.iv_lock, R.mipmap.lock_mask_main);
                } else if (helper.getAdapterPosition() == 2) {
                    helper.setBackgroundRes(R.id.iv_lock, R.mipmap.lock_mask_main);
                } else if (helper.getAdapterPosition() == 3) {
                    helper.setBackgroundRes(R.id.iv_lock, R.mipmap.lock_mask_main);
                } else if (helper.getAdapterPosition() == 4) {
                    helper.setBackgroundRes(R.id.iv_lock, R.mipmap.lock_mask_main);
                } else if (helper.getAdapterPosition() == 5) {
                    helper.setBackgroundRes(R.id.iv_lock, R.mipmap.lock_mask_main);
                } else {
                    helper.setBackgroundRes(R.id.iv_lock, R.mipmap.lock_mask_main);
                }
            } else {
                helper.setBackgroundRes(R.id.iv_lock, R.mipmap.lock_mask_main);
            }
        } else {
            helper.setBackgroundRes(R.id.iv_lock, R.mipmap.lock_mask_main);
        }

        // An in-class lesson gets a white name background and a white ring. Otherwise the name
        // background is cleared with 0 and the cover gets the zoo ring.
        if (item.isInClass()) {
            tv_name.setBackgroundResource(R.drawable.round_white_bg);
            iv_lesson.setBackgroundResource(R.drawable.circle_main_white);
        } else {
            tv_name.setBackgroundResource(0);
            iv_lesson.setBackgroundResource(R.drawable.circle_main_zoo);
        }
    }

    /**
     * Handles a cover tap; the lock check returns early, so only unlocked lessons reach the
     * routing below.
     */
    private void gotoClassProgress(ClientFixedCourseLessonDto item) {
        if (item.isLocked()) {

            // An experience lesson (flag 1) posts the buy-course carrier for subscribers and shows
            // a not-purchased toast. Any other flag value shows a not-unlocked toast.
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


        // Translates the transition string to an int. A value other than "0", "1" or "2" keeps -1,
        // which no case of the next switch matches, so the tap has no effect.
        int routeType = -1;
        switch (item.getTransitionType()) {
            case "0":
                routeType = 0;
                break;
            case "1":
                routeType = 1;
                break;
            case "2":
                routeType = 2;
                break;
        }
        switch (routeType) {
            case 0: {
                // The old page receives the module code and the lesson id as string extras; for
                // example, lesson id 12 is sent as "12".
                ARouter.getInstance().build("/listen/old/classprogress")
                        .withString("/listen/classProgress/moduleCode", item.getCourseModuleCode())
                        .withString("/listen/classProgress/courseId", item.getCourseLessonId() + "")
                        .navigation();
            }
            break;
            // Types 1 and 2 both hand the lesson id and the module code to the shared helper.
            case 1:
            case 2: {
                CommonRouterHelper.startNewListenClass(item.getCourseLessonId(), item.getCourseModuleCode());
            }
            break;
        }
    }
}

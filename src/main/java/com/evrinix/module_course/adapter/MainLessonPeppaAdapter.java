/*
 * Draws each fixed course lesson as a round cover with a name, a lock overlay and an in-class
 * ring, and opens a listening progress screen when the cover is tapped. It binds and routes like
 * MainLessonAdapter, but uses circle_main_peppa for lessons not in class and chooses the route
 * with chained equals checks. convert dereferences CommonConstant.userSetting and its
 * nowModuleCode directly, so both must be non-null whenever a row binds.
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

public class MainLessonPeppaAdapter extends AbsAdapter<ClientFixedCourseLessonDto> {
    /**
     * Same context given to the super constructor, kept for the image loader.
     */
    private Context mContext;

    public MainLessonPeppaAdapter(Context context) {
        super(context, R.layout.item_main_lesson_peppa, null);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ClientFixedCourseLessonDto item) {
        final TextView textView = (TextView) helper.getView(R.id.tv_name);
        helper.setText(R.id.tv_name, item.getCourseLessonName());
        final ImageView imageView = (ImageView) helper.getView(R.id.iv_lesson);
        ImageLoaderWrapper.loadCirclePic(mContext, item.getCourseLessonCoverUrl(), imageView);
        // Only the cover reacts to taps; the listener is replaced on every bind so it captures the
        // current item.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoClassProgress(item);
            }
        });
        // Visibility is reset on each bind because recycled rows would otherwise keep an earlier
        // lock state.
        if (item.isLocked()) {
            helper.getView(R.id.iv_lock).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.iv_lock).setVisibility(View.GONE);
        }
        // New users in module accumulated, enlighten or use get day art by row position: positions
        // 0 to 5 map to lock_day_1 to lock_day_6, so the fourth row (position 3) shows lock_day_4.
        // Later rows and all other cases use lock_mask_main.
        if (CommonConstant.userSetting.isNewUser) {
            if (CommonConstant.userSetting.nowModuleCode.equals("accumulated") || CommonConstant.userSetting.nowModuleCode.equals("enlighten") || CommonConstant.userSetting.nowModuleCode.equals("use")) {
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
        // Both branches set each background so a recycled row never keeps another lesson's
        // in-class ring; 0 clears the name background.
        if (item.isInClass()) {
            textView.setBackgroundResource(R.drawable.round_white_bg);
            imageView.setBackgroundResource(R.drawable.circle_main_white);
        } else {
            textView.setBackgroundResource(0);
            imageView.setBackgroundResource(R.drawable.circle_main_peppa);
        }
    }

    /**
     * A locked lesson never navigates: experience lessons (isExperience 1) post MAINGOTOBUYCOURSE
     * with a string payload and show a not-purchased toast, others only a not-unlocked toast.
     */
    private void gotoClassProgress(ClientFixedCourseLessonDto item) {
        if (item.isLocked()) {
            if(item.getIsExperience()==1){
                EventBusCarrier eventBusCarrier = new EventBusCarrier();
                eventBusCarrier.setEventType(EventCode.MAINGOTOBUYCOURSE);
                eventBusCarrier.setObject("装备");
                EventBus.getDefault().post(eventBusCarrier);
                ToastUtils.show("此课程尚未购买");
            }else{
                ToastUtils.show("此课程尚未解锁");
            }

            return;
        }
        // The transition type must be non-null since equals is called on it. Types 0 and 1 open
        // the old and first routes, a separate check opens the second route for 2, and any other
        // value navigates nowhere; the values are distinct, so at most one route fires.
        if (item.getTransitionType().equals("0")) {
            ARouter.getInstance().build("/listen/old/classprogress")
                    .withString("/listen/classProgress/moduleCode", item.getCourseModuleCode())
                    .withString("/listen/classProgress/courseId", "" + item.getCourseLessonId())
                    .navigation();
        } else if (item.getTransitionType().equals("1")) {
            ARouter.getInstance().build("/listen/first/classprogress")
                    .withString("/listen/classProgress/moduleCode", item.getCourseModuleCode())
                    .withString("/listen/classProgress/courseId", "" + item.getCourseLessonId())
                    .navigation();
        }
        if (item.getTransitionType().equals("2")) {
            ARouter.getInstance().build("/listen/second/classprogress")
                    .withString("/listen/classProgress/moduleCode", item.getCourseModuleCode())
                    .withString("/listen/classProgress/courseId", "" + item.getCourseLessonId())
                    .navigation();
        }
    }


}

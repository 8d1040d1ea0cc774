/*
 * Draws each fixed course lesson as a round cover image with a name, a lock overlay and an
 * in-class highlight, and opens the lesson's listening progress screen when the cover is tapped.
 * convert reads the shared CommonConstant.userSetting to choose the lock overlay art, so that
 * global must be set before rows bind for the day-numbered art to appear. Taps go through
 * gotoClassProgress, which either blocks a locked lesson with a toast and, for experience lessons,
 * an EventBus request, or routes by transition type to one of three ARouter paths.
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

public class MainLessonAdapter extends AbsAdapter<ClientFixedCourseLessonDto> {
    /**
     * Same context handed to the super constructor, kept for loading the cover image.
     */
    private Context mContext;

    public MainLessonAdapter(Context context) {
        super(context, R.layout.item_main_lesson, null);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ClientFixedCourseLessonDto item) {
        final TextView textView = (TextView) helper.getView(R.id.tv_name);
        helper.setText(R.id.tv_name, item.getCourseLessonName());
        final ImageView imageView = (ImageView) helper.getView(R.id.iv_lesson);
        ImageLoaderWrapper.loadCirclePic(mContext,item.getCourseLessonCoverUrl(), imageView);
        // Only the cover image reacts to taps; the listener is rebound on each bind so it uses the
        // current item.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoClassProgress(item);
            }
        });
        // Visibility is set in both branches because rows are recycled and would otherwise keep a
        // previous lesson's lock state.
        if (item.isLocked()) {
            helper.getView(R.id.iv_lock).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.iv_lock).setVisibility(View.GONE);
        }
        // Day-numbered lock art applies only to new users whose current module code is
        // accumulated, enlighten or use, and nowModuleCode must be non-null there. Positions 0 to
        // 5 map to lock_day_1 to lock_day_6, so position 3 gives lock_day_4; later positions and
        // every other user get lock_mask_main. When userSetting is null the overlay background is
        // not touched.
        if (CommonConstant.userSetting != null) {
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
        }
        // Both branches set every background so a recycled row never keeps another lesson's
        // highlight; resource 0 removes the name background.
        if (item.isInClass()) {
            textView.setBackgroundResource(R.drawable.round_white_bg);
            imageView.setBackgroundResource(R.drawable.circle_main_white);
        } else {
            textView.setBackgroundResource(0);
            imageView.setBackgroundResource(R.drawable.circle_main_steve);
        }
    }

    /**
     * A locked lesson never navigates. Experience lessons (isExperience 1) post a
     * MAINGOTOBUYCOURSE event carrying a string payload for subscribers and show a not-purchased
     * toast; other locked lessons only show a not-unlocked toast.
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
        // Transition types 0, 1 and 2 each open their own listen progress route with module code
        // and lesson id as string extras; other values do nothing, and a null value throws in the
        // String switch.
        switch (item.getTransitionType()) {
            case "0":
                ARouter.getInstance().build("/listen/old/classprogress")
                        .withString("/listen/classProgress/moduleCode", item.getCourseModuleCode())
                        .withString("/listen/classProgress/courseId", "" + item.getCourseLessonId())
                        .navigation();
                break;
            case "1":
                ARouter.getInstance().build("/listen/first/classprogress")
                        .withString("/listen/classProgress/moduleCode", item.getCourseModuleCode())
                        .withString("/listen/classProgress/courseId", "" + item.getCourseLessonId())
                        .navigation();
                break;
            case "2":
                ARouter.getInstance().build("/listen/second/classprogress")
                        .withString("/listen/classProgress/moduleCode", item.getCourseModuleCode())
                        .withString("/listen/classProgress/courseId", "" + item.getCourseLessonId())
                        .navigation();
                break;
        }
    }


}

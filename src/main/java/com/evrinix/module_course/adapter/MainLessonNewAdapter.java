/*
 * Draws each fixed course lesson as a round cover with a name, a four-icon progress row and a lock
 * overlay, and opens the matching listening screen when the cover is tapped. convert sets every
 * view state on each bind and, unlike MainLessonAdapter, ignores the shared user setting and
 * always uses the plain lock mask. gotoClassProgress blocks locked lessons with a toast and, for
 * experience lessons, posts a buy request on EventBus. Unlocked lessons are routed by module code
 * and transition type, with the background image URL added on ARouter routes.
 */
package com.evrinix.module_course.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonsdk.base.arouter.CommonRouterHelper;
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.eventbus.EventCode;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.evrinix.module_course.R;
import com.evrinix.module_course.bean.ClientFixedCourseLessonDto;

import org.greenrobot.eventbus.EventBus;

public class MainLessonNewAdapter extends AbsAdapter<ClientFixedCourseLessonDto> {
    private final Context mContext;

    public MainLessonNewAdapter(Context context) {
        super(context, R.layout.item_main_lesson_new, null);
        this.mContext = context;

        Log.d(TAG, "MainLessonNewAdapter() called with: context = [" + context + "]");
    }

    @Override
    protected void convert(BaseViewHolder helper, final ClientFixedCourseLessonDto item) {
        final TextView textView = (TextView) helper.getView(R.id.tv_name);
        helper.setText(R.id.tv_name, item.getCourseLessonName());
        final ImageView imageView = (ImageView) helper.getView(R.id.iv_lesson);
        ImageLoaderWrapper.loadCirclePic(mContext, item.getCourseLessonCoverUrl(), imageView);
        // Rebinding the listener each time keeps a recycled cover pointing at its current item.
        imageView.setOnClickListener(v -> gotoClassProgress(item));
        // The lock overlay and the status row are mutually exclusive, so a locked lesson hides its
        // progress icons.
        helper.getView(R.id.iv_lock).setVisibility(item.isLocked() ? View.VISIBLE : View.GONE);
        helper.getView(R.id.ll_status).setVisibility(item.isLocked() ? View.GONE : View.VISIBLE);

        // Status counts filled icons: icon i is yellow when status > i, so status 2 fills iv_1 and
        // iv_2 and grays iv_3 and iv_4; status 0 or less grays all four and 4 or more fills all.
        final int[] ids = {R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4};
        for (int i = 0, idsLength = ids.length; i < idsLength; i++) {
            int id = ids[i];
            helper.setImageResource(id, item.getStatus() > i
                    ? R.mipmap.achieve_yellow
                    : R.mipmap.undone_gray);

        }

        // The overlay art is fixed, with no per-day variant.
        helper.setBackgroundRes(R.id.iv_lock, R.mipmap.lock_mask_main);

        // Resource 0 clears the name highlight so a recycled row does not keep it.
        textView.setBackgroundResource(item.isInClass() ? R.drawable.round_white_bg : 0);
        imageView.setBackgroundResource(item.isInClass() ? R.drawable.circle_main_white : R.drawable.circle_main_steve);

    }

    /**
     * Locked lessons show a toast chosen by isExperience and stop; only experience lessons also
     * post MAINGOTOBUYCOURSE, here with no payload object.
     */
    private void gotoClassProgress(ClientFixedCourseLessonDto item) {
        if (item.isLocked()) {
            ToastUtils.show(item.getIsExperience() == 1 ? "此课程尚未购买" : "此课程尚未解锁");

            if (item.getIsExperience() == 1) {
                EventBusCarrier eventBusCarrier = new EventBusCarrier();
                eventBusCarrier.setEventType(EventCode.MAINGOTOBUYCOURSE);
                EventBus.getDefault().post(eventBusCarrier);
            }

            return;
        }
        String moduleCode = item.getCourseModuleCode();
        // like_primary and science lessons use three ARouter routes, and an unknown transition
        // type returns with no toast; the literal-first equals lets a null module code fall to the
        // else branch.
        if ("like_primary".equals(moduleCode) || "science".equals(moduleCode)) {
            String path = "";
            switch (item.getTransitionType()) {
                case "0":
                    path = "/listen/old/classprogress";
                    break;
                case "1":
                    path = "/listen/first/classprogress";
                    break;
                case "2":
                    path = "/listen/second/classprogress";
                    break;
                default:
                    return;
            }
            // The background URL travels alongside the id and module code as a third string extra.
            ARouter.getInstance().build(path)
                    .withString("/listen/classProgress/courseId", String.valueOf(item.getCourseLessonId()))
                    .withString("/listen/classProgress/moduleCode", item.getCourseModuleCode())
                    .withString("/listen/classProgress/background", item.getBackgroundImageUrl())
                    .navigation();
        } else {
            // Other modules open the old route for type 0 and delegate types 1 and 2 to
            // CommonRouterHelper, which receives no background URL; other values do nothing.
            switch (item.getTransitionType()) {
                case "0":
                    ARouter.getInstance().build("/listen/old/classprogress")
                            .withString("/listen/classProgress/courseId", String.valueOf(item.getCourseLessonId()))
                            .withString("/listen/classProgress/moduleCode", moduleCode)
                            .withString("/listen/classProgress/background", item.getBackgroundImageUrl())
                            .navigation();
                    break;
                case "1":
                case "2":
                    CommonRouterHelper.startNewListenClass(item.getCourseLessonId().intValue(), moduleCode);
                    break;
            }
        }

    }

}

/*
 * Binds each lesson row of a list to a name and a status icon, and turns a tap on the row into
 * navigation to the matching lesson screen. convert draws the row and installs a click listener
 * that captures that row's item. The listener stops for status -1, then dispatches on the course
 * type to one of three private helpers or to CommonRouterHelper. Each helper picks an ARouter path
 * from a string field of the item and passes the lesson id as a string extra. Unrecognised codes
 * show an upgrade toast instead of navigating.
 */
package com.evrinix.module_course.adapter;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonsdk.base.arouter.CommonRouterHelper;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.evrinix.module_course.R;
import com.evrinix.module_course.bean.ClientCourseLessonInfoDto;

public class CurseListDetailListAdapter extends AbsAdapter<ClientCourseLessonInfoDto> {

    public CurseListDetailListAdapter(Context context) {
        // No initial item list is given here; rows come from data supplied to the adapter later.
        super(context, R.layout.course_item_list_detail_list, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ClientCourseLessonInfoDto item) {
        helper.setText(R.id.tv_name, item.getName());
        // Status picks the icon: 2 shows course_state_ok, 1 doing, 0 ready, and -1 or any other
        // value the lock icon, so status 3 also shows course_state_lock.
        if (item.getStatus() == 2) {
            helper.setImageResource(R.id.iv_status, R.mipmap.course_state_ok);
        } else if (item.getStatus() == 1) {
            helper.setImageResource(R.id.iv_status, R.mipmap.course_state_doing);
        } else if (item.getStatus() == 0) {
            helper.setImageResource(R.id.iv_status, R.mipmap.course_state_ready);
        } else if (item.getStatus() == -1) {
            helper.setImageResource(R.id.iv_status, R.mipmap.course_state_lock);
        } else {
            helper.setImageResource(R.id.iv_status, R.mipmap.course_state_lock);
        }
        // The listener is reinstalled on every bind, so a recycled row always acts on the item it
        // currently shows.
        helper.getView(R.id.ll_item).setOnClickListener(v -> {
            // Only status -1 ignores taps; other unlisted statuses still navigate even though they
            // show the lock icon.
            if (item.getStatus() == -1) {
                return;
            }
            // Course type chooses the route helper; 10 goes straight to CommonRouterHelper with
            // the raw lesson id, and any code not listed, such as 3, only shows the upgrade toast.
            switch (item.getCourseType()) {
                case 1:
                    gotoClassProgressListen(item);
                    break;
                case 2:
                    gotoClassProgressInitation(item);
                    break;
                case 4:
                    gotoClassProgressWrite(item);
                    break;
                case 10:
                    CommonRouterHelper.startWriteDynamicAssemblyLessonActivity(item.getCourseLessonId());
                    break;
                default:
                    ToastUtils.show("发现新课程，请升级版本");
                    break;
            }
        });
    }


    /**
     * Maps the read/write transition type to one of four write-day routes, each receiving the
     * lesson id as a decimal string under the same extra key; an unknown value only shows the
     * toast. The value must be non-null because a String switch dereferences it.
     */
    private void gotoClassProgressWrite(ClientCourseLessonInfoDto item) {
        switch (item.getReadWriteTransitionType()) {
            case "course_ext":
                ARouter.getInstance().build("/write/day4")
                        .withString("/write/day/data", "" + item.getCourseLessonId())
                        .navigation();
                break;
            case "comprehensive_review":
                ARouter.getInstance().build("/write/day5")
                        .withString("/write/day/data", "" + item.getCourseLessonId())
                        .navigation();
                break;
            case "spelling":
                ARouter.getInstance().build("/write/day1")
                        .withString("/write/day/data", "" + item.getCourseLessonId())
                        .navigation();
                break;
            case "user_picture_book":
                ARouter.getInstance().build("/write/day23")
                        .withString("/write/day/data", "" + item.getCourseLessonId())
                        .navigation();
                break;
            default:
                ToastUtils.show("发现新课程，请升级版本");
                break;
        }
    }


    // 前往老/新 听课进度
    private void gotoClassProgressListen(ClientCourseLessonInfoDto item) {
        String moduleCode = item.getCourseModuleCode();
        // like_primary and science lessons choose among three ARouter paths; the literal-first
        // equals tolerates a null module code, which simply takes the else branch.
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
                // Returning here means the empty path is never built into a route.
                default:
                    ToastUtils.show("发现新课程，请升级版本");
                    return;
            }
            ARouter.getInstance().build(path)
                    .withString("/listen/classProgress/courseId", String.valueOf(item.getCourseLessonId()))
                    .withString("/listen/classProgress/moduleCode", item.getCourseModuleCode())
                    .navigation();
        } else {
            // Other modules keep the old route for type 0 but hand types 1 and 2 to
            // CommonRouterHelper with an int lesson id; any other value does nothing and shows no
            // toast.
            switch (item.getTransitionType()) {
                case "0":
                    ARouter.getInstance().build("/listen/old/classprogress")
                            .withString("/listen/classProgress/courseId", String.valueOf(item.getCourseLessonId()))
                            .withString("/listen/classProgress/moduleCode", moduleCode)
                            .navigation();
                    break;
                case "1":
                case "2":
                    CommonRouterHelper.startNewListenClass(item.getCourseLessonId().intValue(), moduleCode);
                    break;
            }
        }
    }

    /**
     * Transition type "4" selects the new level screen and every other value, including null, the
     * older course-lesson screen. Both pass the id through toString, so the lesson id must be
     * non-null.
     */
    private void gotoClassProgressInitation(ClientCourseLessonInfoDto item) {
        if ("4".equals(item.getTransitionType())) {
            ARouter.getInstance().build("/new_wow/level/lesson")
                    .withString("/initiation/level/courseLessonId", item.getCourseLessonId().toString())
                    .navigation();
        } else {
            ARouter.getInstance().build("/initiation/level/courseLesson")
                    .withString("/initiation/level/courseLessonId", item.getCourseLessonId().toString())
                    .navigation();
        }
    }
}

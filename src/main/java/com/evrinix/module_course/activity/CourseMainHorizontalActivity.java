/*
 * Shows the lessons of one course module as a horizontal strip of units on a themed background.
 * The module id and code come from the intent. The code picks the background and the unit adapter,
 * and also whether new users get a different adapter. The presenter then answers with the units,
 * through either requestMainCourseSuccess or requestMainWriteCourseSuccess, and separately with
 * remaining hours and start time. Units are numbered across the whole module, and the strip
 * scrolls to the unit holding a lesson in class, or else to the unit marked selected. The units
 * are requested again on each resume.
 */
package com.evrinix.module_course.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixvimex.commonbridge.base.CommonConstant;
import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.ixvimex.commonsdk.base.utils.TimeUtils;
import com.evrinix.module_course.R;
import com.evrinix.module_course.adapter.MainUnitPeppaAdapter;
import com.evrinix.module_course.adapter.MainUnitPeppaNewAdapter;
import com.evrinix.module_course.adapter.MainUnitSteveAdapter;
import com.evrinix.module_course.adapter.MainUnitSteveNewAdapter;
import com.evrinix.module_course.adapter.MainUnitZooAdapter;
import com.evrinix.module_course.adapter.MainUnitZooNewAdapter;
import com.evrinix.module_course.adapter.MainWriteUnitBlueAdapter;
import com.evrinix.module_course.bean.ClientFixedCourseLessonDto;
import com.evrinix.module_course.bean.CourseMainLessonInfo;
import com.evrinix.module_course.bean.ExtendCourseUnitBean;
import com.evrinix.module_course.bean.MainCourseUnitBean;
import com.evrinix.module_course.presenter.CourseMainPresenter;
import com.evrinix.module_course.view.CourseMainView;

import java.util.List;

@Route(path = "/course/mian/he")
public class CourseMainHorizontalActivity extends BaseHorizontalActivity implements CourseMainView {
    /**
     * Module id from the intent; it is used for every presenter request and is passed on to the
     * description screen.
     */
    String courseModuleId = "";
    String courseModuleCode = "";
    CourseMainPresenter presenter = new CourseMainPresenter(this);
    private RelativeLayout rl_bg;
    private RecyclerView rv_lesson;
    private TextView tvDesc, tvHour, tvTime;
    /**
     * Set only by setTheme, and it must be set before any unit response is drawn.
     */
    AbsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_activity_horizontal_main);
        showWaitingDialog("课程加载中...");
        // setupView must run before init, because setTheme writes to rl_bg, and init must run
        // before getData, which needs courseModuleId.
        setupView();
        init();
        getData();
    }


    private void init() {
        courseModuleId = getIntent().getStringExtra("/course/mian/he/id");
        courseModuleCode = getIntent().getStringExtra("/course/mian/he/code");
        // A missing code becomes "", which setTheme sends to the default case.
        if (courseModuleCode != null) {
            setTheme(courseModuleCode);
        } else {
            setTheme("");
        }
    }

    private void getData() {
        presenter.requestMainCourse(courseModuleId);

        presenter.getInfo(courseModuleId);
    }

    private void setupView() {
        rl_bg = findViewById(R.id.rl_bg);
        rv_lesson = findViewById(R.id.rv_lesson);
        rv_lesson.setNestedScrollingEnabled(false);
        tvDesc = findViewById(R.id.tv_desc);
        tvHour = findViewById(R.id.tv_hour);
        tvTime = findViewById(R.id.tv_time);
        findViewById(R.id.iv_back).setOnClickListener(view -> {
            finish();
        });
        tvDesc.setOnClickListener(view -> {
            startActivity(new Intent(mContext, CourseDescActivity.class)
                    .putExtra("/course/mian/he/id", courseModuleId));
        });
    }

    private void setTheme(String theme) {
        Log.d("KKKeyX", "setTheme() called with: theme = [" + theme + "]");
        boolean newUser;
        // Counts as a new user only when the shared user settings exist and flag it; otherwise the
        // older unit adapters are used.
        if (CommonConstant.userSetting != null && CommonConstant.userSetting.isNewUser) {
            newUser = true;
        } else {
            newUser = false;
        }
        switch (theme) {
            // Only the "use", "erupt" and default cases choose their adapter by the new-user flag;
            // the others always use the same adapter.
            case "use":
                rl_bg.setBackgroundResource(R.mipmap.course_main_bg_peppa);
                adapter = newUser ? new MainUnitPeppaNewAdapter(mContext) : new MainUnitPeppaAdapter(mContext);
                break;
            case "erupt":
                rl_bg.setBackgroundResource(R.mipmap.course_main_bg_zoo);
                adapter = newUser ? new MainUnitZooNewAdapter(mContext) : new MainUnitZooAdapter(mContext);
                break;
            case "like_read_write":
            case "level_1":
            case "read_write_experience":
                rl_bg.setBackgroundResource(R.mipmap.bg_read);
                adapter = new MainWriteUnitBlueAdapter(mContext);
                break;
            case "like_primary":
                rl_bg.setBackgroundResource(R.mipmap.course_main_bg_steve);
                // falls through: both use the new Steve adapter
            case "science":
                adapter = new MainUnitSteveNewAdapter(mContext);
                break;
            case "accumulated":
            case "experience":
            case "activity":
            default:
                rl_bg.setBackgroundResource(R.mipmap.course_main_bg_steve);
                adapter = newUser ? new MainUnitSteveNewAdapter(mContext) : new MainUnitSteveAdapter(mContext);
                break;
        }
    }


    @Override
    public void requestMainCourseSuccess(ExtendCourseUnitBean bean) {
        dismissWaitingDialog();
        // Units come from the client fixed primary class list, and this response is the only one
        // that also carries a module background.
        drawApponitCourseViewInList(bean.getClientFixedPrimaryClassDtos());
        drawBackground(bean.getCourseModuleDto());
    }


    @Override
    public void requestMainWriteCourseSuccess(List<MainCourseUnitBean> beans) {
        dismissWaitingDialog();
        // This response carries only units, so the background picked by setTheme is kept.
        drawApponitCourseViewInList(beans);
    }

    @Override
    public void onGetLessonInfo(CourseMainLessonInfo courseMainLessonInfo) {
        // A null response leaves both labels as they are; otherwise each label is hidden when its
        // value is missing.
        if (courseMainLessonInfo != null) {
            if (courseMainLessonInfo.getClassHour() == null) {
                tvHour.setVisibility(View.GONE);
            } else {
                tvHour.setVisibility(View.VISIBLE);
                tvHour.setText("剩余课时：" + courseMainLessonInfo.getClassHour());
            }
            if (courseMainLessonInfo.getOpenClassTime() == null) {
                tvTime.setVisibility(View.GONE);
            } else {
                tvTime.setVisibility(View.VISIBLE);
                // The start time arrives as a number and is formatted with TimeUtils.
                tvTime.setText("开课时间：" + TimeUtils.formatTime(courseMainLessonInfo.getOpenClassTime().longValue()));
            }
        }
    }

    private void drawBackground(ExtendCourseUnitBean.CourseModuleDto courseModuleDto) {
        String backgroundImageUrl = courseModuleDto.getBackgroundImageUrl();
        // Skipped when there is no URL or the screen is closing, so the theme background stays.
        if (!TextUtils.isEmpty(backgroundImageUrl) && !isDestroyed() && !isFinishing()) {
            Glide.with(this)
                    .asDrawable()
                    .load(backgroundImageUrl)
                    .into(new CustomViewTarget<RelativeLayout, Drawable>(rl_bg) {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            // Checked again because the image arrives later, when the screen may
                            // already be closing.
                            if (!isDestroyed() && !isFinishing()) {
                                rl_bg.setBackground(resource);
                            }
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                        }

                        @Override
                        protected void onResourceCleared(Drawable placeholder) {
                        }
                    });
        }
    }

    private void drawApponitCourseViewInList(List<MainCourseUnitBean> appointCoursesList) {
        // A null list changes nothing, while an empty list still clears the adapter before
        // returning.
        if (appointCoursesList != null) {
            // Numbering runs across units, not per unit; for example, units with 2 and 3 lessons
            // give names prefixed 1. and 2., then 3. to 5.
            int positionCounter = 1;
            for (MainCourseUnitBean bean : appointCoursesList) {
                if (bean.getClientCourseLessonDtos() != null)
                    for (ClientFixedCourseLessonDto clientFixedCourseLessonDto : bean.getClientCourseLessonDtos()) {
                        clientFixedCourseLessonDto.setCourseLessonName(positionCounter++ + ". " + clientFixedCourseLessonDto.getCourseLessonName());
                    }
            }
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rv_lesson.setLayoutManager(linearLayoutManager);
            rv_lesson.setAdapter(adapter);
            adapter.setNewData(appointCoursesList);

            if (appointCoursesList.size() == 0) {
                return;
            }
            int inScheduledIndex = -1;
            int selectedIndex = 0;
            // Later matches overwrite earlier ones, so the last unit marked selected and the last
            // unit with a lesson in class are the ones kept.
            for (int i = 0; i < appointCoursesList.size(); i++) {
                if (appointCoursesList.get(i).getCourseLessonGroupBean().isSelect()) {
                    selectedIndex = i;
                }
                if (appointCoursesList.get(i).getClientCourseLessonDtos() == null) {
                    continue;
                }
                for (ClientFixedCourseLessonDto clientFixedCourseLessonDto : appointCoursesList.get(i).getClientCourseLessonDtos()) {//找到预约的课程
                    clientFixedCourseLessonDto.isLocked();
                    if (clientFixedCourseLessonDto.isInClass()) {
                        inScheduledIndex = i;
                    }
                }
            }
            // A unit with a lesson in class takes priority over the selected unit; with neither,
            // the strip scrolls to index 0.
            if (inScheduledIndex >= 0) {//默认滚到显示有预约课程的位置
                rv_lesson.scrollToPosition(inScheduledIndex);
            } else {//默认滚到上一次学习的位置
                rv_lesson.scrollToPosition(selectedIndex);
            }

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // On first start this runs right after getData, so the units are requested again; later
        // resumes refresh them after returning from a lesson.
        if (!TextUtils.isEmpty(courseModuleId) && presenter != null) {
            presenter.requestMainCourse(courseModuleId);
        }
    }

    @Override
    protected boolean needRequestPermission() {
        // No permission request is made when this screen starts.
        return false;
    }
}

/*
 * Shows a course lesson's introduction. initial reads the lesson id from the "/course/mian/he/id"
 * extra, asks the presenter for the lesson info and binds the two description containers.
 * onGetLessonInfo fills the header (image, name, description, lesson count) and then shows either
 * a text description or a single long image, depending on whether getIntroLongImg is empty.
 */
package com.evrinix.module_course.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.ixvimex.commonsdk.base.BaseCompatActivity;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.ixvimex.commonsdk.base.view.ToolBar;
import com.evrinix.module_course.R;
import com.evrinix.module_course.bean.CourseMainLessonInfo;
import com.evrinix.module_course.presenter.CourseDescPresenter;
import com.evrinix.module_course.view.CourseDescView;

/**
 * 课程简介
 */
@Route(path = "/course/mian/he/desc")
public class CourseDescActivity extends BaseCompatActivity implements CourseDescView {

    private LinearLayoutCompat textDescLayout;
    private AppCompatImageView imageViewDescLayout;

    @Override
    protected void initial() {
        super.initial();
        String courseLessonId = getIntent().getStringExtra("/course/mian/he/id");
        presenter.getInfo(courseLessonId);

        textDescLayout = (LinearLayoutCompat) findViewById(R.id.layout_text_desc_course_activity);
        imageViewDescLayout = (AppCompatImageView) findViewById(R.id.iv_desc_course_activity);
    }

    private CourseDescPresenter presenter = new CourseDescPresenter(this);

    @Override
    public Integer setCustomerViewId() {
        return R.layout.course_activity_desc;
    }

    @Override
    public ToolBar setToolBar() {
        return new ToolBar(this, R.drawable.common_back, "课程简介", "");
    }

    @Override
    public void onGetLessonInfo(CourseMainLessonInfo courseMainLessonInfo) {
        if (courseMainLessonInfo != null) {
            // Stops once the activity is finishing or destroyed, so no views are filled and no
            // images start loading for a screen that is going away.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            ImageView iv_course = (ImageView) findViewById(R.id.iv_course);
            ImageLoaderWrapper.loadRoundCornerPic(mContext, courseMainLessonInfo.getCourseModuleImageUrl(), iv_course, 16);
            TextView tv_name = (TextView) findViewById(R.id.tv_name);
            TextView tv_desc = (TextView) findViewById(R.id.tv_desc);
            TextView tv_total = (TextView) findViewById(R.id.tv_total);
            tv_name.setText(courseMainLessonInfo.getCourseModuleName());
            tv_desc.setText(courseMainLessonInfo.getCourseLessonDes());
            // A count of 0 or less hides the label, but its text is still set (for example
            // "共0节课"). A later non-zero call does not make it visible again.
            if (courseMainLessonInfo.getTotalClass() <= 0) {
                tv_total.setVisibility(View.GONE);
            }
            tv_total.setText("共" + courseMainLessonInfo.getTotalClass() + "节课");

            // An empty or null long-image URL selects the text layout. Any other value hides the
            // text and shows the image instead.
            if (TextUtils.isEmpty(courseMainLessonInfo.getIntroLongImg())) {
                textDescLayout.setVisibility(View.VISIBLE);
                imageViewDescLayout.setVisibility(View.GONE);
                TextView tv_context = (TextView) findViewById(R.id.tv_context);
                TextView tv_teach_aim = (TextView) findViewById(R.id.tv_teach_aim);
                TextView tv_intro = (TextView) findViewById(R.id.tv_intro);
                tv_context.setText("学习内容：" + courseMainLessonInfo.getStudyContent());
                tv_teach_aim.setText("教学目标：" + courseMainLessonInfo.getTeachAim());
                // The outline line appears only when getIntroDes is non-empty, and it is made
                // visible again explicitly in case an earlier call hid it.
                if (TextUtils.isEmpty(courseMainLessonInfo.getIntroDes())) {
                    tv_intro.setVisibility(View.GONE);
                } else {
                    tv_intro.setVisibility(View.VISIBLE);
                    tv_intro.setText("课程大纲：" + courseMainLessonInfo.getIntroDes());
                }
            } else {
                textDescLayout.setVisibility(View.GONE);
                imageViewDescLayout.setVisibility(View.VISIBLE);
                loadImage(courseMainLessonInfo.getIntroLongImg());
            }
        }
    }

    /**
     * Loads the URL into imageViewDescLayout with loadBigImage rather than the rounded loader used
     * for the header.
     */
    private void loadImage(String url) {
        ImageLoaderWrapper.loadBigImage(url, imageViewDescLayout);
    }
}

/*
 * Shows the levels of the course category passed in the launching intent as a horizontal row of
 * cards, and opens the lesson list for a tapped level. onCreate creates the control, reads the
 * category and requests its levels, then binds the views. The control later calls
 * requestCourseLevelListSuccess, which rebuilds the row from scratch. Each card carries its
 * CourseLevel as the view tag, and the click handler reads it back to build the next intent.
 */
package com.evrinix.spokenstar.modules.main.courseLevel;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.util.AppLog;
import com.fenvilin.custom.view.pullrefresh.PullToRefreshBase;
import com.fenvilin.custom.view.pullrefresh.PullToRefreshHorizontalScrollView;
import com.google.gson.Gson;
import com.evrinix.spokenstar.R;
import com.evrinix.spokenstar.modules.base.BaseHorizontalActivity;
import com.evrinix.spokenstar.modules.course.CourseListHerizontalActivity;
import com.evrinix.spokenstar.modules.main.net.CourseCategory;

import java.util.List;

/** 
 * @描述: 课程等级  
 */
public class CourseLevelHorizontalActivity extends BaseHorizontalActivity implements CourseLevelContract.View, View.OnClickListener {
    private static final String TAG = "CourseLevelHorizontalActivity";
    private PullToRefreshHorizontalScrollView hs_course_level;
    private LinearLayout ll_course_level;
    private TextView tv_back;
    private CourseLevelControl mCourseLevelControl;
    /**
     * Category taken from the intent; it is null when the extra is absent, in which case no
     * request is made and the back label keeps its layout text.
     */
    private CourseCategory mCourseCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_level_horizontal);
        // init must come first because getData calls the control that init creates.
        init();
        getData();
        setupView();
    }

    private void init(){
        mCourseLevelControl = new CourseLevelControl(this);
    }

    private void getData(){
        Intent intent = getIntent();
        if(intent!=null){
            // The key is spelled as it stands and must match the key the launching screen uses.
            mCourseCategory = (CourseCategory)intent.getSerializableExtra("course_catagory");
        }
        if(mCourseCategory!=null){
            // The category's id is sent as the courseId of the level request.
            mCourseLevelControl.requestCourseLevelList(mCourseCategory.id);
        }
    }

    private void setupView(){
        tv_back = (TextView)findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        if(mCourseCategory!=null){
            tv_back.setText(mCourseCategory.name);
        }
        ll_course_level = (LinearLayout)findViewById(R.id.ll_course_level);
        hs_course_level = (PullToRefreshHorizontalScrollView)findViewById(R.id.hs_course_level);
        hs_course_level.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HorizontalScrollView>() {
            public void onPullDownToRefresh(PullToRefreshBase<HorizontalScrollView> refreshView) {
                AppLog.d(TAG, "setupView ll_course_level onPullDownToRefresh");
                // Both pull directions only end the refresh indicator at once; no data is
                // reloaded.
                hs_course_level.onRefreshComplete();
            }

            public void onPullUpToRefresh(PullToRefreshBase<HorizontalScrollView> refreshView) {
                AppLog.d(TAG, "setupView ll_course_level onPullUpToRefresh");

                hs_course_level.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    public void requestCourseLevelListSuccess(List<CourseLevel> courseLevels) {
        AppLog.d(TAG, "requestCourseLevelListSuccess");
        drawCourseLevelView(courseLevels);
    }

    private void drawCourseLevelView(List<CourseLevel> courseLevels) {
        // Clearing first makes each result replace the previous cards rather than add to them; a
        // null list leaves the row empty.
        ll_course_level.removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(CourseLevelHorizontalActivity.this);
        if(courseLevels!=null) {
            for (int i = 0; i < courseLevels.size(); i++) {
                CourseLevel courseLevel = courseLevels.get(i);
                AppLog.d(TAG, "drawCourseLevelView CourseLevel:" + new Gson().toJson(courseLevel));
                // Inflating with the row as parent but attachToRoot false applies the row's layout
                // params, and the explicit addView below does the insertion.
                View courseLevelView = layoutInflater.inflate(R.layout.item_courses_level, ll_course_level, false);
                TextView tv_course_actual_price = (TextView) courseLevelView.findViewById(R.id.tv_course_actual_price);
                tv_course_actual_price.setText(courseLevel.name);
                TextView tv_orig_price = (TextView) courseLevelView.findViewById(R.id.tv_orig_price);
                tv_orig_price.setText(courseLevel.des);
                TextView btn_course_level_keshi = (TextView) courseLevelView.findViewById(R.id.btn_course_level_keshi);
                setVIewBackGround(i, courseLevelView, btn_course_level_keshi);
                // Shows the level's total class hours, for example 总共课时:24 when classHour is 24.
                btn_course_level_keshi.setText("总共课时:"+courseLevel.classHour);
                ll_course_level.addView(courseLevelView,i);
                // Storing the level on the card lets the click handler recover it from the view it
                // receives.
                courseLevelView.setTag(courseLevel);
                courseLevelView.setOnClickListener((view)->{
                    CourseLevel courseLevel2 = (CourseLevel) view.getTag();
                    if(courseLevel2!=null) {
                       gotoLessonListHerizontalActivity(courseLevel2);
                    }
                });
            }
        }
    }

    private void setVIewBackGround(int index,View vie_,TextView btn){
        // Cycles through four background and text-colour pairs by position: index 0 gives
        // bg_course01 with blue, index 5 gives 5%4=1 and so bg_course02 with green, and index 7
        // gives 3 and so bg_course04 with yellow.
        int backgroundIndex = index%4;
        if(backgroundIndex ==0){
            vie_.setBackgroundResource(R.mipmap.bg_course01);
            btn.setTextColor(getResources().getColor(R.color.keshi_blue));

        }else if(backgroundIndex ==1){
            vie_.setBackgroundResource(R.mipmap.bg_course02);
            btn.setTextColor(getResources().getColor(R.color.keshi_green));

        }else if(backgroundIndex ==2){
            vie_.setBackgroundResource(R.mipmap.bg_course03);
            btn.setTextColor(getResources().getColor(R.color.keshi_zise));

        }else if(backgroundIndex ==3){
            vie_.setBackgroundResource(R.mipmap.bg_course04);
            btn.setTextColor(getResources().getColor(R.color.keshi_yellow));

        }
    }

    private void gotoLessonListHerizontalActivity(CourseLevel class_hour_Info) {
        Intent intent = new Intent(CourseLevelHorizontalActivity.this,CourseListHerizontalActivity.class);
        // The level is passed as a Serializable extra under the key course_level for the lesson
        // list screen to read.
        intent.putExtra("course_level",class_hour_Info);
        startActivity(intent);
    }
}

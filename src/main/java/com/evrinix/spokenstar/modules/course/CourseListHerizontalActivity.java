/*
 * Shows the courses of one course level in a pull-to-refresh list and sends a chosen course to the
 * select, classroom, review or preview screen. onCreate reads the CourseLevel from the intent,
 * asks CourseListControl for its courses, then builds the list around an adapter. The control
 * calls back requestCourseListSuccess, which swaps the adapter's data. The adapter gets this
 * activity as its AdapterView, and each goto method passes the Course under COURSE_INFO. The list
 * is reloaded when the classroom window has passed and when the select screen returns result 9.
 */
package com.evrinix.spokenstar.modules.course;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.base.util.AppLog;
import com.base.util.ToastUtils;
import com.fenvilin.custom.view.pullrefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.evrinix.spokenstar.modules.ActivityResult;
import com.evrinix.spokenstar.R;
import com.evrinix.spokenstar.modules.base.BaseHorizontalActivity;
import com.evrinix.spokenstar.modules.classroom.ClassRoomHerizontalActivity;
import com.evrinix.spokenstar.modules.course.preview.PreviewHerizontalActivity;
import com.evrinix.spokenstar.modules.course.review.ReviewHerizontalActivity;
import com.evrinix.spokenstar.modules.course.select.SelectLessonHerizontalActivity;
import com.evrinix.spokenstar.modules.course.view.CoursePart;
import com.evrinix.spokenstar.modules.main.courseLevel.CourseLevel;

import java.util.ArrayList;
import java.util.List;

public class CourseListHerizontalActivity extends BaseHorizontalActivity implements View.OnClickListener, CourseListContract.View, CourseListContract.AdapterView {

    /**
     * Intent extra key under which the caller passes the CourseLevel.
     */
    public static final String COURSE_LEVEL = "course_level";
    /**
     * Intent extra key used for the Course handed to every screen opened from here.
     */
    public static final String COURSE_INFO = "course_info";

    private static final String TAG = "CourseListHerizontalActivity";
    private TextView tv_back;
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Set only from the intent in getData; requests are made with its id.
     */
    private CourseLevel mCourseLevel;
    /**
     * Starts empty; the adapter is built on it, and loaded courses arrive later through setData.
     */
    private List<CoursePart> mCoursePartList;
    private CourseListControl mCourseListControl;
    private CourseListHerizontalAdapter mCourseListHerizontalAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list_herizontal);
        AppLog.d(TAG, "onCreate");
        // init must run first because getData uses the control, and setupView must follow getData
        // because it reads the level's name.
        init();
        getData();
        setupView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLog.d(TAG, "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLog.d(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLog.d(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLog.d(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLog.d(TAG, "onDestroy");
    }

    private void init() {
        mCourseListControl = new CourseListControl(this);
        mCoursePartList = new ArrayList<>();

    }

    private void setupView() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        // Relies on getData having set mCourseLevel.
        tv_back.setText(mCourseLevel.name);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pg_pull_refresh_list);
        mCourseListHerizontalAdapter = new CourseListHerizontalAdapter(this, this, mCoursePartList);
        mPullRefreshListView.setAdapter(mCourseListHerizontalAdapter);
        mPullRefreshListView.setOnItemClickListener(
                (AdapterView<?> parent, View view, int position, long id) -> {
                });
    }

    private void getData() {
        Intent intent = getIntent();
        if (intent != null) {
            // The caller passes the level as a Serializable extra.
            mCourseLevel = (CourseLevel) intent.getSerializableExtra(COURSE_LEVEL);
            AppLog.d(TAG, "getData courseLevel:" + new Gson().toJson(mCourseLevel));
        }
        if (mCourseLevel != null) {
            // The list is requested only when a level came with the intent.
            mCourseListControl.requestCourseList(mCourseLevel.id);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back: {
                // The result code is set before finish so the caller receives it.
                setResult(ActivityResult.CourseListHerizontalActivity_resultCode);
                finish();
                break;
            }
        }
    }

    @Override
    public void requestCourseListSuccess(List<Course> courseList) {
        AppLog.d(TAG, "requestCourseListSuccess lessinsList.size" + courseList.size());
        // The data is replaced first, then the list is told to redraw.
        mCourseListHerizontalAdapter.setData(courseList);
        mCourseListHerizontalAdapter.notifyDataSetChanged();
    }

    @Override
    public void gotoSelectLessonHerizontalActivity(Course course) {
        AppLog.d(TAG, "gotoSelectLessonHerizontalActivity course:" + new Gson().toJson(course));
        Intent intent = new Intent(this, SelectLessonHerizontalActivity.class);
        intent.putExtra(COURSE_INFO, course);
        // Request code 1 is the one onActivityResult checks for.
        startActivityForResult(intent, 1);
    }

    @Override
    public void gotoClassRoomHerizontalActivity(Course course) {
        // the classroom can be entered up to five minutes before the lesson starts
        if (System.currentTimeMillis() + 5 * 60 * 1000 < course.lessonStartTime) {
            // With the 300000 ms margin, for a lesson starting at T, a tap at T-400000 gives
            // T-100000 < T and is refused, while a tap at T-200000 gives T+100000 and passes.
            ToastUtils.show(this, "还未到上课时间");
            return;
        }
        // Entry is allowed from five minutes before the start until the end time inclusive. Past
        // the end, the list is reloaded so the course shows its newer state.
        if (System.currentTimeMillis() > course.lessonEndTime) {
            ToastUtils.show(this, "课程已经结束");
            mCourseListControl.requestCourseList(mCourseLevel.id);
            return;
        }
        AppLog.d(TAG, "gotoClassRoomHerizontalActivity course:" + new Gson().toJson(course));
        Intent intent = new Intent(this, ClassRoomHerizontalActivity.class);
        intent.putExtra(COURSE_INFO, course);
        startActivity(intent);
    }

    @Override
    public void gotoReviewHerizontalActivity(Course course) {
        AppLog.d(TAG, "gotoReviewHerizontalActivity course:" + new Gson().toJson(course));
        Intent intent = new Intent(this, ReviewHerizontalActivity.class);
        // Only the review screen gets this extra, which names this activity as the caller. It is
        // started without a request code, so no result comes back here.
        intent.putExtra(ActivityResult.RequestCode, ActivityResult.RequestCode_CourseListHerizontalActivity);
        intent.putExtra(COURSE_INFO, course);
        startActivity(intent);
    }

    @Override
    public void gotoPreviewHerizontalActivity(Course course) {
        AppLog.d(TAG, "gotoPreviewHerizontalActivity course:" + new Gson().toJson(course));
        Intent intent = new Intent(this, PreviewHerizontalActivity.class);
        intent.putExtra(COURSE_INFO, course);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.d(TAG, "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        // reload the list after a lesson was selected
        if (resultCode == 9 && requestCode == 1) {
            // Only the pair resultCode 9 with requestCode 1 reloads the list. Any other
            // combination is ignored.
            mCourseListControl.requestCourseList(mCourseLevel.id);
        }
    }
}

/*
 * Screen that lists course introductions and opens the player for the one tapped. onCreate creates
 * the controller, starts the request and shows a waiting dialog. The controller later calls
 * requestCourseIntroductionSuccess, which rebuilds the items from the list and dismisses the
 * dialog. Each item is inflated from a layout, coloured by its level and given its cover image. It
 * is also tagged with its data so its click handler can pass it to CourseIntroductionPlayActivity
 * as a serializable extra.
 */
package com.evrinix.spokenstar.modules.main.introduction;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.util.AppLog;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrinix.spokenstar.R;
import com.evrinix.spokenstar.SpokenStarApplication;
import com.evrinix.spokenstar.modules.base.BaseHorizontalActivity;
import com.evrinix.spokenstar.modules.main.introduction.play.CourseIntroductionPlayActivity;

import java.util.List;

public class CourseIntroductionHerizontalActivity extends BaseHorizontalActivity implements CourseIntroductionContract.View, View.OnClickListener {
    private static final String TAG = "CourseIntroductionHerizontalActivity";

    /**
     * Intent extra key under which the tapped CourseIntroduction is passed; the player screen
     * reads the same key.
     */
    public static final String COURSE_INTRODUCTION_INFO = "course_introduction_info";

    private LinearLayout ll_course_introduction;
    private TextView tv_back;

    private CourseIntroductionControl mCourseIntroductionControl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction_herizontal);
        init();
        getData();
        setupView();
        showWaittingDialog("加载中，请等待");
    }

    private void setupView() {
        ll_course_introduction = findViewById(R.id.ll_course_introduction);
        tv_back = findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
    }

    private void init() {
        mCourseIntroductionControl = new CourseIntroductionControl(this);
    }

    private void getData() {
        mCourseIntroductionControl.requestCourseIntroduction();
    }

    @Override
    public void requestCourseIntroductionSuccess(List<CourseIntroduction> list) {
        // A null list signals a failed request: nothing is drawn, but the waiting dialog is still
        // dismissed.
        if(list != null){
            drawCourseIntroductionView(list);
        }
        cancelWaittingDialog();
    }

    private void drawCourseIntroductionView(List<CourseIntroduction> courseIntroductionList) {
        // Clearing first lets a repeated call replace the items instead of appending to them.
        ll_course_introduction.removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(CourseIntroductionHerizontalActivity.this);
        AppLog.d(TAG, "drawCourseIntroductionView courseIntroductionList size:" + courseIntroductionList.size());
        for(int i = 0 ; i < courseIntroductionList.size(); i++){
            CourseIntroduction courseIntroduction = courseIntroductionList.get(i);
            AppLog.d(TAG, "drawCourseIntroductionView CourseIntroduction:" + new Gson().toJson(courseIntroduction));
            // Inflating with attachToRoot false keeps the container's layout params; the view is
            // added explicitly below.
            View view = layoutInflater.inflate(R.layout.item_course_introduction, ll_course_introduction, false);
            TextView tv_course_introduction_name = view.findViewById(R.id.tv_course_introduction_name);
            tv_course_introduction_name.setText(courseIntroduction.courseLevelName);
            // Level codes map to title backgrounds: primary is yellow, intermediate green,
            // advanced blue, and any other value keeps the layout's default background.
            if(courseIntroduction.courseLevel.equals("primary")){
                tv_course_introduction_name.setBackgroundResource(R.mipmap.bg_title_yellow);
            }else if(courseIntroduction.courseLevel.equals("intermediate")){
                tv_course_introduction_name.setBackgroundResource(R.mipmap.bg_title_green);
            }else if(courseIntroduction.courseLevel.equals("advanced")){
                tv_course_introduction_name.setBackgroundResource(R.mipmap.bg_title_blue);
            }
            ImageView iv_cover = view.findViewById(R.id.iv_cover);
            ImageLoader.getInstance().displayImage(courseIntroduction.summaryCoverUrl, iv_cover,
                    SpokenStarApplication.getInstance().mDisplayImageSettings.getOptions_point_pic());
            // The item travels on the view tag, so the click handler reads it from the clicked
            // view rather than from the loop variable.
            view.setTag(courseIntroduction);
            // After removeAllViews, index i equals the current child count, so items appear in
            // list order.
            ll_course_introduction.addView(view, i);
            view.setOnClickListener(view1 -> {
                CourseIntroduction courseIntroduction_tag = (CourseIntroduction) view1.getTag();
                if(courseIntroduction_tag != null){
                    Intent intent = new Intent(CourseIntroductionHerizontalActivity.this, CourseIntroductionPlayActivity.class);
                    intent.putExtra(COURSE_INTRODUCTION_INFO, courseIntroduction_tag);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.tv_back){
            AppLog.d(TAG,"onClick tv_back");
            finish();
        }
    }
}

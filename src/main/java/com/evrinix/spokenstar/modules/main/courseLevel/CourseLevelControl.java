/*
 * Loads the levels of one course and hands the list to the view. Each call asks the previous task
 * to cancel, then starts a new RequestTask built from CourseLevelParams carrying the given id;
 * only a successful load reaches the view.
 */
package com.evrinix.spokenstar.modules.main.courseLevel;

import com.base.util.AppLog;
import com.google.gson.Gson;
import com.evrinix.spokenstar.http.base.ErrorThrowable;
import com.evrinix.spokenstar.http.base.ILoadingFinish;
import com.evrinix.spokenstar.http.base.RequestTask;

import java.util.List;

/** 
 * @描述: 课程分级控制类  
 */
public class CourseLevelControl implements CourseLevelContract.Control {

    private static final String TAG = "CourseLevelControl";
    private final CourseLevelContract.View mView;
    /**
     * Latest level-list task, kept so the next call can cancel it.
     */
    private RequestTask<List<CourseLevel>> mRequestCourseLevelListTask;

    public CourseLevelControl(CourseLevelContract.View view){
        mView = view;
    }

    @Override
    public void requestCourseLevelList(int courseId) {
        AppLog.d(TAG, "requestCourseLevelList");
        // A repeated call asks the earlier level-list task to cancel before replacing it in the
        // field.
        if (mRequestCourseLevelListTask != null) {
            mRequestCourseLevelListTask.cancel();
        }
        mRequestCourseLevelListTask = new RequestTask<>(new CourseLevelParams(courseId), new ILoadingFinish<List<CourseLevel>>() {
            @Override
            public void onLoadingSuccess(List<CourseLevel> courseLevels, String other) {
                AppLog.d(TAG, "requestCourseLevelList onLoadingSuccess resp:" + new Gson().toJson(courseLevels));
                mView.requestCourseLevelListSuccess(courseLevels);
            }

            @Override
            public void onLoadingFail(ErrorThrowable error, List<CourseLevel> courseLevels) {
                AppLog.d(TAG, "requestCourseLevelList onLoadingFail");
            }

            @Override
            public void onCanceled() {
                AppLog.d(TAG, "requestCourseLevelList onCanceled");
            }
        });
        mRequestCourseLevelListTask.request();
    }
}

/*
 * Vertical list of LessonRecord entries paged from the studyRecord endpoint and filtered by a
 * year-month range. The request carries the page size and index plus start and end times that
 * TimeUtils derives from startYear/startMonth and endYear/endMonth. setTime collapses the range to
 * a single month and calls initData again. Tapping a row routes through ARouter with that record's
 * module code and lesson id.
 */
package com.ixvimex.modulel_mine.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.list.BaseRefreshListFragment;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsView;
import com.ixvimex.commonsdk.base.utils.TimeUtils;
import com.ixvimex.modulel_mine.adapter.StudyrecordAdapter;
import com.ixvimex.modulel_mine.bean.LessonRecord;
import com.ixvimex.modulel_mine.net.MineAbsService;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class StudyRecordFragment extends BaseRefreshListFragment<LessonRecord> implements AbsView {

    /**
     * The defaults span January 2019 through December 2036 and stay in use until setTime is
     * called.
     */
    int startYear = 2019;
    int startMonth = 1;
    int endYear = 2036;
    int endMonth = 12;

    /**
     * Both ends take the same year and month, so setTime(2021, 3) passes 2021 and 3 to both
     * TimeUtils calls; the month is not range-checked here.
     */
    public void setTime(int yearsOfDate, int monthOfDate) {
        startYear = yearsOfDate;
        startMonth = monthOfDate;
        endMonth = monthOfDate;
        endYear = yearsOfDate;
        initData();
    }

    @Override
    public void afterCreate() {
        adapter = new StudyrecordAdapter(getActivity());
        adapter.setOnItemClickListener(new AbsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter parameter shadows the field. position indexes its data list
                // directly, so it must be within the current item count.
                LessonRecord inf = ((StudyrecordAdapter) adapter).getData().get(position);
                ARouter.getInstance().build("/listen/old/classprogress")
                        .withString("/listen/classProgress/moduleCode", inf.courseModuleCode)
                        .withString("/listen/classProgress/courseId", inf.courseLessonId + "").navigation();
            }
        });

        initAdapter(0, 0, new LinearLayoutManager(getContext()));
        initData();
    }


    @Override
    public Observable<AbsData<JSONObject>> getObservable() {
        // Each bound goes through string concatenation, so whatever TimeUtils returns is sent as
        // its text form.
        ReqInfo reqInfo = new ReqInfo("" + pageSize, "" + pageIndex, "" + TimeUtils.getYearMonthOfStart(startYear, startMonth), "" + TimeUtils.getYearMonthOfEnd(endYear, endMonth));
        String json = new Gson().toJson(reqInfo);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);
        return MineAbsService.getService().studyRecord(body);
    }

    public class ReqInfo {
        String pageSize;
        String currentPage;
        String startCreateTime;
        String endCreateTime;


        public ReqInfo(String pageSize, String currentPage, String startCreateTime, String endCreateTime) {
            this.pageSize = pageSize;
            this.currentPage = currentPage;
            this.startCreateTime = startCreateTime;
            this.endCreateTime = endCreateTime;
        }
    }
}

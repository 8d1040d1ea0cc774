/*
 * Shows lesson records in a pull-to-refresh grid, loading them page by page, PAGE_SIZE at a time.
 * A pull-down resets to page 1 and replaces the rows. A pull-up asks for mCurrentPage, which the
 * success callback advances only when the response reports hasNext. The control reports back
 * through requestLessonRecordByPageSuccess, which either replaces or appends rows depending on
 * mCurrentPage, then ends the refresh animation.
 */
package com.evrinix.spokenstar.modules.lesson;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.base.util.AppLog;
import com.fenvilin.custom.view.pullrefresh.PullToRefreshBase;
import com.fenvilin.custom.view.pullrefresh.PullToRefreshGridView;
import com.evrinix.spokenstar.R;
import com.evrinix.spokenstar.modules.base.BaseHorizontalActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史课程
 */
public class LessonRecordHerizontalActivity extends BaseHorizontalActivity implements LessonRecordConract.View, View.OnClickListener {

    private static final String TAG = "LessonRecordHerizontalActivity";
    private TextView tv_back;
    private LessonRecordControl mLessonRecordControl;
    private List<LessonRecord> mLessonRecordList;
    private LessonRecordAdapter mLessonRecordAdapter;
    private PullToRefreshGridView pg_pull_refresh_list;
    private GridView mGridView;
    /**
     * The page to request next; it starts at 1 and goes back to 1 after every pull-down.
     */
    private int mCurrentPage = 1;
    /**
     * hasNext of the last response; without it a pull-up requests nothing.
     */
    private boolean mHasNext;
    public static final int PAGE_SIZE = 20;
    /**
     * Matches the extra key the adapter uses when it opens the review screen.
     */
    public static final String LESSON_RECORD = "lesson_record";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_record_herizontal);


        // init must run before setupView, because setupView hands the list that init creates to
        // the adapter.
        init();
        mLessonRecordControl.requestLessonRecordByPage(mCurrentPage,PAGE_SIZE);

        setupView();

    }

    private void init() {
        mLessonRecordControl = new LessonRecordControl(this);
        mLessonRecordList = new ArrayList<>();
    }

    private void setupView() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        pg_pull_refresh_list = (PullToRefreshGridView) findViewById(R.id.pg_pull_refresh_list);
        mGridView = pg_pull_refresh_list.getRefreshableView();
        mLessonRecordAdapter = new LessonRecordAdapter(this, mLessonRecordList);
        mGridView.setAdapter(mLessonRecordAdapter);
        pg_pull_refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> pullToRefreshBase) {
                AppLog.d(TAG,"setupView onPullDownToRefresh");
                // Resetting to 1 makes the success callback replace the rows instead of appending
                // to them.
                mCurrentPage = 1;
                mLessonRecordControl.requestLessonRecordByPage(mCurrentPage,PAGE_SIZE);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> pullToRefreshBase) {
                AppLog.d(TAG,"setupView onPullUpToRefresh");
                // After a response with hasNext, mCurrentPage already points at the next page.
                // Without it every page is already shown, so nothing is requested.
                if (!mHasNext) {
                    pg_pull_refresh_list.onRefreshComplete();
                    return;
                }
                mLessonRecordControl.requestLessonRecordByPage(mCurrentPage,PAGE_SIZE);
            }
        });
    }

    @Override
    public void requestLessonRecordByPageSuccess(LessonRecordPage lessonRecordPage) {

        if (lessonRecordPage == null) {
            return;
        }
        // For example, page 1 with hasNext true sets the rows and moves mCurrentPage to 2, and the
        // page 2 response then appends. If page 2 has hasNext false, mCurrentPage stays at 2 and
        // later pull-ups stop requesting.
        if (mCurrentPage > 1) {
            mLessonRecordAdapter.addData(lessonRecordPage.data);
        } else {
            mLessonRecordAdapter.setNewData(lessonRecordPage.data);
        }
        mHasNext = lessonRecordPage.hasNext;
        if (lessonRecordPage.hasNext) {
            mCurrentPage++;
        }
        // The adapter's setNewData and addData do not notify, so the grid is refreshed here.
        mLessonRecordAdapter.notifyDataSetChanged();
        pg_pull_refresh_list.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        // Only the back text registers this listener.
        if (v.getId() == R.id.tv_back) {
            this.finish();
        }
    }
}

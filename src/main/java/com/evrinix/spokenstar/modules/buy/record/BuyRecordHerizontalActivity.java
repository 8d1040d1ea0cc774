/*
 * Shows the user's class-hour purchase history as a pull-to-refresh list built by hand inside a
 * LinearLayout. onCreate asks BuyRecordControl for page 1 with PAGE_SIZE rows; each reply returns
 * through requestBuyRecordPageSuccess, which updates the paging state and posts the page to
 * mHandler. drawBuyRecordView then clears the list for page 1, restores a header and appends one
 * inflated row per record. Pull-down restarts from page 1, and pull-up asks for mCurrentPage only
 * when the last page reported hasNext.
 */
package com.evrinix.spokenstar.modules.buy.record;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.util.AppLog;
import com.fenvilin.custom.view.pullrefresh.PullToRefreshBase;
import com.fenvilin.custom.view.pullrefresh.PullToRefreshScrollView;
import com.google.gson.Gson;
import com.evrinix.spokenstar.Prefs;
import com.evrinix.spokenstar.R;
import com.evrinix.spokenstar.modules.base.BaseHorizontalActivity;
import com.evrinix.module_course.bean.User;
import com.ixvimex.commonsdk.base.utils.TimeUtils;

import java.util.List;

public class BuyRecordHerizontalActivity extends BaseHorizontalActivity implements View.OnClickListener, BuyRecordContract.View {
    /**
     * Rows asked for per request, so each pull-up appends up to 50 more rows.
     */
    public static final int PAGE_SIZE = 50;

    private static final String TAG = "BuyRecordHerizontalActivity";
    private TextView tv_back;
    private PullToRefreshScrollView hs_course_hour;
    private LinearLayout ll_course_hour;
    private BuyRecordControl mBuyRecordControl;
    /**
     * Page number sent on the next request; 1 restarts the list, and it only advances when a reply
     * reports hasNext.
     */
    private int mCurrentPage = 1;
    /**
     * hasNext of the last page received; without it a pull-up requests nothing.
     */
    private boolean mHasNext;
    /**
     * Snapshot read once in onCreate; the header's expiry date comes from it, not from a fresh
     * read.
     */
    private User mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_record_herizontal);
        // The control is created and the views wired before the first request, because the reply
        // calls onRefreshComplete on hs_course_hour and adds views to ll_course_hour.
        init();
        getData();
        setupView();

        mBuyRecordControl.requestBuyRecordPage(mCurrentPage, PAGE_SIZE);
    }

    private void getData() {
        mUser = Prefs.getInstance().userPrefs.getUserInfo();
    }

    private void init() {
        mBuyRecordControl = new BuyRecordControl(this);
    }

    private void setupView() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        ll_course_hour = (LinearLayout) findViewById(R.id.ll_course_hour);

        hs_course_hour = (PullToRefreshScrollView) findViewById(R.id.hs_course_hour);
        hs_course_hour.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                AppLog.d(TAG, "setupView onPullDownToRefresh");
                // Resetting to 1 makes the reply's currentPage 1, which drawBuyRecordView uses to
                // drop old rows before redrawing.
                mCurrentPage = 1;
                mBuyRecordControl.requestBuyRecordPage(mCurrentPage, PAGE_SIZE);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                AppLog.d(TAG, "setupView onPullUpToRefresh");
                // Without an earlier hasNext, every page is already shown, so nothing is requested.
                if (!mHasNext) {
                    hs_course_hour.onRefreshComplete();
                    return;
                }
                // mCurrentPage was already advanced to currentPage + 1 when the last page arrived,
                // so this asks for the next unseen page.
                mBuyRecordControl.requestBuyRecordPage(mCurrentPage, PAGE_SIZE);
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    /**
     * Message code for a page to draw; the Handler uses the looper of the thread creating the
     * activity, the main thread, so drawing runs there.
     */
    private static final int requestBuyRecordPageSuccess = 1;
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case requestBuyRecordPageSuccess:
                    BuyRecordPage buyRecordPage = (BuyRecordPage) msg.obj;
                    drawBuyRecordView(buyRecordPage);
                    break;
            }
            return false;
        }
    });

    @Override
    public void requestBuyRecordPageSuccess(BuyRecordPage buyRecordPage) {
        // A null page (no data, or a failed request) only ends the refresh indicator.
        if (buyRecordPage == null) {
            AppLog.d(TAG, "requestBuyRecordPageSuccess buyRecordPage == null");
            hs_course_hour.onRefreshComplete();
            return;
        }

        // Every non-null page overwrites mHasNext, so a last page with hasNext false stops later
        // pull-up requests. Example: page 1 with hasNext true sets mCurrentPage to 2; page 2 with
        // hasNext false leaves it at 2.
        mHasNext = buyRecordPage.hasNext;
        if (buyRecordPage.hasNext) {
            AppLog.d(TAG, "drawBuyRecordView buyRecordPage hasNext");
            mCurrentPage = buyRecordPage.currentPage + 1;
        }


        if (buyRecordPage.isEmpty) {
            AppLog.d(TAG, "drawBuyRecordView buyRecordPage is Empty");
        }

        // Drawing is queued rather than done here, so onRefreshComplete below runs before the new
        // rows appear.
        Message message = new Message();
        message.what = requestBuyRecordPageSuccess;
        message.obj = buyRecordPage;
        mHandler.sendMessage(message);
        hs_course_hour.onRefreshComplete();
    }

    private void drawBuyRecordView(BuyRecordPage buyRecordPage) {
        AppLog.d(TAG, "drawBuyRecordView buyRecordPage:" + new Gson().toJson(buyRecordPage));
        if (buyRecordPage == null) {
            AppLog.d(TAG, "drawBuyRecordView buyRecordPage == null:");
            return;
        }

        // The header is only inflated into an empty container, so on the first page this adds it
        // and afterwards does nothing.
        setupBuyRecordHeaderView();
        if (buyRecordPage.currentPage <= 1) {
            ll_course_hour.removeAllViews();
        }

        // After a page-1 clear the container is empty again, so this call puts the header back
        // ahead of the new rows.
        setupBuyRecordHeaderView();


        if (buyRecordPage.data != null) {

            setupBuyRecordListsView(buyRecordPage.data);
        }
    }

    private void setupBuyRecordListsView(List<BuyRecord> buyRecordList) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        if (buyRecordList != null) {
            // Child count taken before the loop, so each new row lands after the header and all
            // earlier rows. Example: header plus 50 rows gives 51, so the first new record goes to
            // index 51.
            int count = ll_course_hour.getChildCount();
            for (int index = 0; index < buyRecordList.size(); index++) {
                BuyRecord buyRecord = buyRecordList.get(index);
                AppLog.d(TAG, "drawCourseLevelView CourseLevel:" + new Gson().toJson(buyRecord));
                View view = layoutInflater.inflate(R.layout.item_buy_record, ll_course_hour, false);
                TextView tv_buy_record_title = (TextView) view.findViewById(R.id.tv_buy_record_title);
                tv_buy_record_title.setText(buyRecord.des);
                TextView tv_buy_record_time = (TextView) view.findViewById(R.id.tv_buy_record_time);
                // The date line is a fixed prefix followed by createTime formatted by
                // TimeUtils.getYYYMMDD.
                tv_buy_record_time.setText("时间" + TimeUtils.getYYYMMDD(buyRecord.createTime));
                ImageView iv_buy_record_cover = (ImageView) view.findViewById(R.id.iv_buy_record_cover);
                // Constants go first so a null type yields false instead of throwing; any type
                // other than the two keeps the layout's default image.
                if (BuyRecord.TYPE_REDUCE.equals(buyRecord.type)) {
                    iv_buy_record_cover.setImageResource(R.mipmap.ic_course_yellow1);
                } else if (BuyRecord.TYPE_ADD.equals(buyRecord.type)) {
                    iv_buy_record_cover.setImageResource(R.mipmap.ic_wallet);
                }
                ll_course_hour.addView(view, index + count);

                // The record rides on the row as its tag, so the listener reads it from the
                // clicked view rather than the loop variable.
                view.setTag(buyRecord);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BuyRecord buyRecord = (BuyRecord) v.getTag();
                        if (buyRecord != null) {
                            AppLog.d(TAG, "setupBuyRecordListsView view Onclick");
                        }
                    }
                });
            }
        }
    }

    private void setupBuyRecordHeaderView() {
        // Any child means the header is already in place; this guard keeps the two calls in
        // drawBuyRecordView from adding it twice.
        if (ll_course_hour.getChildCount() > 0) {
            return;
        }
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View headerView = layoutInflater.inflate(R.layout.item_buy_record_header, ll_course_hour, false);

        // The class-hour count uses this fresh read of the stored user, while the expiry date
        // below uses mUser from onCreate; with no stored user neither field is filled and the
        // layout's defaults show.
        User user = Prefs.getInstance().userPrefs.getUserInfo();

        if (user != null) {
            TextView tv_keshi = (TextView) headerView.findViewById(R.id.tv_keshi);
            tv_keshi.setText(String.valueOf(user.classHour));

            if (mUser != null) {
                long expireTime = mUser.lessonExpireTime;
                TextView tv__ke_shi_you_xiao_qi = (TextView) headerView.findViewById(R.id.tv__ke_shi_you_xiao_qi);
                tv__ke_shi_you_xiao_qi.setText("时间" + TimeUtils.getYYYMMDD(mUser.lessonExpireTime));
            }
        }




        ll_course_hour.addView(headerView,0);
    }

}

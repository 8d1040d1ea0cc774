/*
 * Displays a lesson's progress page with four stages: class, reading, play test and report. Each
 * stage unlocks when its flag in InitiationProgressBean equals 1. Every onResume asks the
 * presenter for fresh progress, and the result comes back through getEnlightenProgressPage, which
 * stores the bean and redraws the lock icons. Tapping a stage opens its screen, with the bean
 * passed under INITATIONDATA. Taps do nothing until the bean has loaded or while that stage's flag
 * is 0. Study time is recorded between onResume and onPause.
 */
package com.evrinix.module_initiation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.ixvimex.commonsdk.base.arouter.CommonRouterHelper;
import com.ixvimex.commonsdk.base.coroutine_net.common.gson.StringUtils;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.ixvimex.commonsdk.base.utils.study_time.StudyTimeRecordUtil;
import com.evrinix.module_initiation.R;
import com.evrinix.module_initiation.bean.InitiationProgressBean;
import com.evrinix.module_initiation.presenter.InitiationProgresslPresenter;
import com.evrinix.module_initiation.view.InitiationProgressView;

/**
 * 整体进度页
 */
@Route(path = "/initiation/level/courseLesson")
public class InitiationProgressAct extends BaseHorizontalActivity implements InitiationProgressView {
    /**
     * Intent extra key holding the lesson id as a string, read once in onCreate.
     */
    public static String COURSELESSONID = "/initiation/level/courseLessonId";
    /**
     * Extra key under which the progress bean is passed to each stage screen;
     * InitiationPlayExamActivity reads it back with the same constant.
     */
    public static String INITATIONDATA = "INITATIONDATA";
    ImageView ivBack;
    TextView tvName;
    TextView tvClass;
    LinearLayout llClass;
    TextView tvRead;
    LinearLayout llRead;
    TextView tvPlay;
    LinearLayout llPlay;
    TextView tvReporter;
    LinearLayout llReporter;
    TextView tvService;
    ImageView ivClassLock;
    ImageView ivReadLock;
    ImageView ivPlayLock;
    ImageView ivReporterLock;

    InitiationProgresslPresenter presenter = new InitiationProgresslPresenter(mContext, this);
    String courseLessonId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.initiation_activity_initation_progress_activity);
        findView();
        if (getIntent() == null) {//防止空指针
            ToastUtils.show("数据异常，请返回重试");
            return;
        }
        // A missing extra leaves courseLessonId null, and onResume then skips both loading and
        // time recording.
        courseLessonId = getIntent().getStringExtra(COURSELESSONID);
        if (courseLessonId == null) {//防止空指针
            ToastUtils.show("数据异常，请返回重试");
            return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null == courseLessonId) {
            return;
        }
        // Reloading on every resume means a stage finished in another screen unlocks here on
        // return.
        presenter.getEnlightenProgress(courseLessonId);
        // A local Long shadows the field; a non-numeric id skips recording but still loads
        // progress.
        Long courseLessonId = StringUtils.toLongOrNull(this.courseLessonId);
        if (courseLessonId != null) {
            StudyTimeRecordUtil.startRecord(courseLessonId, 1, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StudyTimeRecordUtil.stopRecord();
    }

    private void findView() {
        ivBack = findViewById(R.id.iv_back);
        tvName = findViewById(R.id.tv_name);
        tvClass = findViewById(R.id.tv_class);
        llClass = findViewById(R.id.ll_class);
        tvRead = findViewById(R.id.tv_read);
        llRead = findViewById(R.id.ll_read);
        tvPlay = findViewById(R.id.tv_play);
        llPlay = findViewById(R.id.ll_play);
        tvReporter = findViewById(R.id.tv_reporter);
        llReporter = findViewById(R.id.ll_reporter);
        tvService = findViewById(R.id.tv_service);
        ivClassLock = findViewById(R.id.iv_class_lock);
        ivReadLock = findViewById(R.id.iv_read_lock);
        ivPlayLock = findViewById(R.id.iv_play_lock);
        ivReporterLock = findViewById(R.id.iv_reporter_lock);
        ivBack.setOnClickListener(v -> finish());
        llClass.setOnClickListener(v -> gotoClass());
        llRead.setOnClickListener(v -> gotoRead());
        llPlay.setOnClickListener(v -> gotoPlay());
        llReporter.setOnClickListener(v -> gotoRepoeter());
    }

    private void gotoClass() {
        if (null == mProgressBean) {
            return;
        }
        // Only 0 blocks entry; any other value opens the stage.
        if (mProgressBean.isLook == 0) {
            return;
        }
        // REORDER_TO_FRONT brings an existing class player instance forward instead of stacking a
        // new one.
        startActivity(new Intent(mContext, InitiationPlayAct.class)
                .putExtra(INITATIONDATA, mProgressBean).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }

    private void gotoRead() {
        if (null == mProgressBean) {
            return;
        }
        if (mProgressBean.isRead == 0) {
            return;
        }
        startActivity(new Intent(mContext, InitiationReadExamActivity.class)
                .putExtra(INITATIONDATA, mProgressBean));
    }

    private void gotoPlay() {
        if (null == mProgressBean) {
            return;
        }
        if (mProgressBean.isPlay == 0) {
            return;
        }
        startActivity(new Intent(mContext, InitiationPlayExamActivity.class)
                .putExtra(INITATIONDATA, mProgressBean));
    }

    private void gotoRepoeter() {
        if (null == mProgressBean) {
            return;
        }
        if (mProgressBean.isReport == 0) {
            return;
        }
        // The report opens through the shared router helper using both lesson and module ids, not
        // an intent carrying the bean.
        CommonRouterHelper.startNewReportActivity(mProgressBean.courseLessonId, mProgressBean.courseModuleId);
    }

    /**
     * Null until the first progress response arrives; every goto method checks it before use.
     */
    private InitiationProgressBean mProgressBean;

    @Override
    public void getEnlightenProgressPage(InitiationProgressBean bean) {
        // A null response keeps any previously loaded bean and view state.
        if (bean == null) {//防止空指针
            ToastUtils.show("数据异常");
            return;
        }
        mProgressBean = bean;
        setUpView();
    }

    /**
     * Only a flag equal to 1 changes anything, and nothing ever re-shows a lock, so a later
     * response with a flag of 0 leaves an unlocked stage looking unlocked.
     */
    private void setUpView() {
        if (mProgressBean != null) {
            if (mProgressBean.isLook == 1) {
                ivClassLock.setVisibility(View.INVISIBLE);
                tvClass.setBackgroundResource(R.drawable.initiation_round_yellow_black_sstoke_bg);
            }
            if (mProgressBean.isRead == 1) {
                ivReadLock.setVisibility(View.INVISIBLE);
                tvRead.setBackgroundResource(R.drawable.initiation_round_yellow_black_sstoke_bg);
            }
            if (mProgressBean.isPlay == 1) {
                ivPlayLock.setVisibility(View.INVISIBLE);
                tvPlay.setBackgroundResource(R.drawable.initiation_round_yellow_black_sstoke_bg);
            }
            if (mProgressBean.isReport == 1) {
                ivReporterLock.setVisibility(View.INVISIBLE);
                tvReporter.setBackgroundResource(R.drawable.initiation_round_yellow_black_sstoke_bg);
            }
            tvName.setText(mProgressBean.courseLessonName);
        }
    }

    @Override
    protected boolean needRequestPermission() {
        return false;
    }
}

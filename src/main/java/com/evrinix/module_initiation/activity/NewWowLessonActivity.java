/*
 * Opens a lesson start screen that lists four tasks the user may begin in any order. onCreate
 * reads the lesson id from the intent and asks the presenter for the lesson's progress.
 * getEnlightenProgressPage stores the returned bean, overwrites its id with the intent's id, and
 * shows the lesson name. Each tile sets wowStage on the shared bean to a number from 1 to 4 and
 * opens the matching screen, and every tile does nothing until the bean has arrived. Study time is
 * recorded between onResume and onPause, but only when the id parses as a number.
 */
package com.evrinix.module_initiation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.ixvimex.commonsdk.base.coroutine_net.common.gson.StringUtils;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.ixvimex.commonsdk.base.utils.study_time.StudyTimeRecordUtil;
import com.evrinix.module_initiation.R;
import com.evrinix.module_initiation.bean.InitiationProgressBean;
import com.evrinix.module_initiation.presenter.InitiationProgresslPresenter;
import com.evrinix.module_initiation.view.InitiationProgressView;

/**
 *  新启蒙课 起始界面，列出四项任务，由用户自由定义开始顺序
 */
@Route(path = "/new_wow/level/lesson")
public class NewWowLessonActivity extends BaseHorizontalActivity implements InitiationProgressView {
    /**
     * Intent extra key that onCreate uses to read the lesson id.
     */
    public static String COURSELESSONID = "/initiation/level/courseLessonId";
    /**
     * Extra key under which the progress bean is passed to the player and exam screens.
     */
    public static String INITATIONDATA = "INITATIONDATA";
    private String courseLessonId;
    ImageView ivBack;
    TextView tvName;
    TextView tvClass;
    TextView tvRead;
    TextView tvPlay;
    TextView tvReporter;
    TextView tvService;
    private LinearLayout mLayoutListenSong;
    private LinearLayout mLayoutWatchCartoon;
    private LinearLayout mLayoutPlayGame;
    private LinearLayout mLayoutReadPicbook;
    ImageView ivClassLock;
    ImageView ivReadLock;
    ImageView ivPlayLock;
    ImageView ivReporterLock;


    InitiationProgresslPresenter presenter = new InitiationProgresslPresenter(mContext, this);
    /**
     * Stays null until the progress response arrives; every tile handler checks it before doing
     * anything.
     */
    private InitiationProgressBean mProgressBean;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.initiation_activity_new_wow_level);
        findView();
        //没有数据传过来时提示并返回
        if (getIntent() == null) {
            ToastUtils.show("数据异常，请返回重试");
            return;
        }
        courseLessonId = getIntent().getStringExtra(COURSELESSONID);
        if (courseLessonId == null) {
            ToastUtils.show("数据异常，请返回重试");
            return;
        }
        //获取页面数据
        presenter.getEnlightenProgress(courseLessonId);
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (courseLessonId == null) {
            return;
        }
        // A non-numeric id such as "abc" gives null and recording is skipped; unlike the report
        // screen, the third argument is null.
        Long id = StringUtils.toLongOrNull(courseLessonId);
        if (id == null) {
            return;
        }
        StudyTimeRecordUtil.startRecord(id, 1, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StudyTimeRecordUtil.stopRecord();
    }


    private void findView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvClass = (TextView) findViewById(R.id.tv_class);
        mLayoutListenSong = (LinearLayout) findViewById(R.id.ll_class);
        tvRead = (TextView) findViewById(R.id.tv_read);
        mLayoutWatchCartoon = (LinearLayout) findViewById(R.id.ll_read);
        tvPlay = (TextView) findViewById(R.id.tv_play);
        mLayoutPlayGame = (LinearLayout) findViewById(R.id.ll_play);
        tvReporter = (TextView) findViewById(R.id.tv_reporter);
        mLayoutReadPicbook = findViewById(R.id.ll_picbook_new_wow_level_activity);
        tvService = (TextView) findViewById(R.id.tv_service);
        ivClassLock = (ImageView) findViewById(R.id.iv_class_lock);
        ivReadLock = (ImageView) findViewById(R.id.iv_read_lock);
        ivPlayLock = (ImageView) findViewById(R.id.iv_play_lock);
        ivReporterLock = (ImageView) findViewById(R.id.iv_reporter_lock);
        ivBack.setOnClickListener(view -> finish());
        mLayoutListenSong.setOnClickListener(view -> gotoListenSong());
        mLayoutWatchCartoon.setOnClickListener(view -> gotoWatchCartoon());
        mLayoutPlayGame.setOnClickListener(view -> gotoPlayGame());
        mLayoutReadPicbook.setOnClickListener(view -> gotoPicbook());
        tvService.setOnClickListener(view -> {
        });
    }

    /**
     * 听儿歌
     */
    private void gotoListenSong() {
        if (this.mProgressBean == null) {
            return;
        }
        // The stage number is written into the bean before it is serialized into the intent, so
        // the player can tell song (1) from cartoon (2). REORDER_TO_FRONT brings an existing
        // player instance forward, which then receives the intent through onNewIntent instead of
        // onCreate.
        this.mProgressBean.wowStage = 1;
        startActivity(new Intent(mContext, NewWowPlayerActivity.class)
                .putExtra(INITATIONDATA, this.mProgressBean)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }

    /**
     * 看动画
     */
    private void gotoWatchCartoon() {
        if (this.mProgressBean == null) {
            return;
        }
        this.mProgressBean.wowStage = 2;
        startActivity(new Intent(mContext, NewWowPlayerActivity.class)
                .putExtra(INITATIONDATA, this.mProgressBean)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }


    /**
     * 玩一玩
     */
    private void gotoPlayGame() {
        if (this.mProgressBean == null) {
            return;
        }
        this.mProgressBean.wowStage = 3;
        // Unlike the two player tiles, this one uses no reorder flag.
        startActivity(new Intent(mContext, InitiationPlayExamActivity.class)
                .putExtra(INITATIONDATA, this.mProgressBean));
    }

    /**
     * 绘本阅读
     */
    private void gotoPicbook() {
        if (this.mProgressBean == null) {
            return;
        }
        // wowStage is updated here, but the bean is not passed on; the routed page receives only
        // the lesson id and a tips flag.
        this.mProgressBean.wowStage = 4;
        ARouter.getInstance().build("/picture_book/detail")
                .withString("wow_courseLessonId", courseLessonId)
                .withBoolean("extra_show_tips", true)
                .navigation();
    }


    @Override
    public void getEnlightenProgressPage(InitiationProgressBean progressBean) {
        if (progressBean == null) {
            ToastUtils.show("接口数据异常，请返回重试");
            return;
        }
        this.mProgressBean = progressBean;
        //直接覆盖一份 courseLessonId，唯一标记
        this.mProgressBean.courseLessonId = this.courseLessonId;
        setUpView();
    }

    private void setUpView() {
        if (this.mProgressBean != null) {
            tvName.setText(mProgressBean.courseLessonName);
        }
    }

    @Override
    protected boolean needRequestPermission() {
        return false;
    }
}

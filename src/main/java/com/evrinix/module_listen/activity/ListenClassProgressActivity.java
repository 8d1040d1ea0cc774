/*
 * Shows the step-by-step progress screen for one listening lesson, with preview, class, practice,
 * report and review tiles, and routes a tap on each tile to the matching screen when the lesson's
 * progress allows it. onCreate reads the lesson id and module code from the intent, picks a themed
 * image set from the module code, and asks ProgressPresenter for the lesson's progress. The
 * presenter answers through the ProgressView callbacks: getData stores the progress bean and
 * redraws the tiles, while getLessonDataByPre and getLessonData open the preview and classroom
 * screens. The stored bean and viewType are shared state read by every tap handler, so taps do
 * nothing or show a toast until the first getData arrives.
 */
package com.evrinix.module_listen.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvimex.commonbridge.base.CommonConstant;
import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.ixvimex.commonsdk.base.arouter.CommonRouterHelper;
import com.ixvimex.commonsdk.base.bean.ListenModuleProgressBean;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.ixvimex.commonsdk.base.utils.StringUtils;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.evrinix.module_listen.R;
import com.evrinix.module_listen.adapter.ListenCourseProgressWordAdapter;
import com.evrinix.module_listen.adapter.ListenProgresWordAdapter;
import com.evrinix.module_listen.bean.ListenCourse;
import com.evrinix.module_listen.bean.ListenLessonDetail;
import com.evrinix.module_listen.bean.ListenModulePackageBean;
import com.evrinix.module_listen.dialog.ListenGuideClassProgrssDialog;
import com.evrinix.module_listen.dialog.ListenParentCheckInterface;
import com.evrinix.module_listen.dialog.ListenParentsCheckingDialog;
import com.evrinix.module_listen.exam.activity.ListenPostExamActivity;
import com.evrinix.module_listen.feedback.FeedbackThereDialog;
import com.evrinix.module_listen.presenter.ProgressPresenter;
import com.evrinix.module_listen.screen_shot.ToastUtil;
import com.evrinix.module_listen.view.ProgressView;
import com.evrinix.module_listen.widget.FlowViewGroup;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The route path lets this screen be opened through ARouter; the lesson id and module code are
 * read from intent extras whose keys are also path-like strings.
 */
@Route(path = "/listen/old/classprogress")
public class ListenClassProgressActivity extends BaseHorizontalActivity implements ProgressView {
    /**
     * Latest progress from the presenter; null until the first getData callback, and each
     * navigation method checks it before use.
     */
    private ListenModuleProgressBean mProgressBean;
    /**
     * Built at field initialisation with this activity as both context and view, so the presenter
     * can call back into the ProgressView methods below.
     */
    ProgressPresenter presenter = new ProgressPresenter(this, this);
    /**
     * Mode passed on to the classroom, both to presenter.startClass and as an intent extra;
     * setView switches it to the review mode only for users who are not new.
     */
    String viewType = ListenCourse.TOCLASSFFIRST;

    RecyclerView rvWords;
    TextView tvHintContent;
    ImageView ivPreviewBg;
    RelativeLayout rlPreview;
    ImageView ivClassBg;
    RelativeLayout rlClass;
    ImageView ivPracticeBg;
    RelativeLayout rlPractice;
    ImageView ivReportBg;
    RelativeLayout rlReport;
    ImageView ivReviewBg;
    RelativeLayout rlReview;
    TextView tvHintClass;
    TextView tvTeacherName;
    ImageView ivTeacher;
    ImageView ivBack;
    FlowViewGroup flWord;
    ImageView ivFeedback;
    TextView tvTitle;
    ImageView ivStepPreview;
    ImageView ivStepClass;
    ImageView ivStepPractice;
    ImageView ivStepReport;
    ImageView ivStepReview;
    RelativeLayout rlBg;

    //兼容模式：使用简易课堂页面
    boolean isEasy = false;

    /**
     * Both values come from intent extras and may be null; courseModuleCode's empty default is
     * replaced by whatever getStringExtra returns.
     */
    private String courseLessonId;
    private String courseModuleCode = "";

    /**
     * Theme keys for progress_type; ORI is kept when the module code is set but matches none of
     * the known codes.
     */
    public static final String PROGRESS_TYPE = "PROGRESS_TYPE";
    public static final String ORI = "ORI";
    public static final String ZOOLANE = "ZOOLANE";
    public static final String PEPPA = "PEPPA";
    public static final String STEVE = "STEVE";
    private String progress_type = ORI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView must run before setProgressViewByType, because the theme switch sets images on
        // the views it looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listen_activity_class_progress);
        findView();
        courseLessonId = getIntent().getStringExtra("/listen/classProgress/courseId");
        courseModuleCode = getIntent().getStringExtra("/listen/classProgress/moduleCode");
        setProgressViewByType();
    }

    private void findView() {
        rvWords = (RecyclerView) findViewById(R.id.rv_words);
        tvHintContent = (TextView) findViewById(R.id.tv_hint_content);
        ivPreviewBg = (ImageView) findViewById(R.id.iv_preview_bg);
        rlPreview = (RelativeLayout) findViewById(R.id.rl_preview);
        ivClassBg = (ImageView) findViewById(R.id.iv_class_bg);
        rlClass = (RelativeLayout) findViewById(R.id.rl_class);
        ivPracticeBg = (ImageView) findViewById(R.id.iv_practice_bg);
        rlPractice = (RelativeLayout) findViewById(R.id.rl_practice);
        ivReportBg = (ImageView) findViewById(R.id.iv_report_bg);
        rlReport = (RelativeLayout) findViewById(R.id.rl_report);
        ivReviewBg = (ImageView) findViewById(R.id.iv_review_bg);
        rlReview = (RelativeLayout) findViewById(R.id.rl_review);
        tvHintClass = (TextView) findViewById(R.id.tv_hint_class);
        tvTeacherName = (TextView) findViewById(R.id.tv_teacher_name);
        ivTeacher = (ImageView) findViewById(R.id.iv_teacher);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        flWord = (FlowViewGroup) findViewById(R.id.fl_word);
        ivFeedback = (ImageView) findViewById(R.id.iv_feedback);
        tvTitle = findViewById(R.id.tv_title);

        ivStepPreview = findViewById(R.id.iv_step_preview);
        ivStepClass = findViewById(R.id.iv_step_class);
        ivStepPractice = findViewById(R.id.iv_step_practice);
        ivStepReport = findViewById(R.id.iv_step_report);
        ivStepReview = findViewById(R.id.iv_step_review);
        rlBg = findViewById(R.id.rl_bg);

        // Each tile only forwards to a goto method; the rules about whether a step may open live
        // in those methods, not in the listeners.
        ivBack.setOnClickListener(view -> finish());
        rlPreview.setOnClickListener(view -> {
            gotoPreview();
        });
        rlClass.setOnClickListener(view -> {
            gotoClass();
        });
        rlPractice.setOnClickListener(view -> {
            gotoPractice();
        });
        rlReview.setOnClickListener(view -> {
            gotoReview();
        });
        rlReport.setOnClickListener(view -> {
            gotoReporter();
        });

        ivFeedback.setOnClickListener(view -> {
            showFeedbackDialog();
        });
    }

    /**
     * Maps the module code to a theme, for example a null or empty code gives STEVE, USE gives
     * PEPPA, ERUPT gives ZOOLANE, and any other non-empty code leaves ORI, which falls to the
     * default branch and keeps the layout's own images.
     */
    private void setProgressViewByType() {
        if (TextUtils.isEmpty(courseModuleCode))
            progress_type = STEVE;
        else if (courseModuleCode.equals(ListenModulePackageBean.ACCUMULATED)) {
            progress_type = STEVE;
        } else if (courseModuleCode.equals(ListenModulePackageBean.USE)) {
            progress_type = PEPPA;
        } else if (courseModuleCode.equals(ListenModulePackageBean.ERUPT)) {
            progress_type = ZOOLANE;
        }
        switch (progress_type) {
            case PEPPA:
                ivStepPreview.setBackgroundResource(R.mipmap.peppa_flowstep_yuxi);
                ivStepClass.setBackgroundResource(R.mipmap.peppa_flowstep_shangke);
                ivStepPractice.setBackgroundResource(R.mipmap.peppa_flowstep_lianxi);
                ivStepReport.setBackgroundResource(R.mipmap.peppa_flowstep_baogao);
                ivStepReview.setBackgroundResource(R.mipmap.peppa_flowstep_fuxi);
                rlBg.setBackgroundResource(R.mipmap.peppa_progress_bg);
                ivFeedback.setImageResource(R.mipmap.peppa_flow_wechat);
                tvTitle.setBackgroundResource(R.mipmap.peppa_flow_title);
                break;
            case STEVE:
                ivStepPreview.setBackgroundResource(R.mipmap.steve_flowstep_yuxi);
                ivStepClass.setBackgroundResource(R.mipmap.steve_flowstep_shangke);
                ivStepPractice.setBackgroundResource(R.mipmap.steve_flowstep_lianxi);
                ivStepReport.setBackgroundResource(R.mipmap.steve_flowstep_baogao);
                ivStepReview.setBackgroundResource(R.mipmap.steve_flowstep_fuxi);
                rlBg.setBackgroundResource(R.mipmap.progress_bg_steve);
                ivFeedback.setImageResource(R.mipmap.steve_flow_wechat);
                tvTitle.setBackgroundResource(R.mipmap.steve_flow_title);
                break;
            case ZOOLANE:
                ivStepPreview.setBackgroundResource(R.mipmap.zoo_flowstep_yuxi);
                ivStepClass.setBackgroundResource(R.mipmap.zoo_flowstep_shangke);
                ivStepPractice.setBackgroundResource(R.mipmap.zoo_flowstep_lianxi);
                ivStepReport.setBackgroundResource(R.mipmap.zoo_flowstep_xuexibaogao);
                ivStepReview.setBackgroundResource(R.mipmap.zoo_flowstep_fuxi);
                rlBg.setBackgroundResource(R.mipmap.zoo_flow_background);
                ivFeedback.setImageResource(R.mipmap.peppa_flow_wechat);
                tvTitle.setBackgroundResource(R.mipmap.zoo_flow_title);
                break;
            // ORI lands here, so its step images, background and title come straight from the
            // layout file.
            default:
                break;
        }
        // Starts the first data load; onResume loads again, so returning from any step screen
        // redraws the tiles with fresh progress.
        presenter.getData(courseLessonId);
    }
    /**
     * Picks the feedback dialog theme from progress_type; ORI shares the STEVE theme, and no
     * dialog is shown for a type not listed.
     */
    private void showFeedbackDialog() {
        switch(progress_type){
            case ORI:
                new FeedbackThereDialog(mContext, FeedbackThereDialog.THEME_STEVE).show();
                break;
            case PEPPA:
                new FeedbackThereDialog(mContext, FeedbackThereDialog.THEME_PEPPA).show();
                break;
            case STEVE:
                new FeedbackThereDialog(mContext, FeedbackThereDialog.THEME_STEVE).show();
                break;
            case ZOOLANE:
                new FeedbackThereDialog(mContext, FeedbackThereDialog.THEME_ZOO).show();
                break;
        }
    }

    /**
     * For bean.newUser the review flag itself must be 1; otherwise the practice flag is checked,
     * and in both cases a toast is shown instead of opening the screen.
     */
    private void gotoReview() {
        if (mProgressBean == null) return;
        if (mProgressBean.newUser) {
            if (mProgressBean.review != 1) {
                ToastUtils.show("请先获得练习报告");
            } else {
                Intent intent =
                        new Intent(ListenClassProgressActivity.this, ListenReviewHerizontalActivity.class);
                intent.putExtra("/listen/course/data", mProgressBean);
                startActivityForResult(intent, 14);
            }

        } else {
            // Users who are not new are gated on practice, not on review, so review can open as
            // soon as practice is done.
            if (mProgressBean.practice != 1) {
                ToastUtils.show("请先获得练习报告");
            } else {
                Intent intent =
                        new Intent(ListenClassProgressActivity.this, ListenReviewHerizontalActivity.class);
                intent.putExtra("/listen/course/data", mProgressBean);
                startActivityForResult(intent, 14);
            }
        }
    }

    /**
     * Opens the report through the router with the lesson id as a string and the module id, once
     * report is 1 for new users or practice is 1 for others.
     */
    private void gotoReporter() {
        if (mProgressBean == null) return;
        if (mProgressBean.newUser) {
            if (mProgressBean.report != 1) {
                ToastUtils.show("请先完成练习");
            } else {
                CommonRouterHelper.startNewReportActivity(String.valueOf(mProgressBean.courseLessonId), mProgressBean.courseModuleId);
            }
        } else {
            if (mProgressBean.practice != 1) {
                ToastUtils.show("请先完成练习");
            } else {
                CommonRouterHelper.startNewReportActivity(String.valueOf(mProgressBean.courseLessonId), mProgressBean.courseModuleId);
            }
        }
    }

    /**
     * New users need practice == 1. Others need inClass == 1 and a class status other than
     * "inclass", so a class still in progress blocks practice even when inClass is set.
     */
    private void gotoPractice() {
        if (mProgressBean == null) return;
        if (mProgressBean.newUser) {
            if (mProgressBean.practice != 1) {
                ToastUtils.show("请先完成上课");
            } else {
                ListenPostExamActivity.start(mProgressBean);
            }
        } else {
            // Same test that setView uses to show or hide the practice cover image, so the tile's
            // look and its behaviour agree.
            if (mProgressBean.inClass == 1 && !"inclass".equals(mProgressBean.courseLessonClassStatus)) {
                ListenPostExamActivity.start(mProgressBean);
            }else{
                ToastUtils.show("请先完成上课");
            }
        }
    }

    /**
     * New users need inClass == 1, others need preview == 1, and then a parent-check dialog must
     * report true before the class is started; a false result does nothing.
     */
    private void gotoClass() {
        if (mProgressBean == null) return;
        if (mProgressBean.newUser) {
            if (mProgressBean.inClass == 1){
                // The callback reads the field mProgressBean when the dialog answers, so a getData
                // arriving while the dialog is open changes which lesson is started.
                new ListenParentsCheckingDialog(mContext, new ListenParentCheckInterface() {
                    @Override
                    public void onCheck(Boolean status) {
                        if(status) {
                            gotoClassroomForReal(mProgressBean);
                        }
                    }
                }).show();
            }else {
                ToastUtils.show("请先完成预习");
            }
        } else {
            if (mProgressBean.preview != 1) {
                ToastUtils.show("请先完成预习");
            } else {
                new ListenParentsCheckingDialog(mContext, new ListenParentCheckInterface() {
                    @Override
                    public void onCheck(Boolean status) {
                        if(status) {
                            gotoClassroomForReal(mProgressBean);
                        }
                    }
                }).show();
            }
        }

    }

    /**
     * The parameter hides the field; only its lesson id and the current viewType go to the
     * presenter, which later answers through getLessonData.
     */
    private void gotoClassroomForReal(ListenModuleProgressBean mProgressBean) {
        presenter.startClass(String.valueOf(mProgressBean.courseLessonId), viewType);
    }

    /**
     * Preview is not gated on any progress flag; it only needs a loaded bean, and the presenter's
     * getLessonDataByPre reply leads to gotoPreviewReal.
     */
    private void gotoPreview() {
        if (mProgressBean != null) {
            presenter.startPreview(String.valueOf(mProgressBean.courseLessonId));
        } else {
            ToastUtils.show("获取不到课程ID！");
        }
    }

    /**
     * Passes the whole progress bean to the preview screen under the same extra key the classroom
     * and review screens use.
     */
    private void gotoPreviewReal() {
        if (mProgressBean != null) {
            Intent intent = new Intent(this, ListenPreviewHorizontalActivity.class);
            intent.putExtra("/listen/course/data", mProgressBean);
            startActivity(intent);
        } else {
            ToastUtils.show("获取不到课程信息");
        }
    }

    /**
     * ProgressView callback after startPreview; it only forwards, so the screen opens only if the
     * bean is still loaded.
     */
    @Override
    public void getLessonDataByPre() {
        gotoPreviewReal();
    }

    /**
     * Redraws all tiles from mProgressBean: a cover image becomes INVISIBLE when its step is done
     * and VISIBLE otherwise, and the word lists and teacher info are filled in.
     */
    private void setView() {
        if (mProgressBean != null) {
            tvTitle.setText(mProgressBean.courseLessonName);
            // This branch reads the global user setting, while the tap handlers read bean.newUser,
            // so the two can take different paths if they disagree.
            if (CommonConstant.userSetting.isNewUser) {
                tvHintClass.setVisibility(View.GONE);
                // For new users each step's own flag controls its own cover image.
                if (mProgressBean.inClass == 1) {
                    ivClassBg.setVisibility(View.INVISIBLE);
                } else {
                    ivClassBg.setVisibility(View.VISIBLE);
                }

                if (mProgressBean.preview == 1) {
                    ivPreviewBg.setVisibility(View.INVISIBLE);
                } else {
                    ivPreviewBg.setVisibility(View.VISIBLE);
                }

                if (mProgressBean.practice == 1) {
                    ivPracticeBg.setVisibility(View.INVISIBLE);
                } else {
                    ivPracticeBg.setVisibility(View.VISIBLE);
                }

                if (mProgressBean.report == 1) {
                    ivReportBg.setVisibility(View.INVISIBLE);
                } else {
                    ivReportBg.setVisibility(View.VISIBLE);
                }

                if (mProgressBean.review == 1) {
                    ivReviewBg.setVisibility(View.INVISIBLE);
                } else {
                    ivReviewBg.setVisibility(View.VISIBLE);
                }


            } else {
                tvHintClass.setVisibility(View.VISIBLE);
                // For other users, covers are shifted one step: class follows preview, report
                // follows practice, and review follows report.
                if (mProgressBean.inClass == 1 && !"inclass".equals(mProgressBean.courseLessonClassStatus)) {
                    ivPracticeBg.setVisibility(View.INVISIBLE);
                } else {
                    ivPracticeBg.setVisibility(View.VISIBLE);
                }
                //复习判断
                if (mProgressBean.reminisce == 0 && mProgressBean.isPassHour == 0 && "finish".equals(mProgressBean.courseLessonClassStatus)) {
                    // Review mode is chosen only when reminisce and isPassHour are both 0 and the
                    // class status is "finish"; any other mix falls back to the first-class mode.
                    viewType = ListenCourse.TOCLASSREVIEW;
                    tvHintClass.setText("可回上一次");
                } else {
                    viewType = ListenCourse.TOCLASSFFIRST;
                    if ("inclass".equals(mProgressBean.courseLessonClassStatus))
                        tvHintClass.setText("上课中");
                    else
                        tvHintClass.setText("消耗1课时上课");
                }

                // Overrides the earlier visibility of tvHintClass, so the hint text only shows
                // once preview is done.
                if (mProgressBean.preview == 1) {
                    tvHintClass.setVisibility(View.VISIBLE);
                    ivClassBg.setVisibility(View.INVISIBLE);
                } else {
                    tvHintClass.setVisibility(View.INVISIBLE);
                    ivClassBg.setVisibility(View.VISIBLE);
                }


                if (mProgressBean.practice == 1) {
                    ivReportBg.setVisibility(View.INVISIBLE);
                } else {
                    ivReportBg.setVisibility(View.VISIBLE);
                }
                if (mProgressBean.report == 1) {
                    ivReviewBg.setVisibility(View.INVISIBLE);
                } else {
                    ivReviewBg.setVisibility(View.VISIBLE);
                }
            }
            // Runs on every getData, so the word adapters are rebuilt each time the screen
            // resumes.
            initRv();
            // Teacher image and name are only set when present, so an empty value keeps whatever
            // the view showed before.
            if (!StringUtils.isEmpty(mProgressBean.teacherImage)) {
                String url = mProgressBean.teacherImage;
                ImageLoaderWrapper.loadCirclePic(mContext, url, ivTeacher);
            }
            if (!TextUtils.isEmpty(mProgressBean.teacherName)) {
                tvTeacherName.setText(mProgressBean.teacherName);
            }

        }
    }

    private void showRemainCourseInadequateDialog() {
    }

    private void showGuideDialg() {
        ListenGuideClassProgrssDialog dialog = new ListenGuideClassProgrssDialog(mContext);
        dialog.setListener(new ListenGuideClassProgrssDialog.GuidePreviewListener() {
            @Override
            public void onPreview() {
                gotoPreview();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Splits the comma-separated word field, for example "cat,dog,sun" gives three items; an empty
     * string still gives one empty item, and word is expected to be non-null.
     */
    private void initRv() {
        rvWords.setLayoutManager(new GridLayoutManager(mContext, 5));
        ListenCourseProgressWordAdapter mAdpater = new ListenCourseProgressWordAdapter(mContext);
        rvWords.setAdapter(mAdpater);
        String[] string = mProgressBean.word.split(",");
        // Arrays.asList returns a fixed-size list backed by the array, so each adapter gets its
        // own ArrayList copy that it can change.
        mAdpater.setNewData(new ArrayList<>(Arrays.asList(string)));

        // The same words also feed the flow layout, which needs an explicit notifyDataSetChanged
        // after setData.
        ListenProgresWordAdapter wordAdapter = new ListenProgresWordAdapter(mContext);
        flWord.setAdapter(wordAdapter);
        wordAdapter.setData(new ArrayList<>(Arrays.asList(string)));
        wordAdapter.notifyDataSetChanged();
    }

    /**
     * Skips the reload when no lesson id came with the intent.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(courseLessonId)) {
            presenter.getData(courseLessonId);
        }
    }

    /**
     * ProgressView callback; the bean must be stored before setView, which reads only the field.
     */
    @Override
    public void getData(ListenModuleProgressBean bean) {
        mProgressBean = bean;
        setView();
    }

    @Override
    public void isNeedDiplayClockIn(boolean isneed) {
    }

    /**
     * ProgressView callback after startClass; isEasy picks the simpler classroom screen instead of
     * the AI classroom.
     */
    @Override
    public void getLessonData(ListenLessonDetail data) {
        Intent intent = null;
        if (isEasy) {
            intent =
                    new Intent(ListenClassProgressActivity.this, ListenEasyClassRoomHerizontalActivity.class);

        } else {
            intent =
                    new Intent(ListenClassProgressActivity.this, ListenAiClassroomActivity.class);

        }
        // REORDER_TO_FRONT brings an existing instance of the classroom activity in this task to
        // the front instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("/listen/course/data", mProgressBean);
        intent.putExtra("/listen/old/viewtype", viewType);
        // Uses request code 14, the same code as the review screen.
        startActivityForResult(intent, 14);
    }

    long[] mHits = new long[COUNTS];
    final static long DURATION = 1 * 1000;//规定有效时间
    final static int COUNTS = 2;//规定触发次数

    private void continuousClick() {
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
//实现左移，然后最后一个位置更新距离开机的时间，如果最后一个时间和最开始时间小于DURATION，即连续2次点击
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        if (mHits[0] >= (SystemClock.uptimeMillis() - DURATION)) {
            mHits = new long[COUNTS];
//重新初始化数组
            isEasy = !isEasy;
            if (isEasy) {
                ToastUtil.show("当前页面已打开兼容模式");
            } else {
                ToastUtil.show("当前页面已关闭兼容模式");
            }
        }
    }


}

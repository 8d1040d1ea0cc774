/*
 * Records the screen while the follow-the-teacher lesson plays, then opens the check screen with
 * the recorded video. onCreate binds views, wires clicks and sets up the screen-record helpers,
 * then reads the progress bean from the intent and passes it to FollowTeacherPresenter, which
 * drives playback and the record service. Tapping the start image asks the system for
 * screen-capture permission. onActivityResult with RESULT_OK hides the controls, sets
 * isOnRecordingg and restarts playback. The onVideoComplete view callback receives the file path,
 * starts ListenFollowTeacherCheckActivity and finishes this screen. startRecordTime and
 * endRecordTime are shared by onActivityResult, onVideoComplete and onDestroy to report recordings
 * longer than 30 seconds.
 */
package com.evrinix.module_listen.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.ixvimex.commonsdk.base.bean.ListenModuleProgressBean;
import com.ixvimex.commonsdk.base.statis.StatisticCode;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.evrinix.module_listen.R;
import com.evrinix.module_listen.net.ListenStatisticUtil;
import com.evrinix.module_listen.presenter.FollowTeacherPresenter;
import com.evrinix.module_listen.screen_shot.CommonUtil;
import com.evrinix.module_listen.screen_shot.PermissionUtils;
import com.evrinix.module_listen.screen_shot.ScreenUtil;
import com.evrinix.module_listen.screen_shot.ToastUtil;
import com.evrinix.module_listen.view.FollowTeacherView;

/**
 * 跟老师A课
 */
public class ListenFollowTeacherActivity extends BaseHorizontalActivity implements FollowTeacherView {

    private static final String TAG = "WJDD";
    SurfaceView mVideoSurface;
    RelativeLayout rlPlayErea;
    ImageView ivStartRecord;
    ImageView ivBack;
    ImageView ivWaiting; // 等待中动画view
    TextView tvReview;
    TextView tvNext; // 查看视频按钮
    LinearLayout llEnd; // 查看视频按钮所在布局

    FollowTeacherPresenter presenter;
    ListenModuleProgressBean mProgressBean;

    /**
     * Set to true only in onActivityResult after capture is granted, and cleared in
     * onVideoComplete. While it is true, taps on the start image are ignored, so a second capture
     * request cannot be started.
     */
    boolean isOnRecordingg = false; // 指示当前是否处于录屏生成视频中

    /**
     * Both stay at 0 until a recording starts. The checks below use startRecordTime > 1000 to tell
     * whether a real timestamp has been stored.
     */
    long startRecordTime = 0L;
    long endRecordTime = 0L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listen_activity_follow_teacher);

        findView();
        setClick();

        // 录屏相关
        CommonUtil.init(this);
        PermissionUtils.checkPermission(this);

        getData();
    }

    private void findView() {
        mVideoSurface = findViewById(R.id.sf_course_view);
        rlPlayErea = findViewById(R.id.rl_play_erea);
        ivStartRecord = findViewById(R.id.iv_start_record);
        ivBack = findViewById(R.id.iv_back);
        ivWaiting = findViewById(R.id.iv_waiting);
        tvReview = findViewById(R.id.tv_review);
        tvNext = findViewById(R.id.tv_next);
        llEnd = findViewById(R.id.ll_end);
    }

    /**
     * 获取数据
     */
    private void getData() {
        // The presenter is created before the intent is checked, so onStart and onDestroy still
        // reach it even when the bean is missing.
        presenter = new FollowTeacherPresenter(this, this);
        Intent intent = getIntent();
        if (intent != null) {
            // On API 33 and later the typed getParcelableExtra overload is used. Older versions
            // fall back to the untyped call with the same key.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mProgressBean =
                        intent.getParcelableExtra("/listen/course/data", ListenModuleProgressBean.class);
            } else {
                mProgressBean =
                        intent.getParcelableExtra("/listen/course/data");
            }
        }
        // Without the bean, the presenter gets no data, playback never starts and setupView is
        // skipped. Only the toast tells the user.
        if (mProgressBean != null) {
            presenter.setData(mProgressBean);
            // courseLessonId + "" turns the id into a String. The second argument is passed empty.
            presenter.startTeacherFollow(mProgressBean.courseLessonId + "", "");
            setupView();
        } else {
            ToastUtils.show("数据异常，请返回后重试！");
        }
    }

    /**
     * 更新ui
     */
    private void setupView() {
        // The play area and surface are handed to the presenter before the record service is
        // started.
        presenter.setRlPlayArea(rlPlayErea);
        presenter.setmCourseSurfaceView(mVideoSurface);
        presenter.startScreenRecordService();
        ImageLoaderWrapper.loadPic_NoError(mContext, R.mipmap.start_record_video, ivStartRecord);

    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();

            // Same 30-second rule as in onVideoComplete. If onVideoComplete already reported, it
            // zeroed both fields, so this check cannot send the same recording twice.
            if (startRecordTime > 1000L && endRecordTime - startRecordTime > 30 * 1000L) {
                new ListenStatisticUtil().statistic(StatisticCode.TEACHER_FOLLOW_RECORDING, "1");

                startRecordTime = 0;
                endRecordTime = 0;
            }
        }
    }

    @Override
    public void onSuccessUpload() {
        Log.i(TAG, "onSuccessUpload，上传成功？");
        // Restores the back button, which onActivityResult hid when recording began.
        ivBack.setVisibility(View.VISIBLE);
        setCompleteView();
    }

    /**
     * 结束页显示
     */
    private void setCompleteView() {
        llEnd.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRecording(String msg) {
    }

    @Override
    public void onMediaPerparedComplete() {
        ivStartRecord.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVideoComplete(String videoPreviewPath) {
        // Clears the recording state and hides the recording indicator before leaving for the
        // check screen.
        isOnRecordingg = false;
        presenter.setRecVisbility(false);

        Intent intent = new Intent(this, ListenFollowTeacherCheckActivity.class);
        intent.putExtra(ListenFollowTeacherCheckActivity.LOCAL_PREVIEW_FILE_PATH, videoPreviewPath);
        // The same progress bean is forwarded under the same key, so the check screen can read it
        // the same way getData does.
        intent.putExtra("/listen/course/data", mProgressBean);
        startActivity(intent);

        endRecordTime = System.currentTimeMillis();
        // Example: start = 1,000,000 ms and end = 1,031,000 ms gives a difference of 31,000, which
        // is more than 30,000, so one statistic is sent. Zeroing both fields afterwards keeps
        // onDestroy from reporting the same recording again.
        if (startRecordTime > 1000L && endRecordTime - startRecordTime > 30 * 1000L) {
            new ListenStatisticUtil().statistic(StatisticCode.TEACHER_FOLLOW_RECORDING, "1");

            startRecordTime = 0;
            endRecordTime = 0;
        }

        // This screen is removed. The check screen's relook starts a fresh instance instead of
        // returning here.
        finish();
    }

    public void setClick() {
        ivStartRecord.setOnClickListener(v -> {
            if (!isOnRecordingg)
                startRecord();
        });

        ivBack.setOnClickListener(v -> doFinish());

        tvNext.setOnClickListener(v -> toShow());
        tvReview.setOnClickListener(v -> relook());
    }

    private void toShow() {
    }

    // 结束本页，退出
    private void doFinish() {
        presenter.finish();
    }

    // 再来一次
    private void relook() {
        // Restarts playback through the presenter, shows the start button again and hides the end
        // layout.
        presenter.restart();
        ivStartRecord.setVisibility(View.VISIBLE);
        llEnd.setVisibility(View.GONE);
    }

    private void startRecord() {
        // REQUEST_CODE is the value that onActivityResult matches. The presenter is marked as
        // recording before the user has answered the capture prompt.
        ScreenUtil.startScreenRecord(this, REQUEST_CODE);
        presenter.setInRecording(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first denied permission opens a dialog. The break stops further dialogs when
        // several permissions are denied.
        for (int res : grantResults) {
            if (res == PackageManager.PERMISSION_DENIED) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("申请权限")
                        .setMessage("这些权限很重要")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        // Opens this app's system details page, where permissions can be granted
                        // by hand.
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    }
                }).create().show();
                break;
            }
        }
    }

    private int REQUEST_CODE = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any other request code, or a cancelled capture prompt, falls through to the refusal
        // toast.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            try {
                ivStartRecord.setVisibility(View.GONE);

                isOnRecordingg = true;
                startRecordTime = System.currentTimeMillis();
                // Both are set to the same instant, so their difference is 0 until onVideoComplete
                // updates endRecordTime.
                endRecordTime = System.currentTimeMillis();

                // Gives the capture grant to ScreenUtil, and only then restarts playback.
                ScreenUtil.setUpData(resultCode, intent);

                ivBack.setVisibility(View.GONE);
                presenter.restart();
                presenter.setRecVisbility(true);
            } catch (Exception e) {
                // If a step throws, the exception is only printed. Fields set before the failing
                // step keep their new values.
                e.printStackTrace();
            }
        } else {
            ToastUtil.show("拒绝录屏就不能录下宝宝的表现了");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key goes to presenter.finish. Returning false without calling super skips
            // the default back handling.
            presenter.finish();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }
}

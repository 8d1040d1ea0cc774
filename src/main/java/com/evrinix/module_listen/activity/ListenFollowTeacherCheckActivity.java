/*
 * Plays back the locally recorded follow-the-teacher video, uploads it on request and then offers
 * sharing to WeChat friends or moments. onCreate binds views, fits the player into landscape,
 * wires clicks, reads the progress bean and local file path, and starts playback on the first idle
 * pass of the main looper. Uploading goes through FollowTeacherCheckPresenter. Its view callbacks
 * onSuccessUpload, onFailedUpload and onSuccessFinish update the UI, and onSuccessFinish also
 * stores the share data that createWxShareEntity reads. After a successful share, the nested
 * MPresenter posts the lesson id to shareWorks.
 */
package com.evrinix.module_listen.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.BaseHorizontalPlayerActivity;
import com.ixvimex.commonsdk.base.bean.ListenModuleProgressBean;
import com.ixvimex.commonsdk.base.dialog.CommonDialog;
import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriberForOnlyPost;
import com.ixvimex.commonsdk.base.share.BitmapConvertUtils;
import com.ixvimex.commonsdk.base.share.WxCommon;
import com.ixvimex.commonsdk.base.share.wx.WxHelper;
import com.ixvimex.commonsdk.base.statis.StatisticCode;
import com.ixvimex.commonsdk.base.utils.StringUtils;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.evrinix.module_listen.R;
import com.evrinix.module_listen.bean.ListenMyShowInfo;
import com.evrinix.module_listen.net.ListenService;
import com.evrinix.module_listen.net.ListenStatisticUtil;
import com.evrinix.module_listen.presenter.FollowTeacherCheckPresenter;
import com.evrinix.module_listen.util.ListenFollowTeacherUtil;
import com.evrinix.module_listen.view.FollowTeacherCheckView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 跟老师A课预览界面
 */
public class ListenFollowTeacherCheckActivity extends BaseHorizontalPlayerActivity implements FollowTeacherCheckView {

    /**
     * Intent extra key under which ListenFollowTeacherActivity passes the recorded file path.
     */
    public static String LOCAL_PREVIEW_FILE_PATH = "localPreviewFilePath"; // 本地文件路径，录制视频存本地的文件路径，需要上传的

    private ConstraintLayout mPlayerLayout;
    private ImageView ivBack;
    private ImageView ivRelook;
    private ImageView ivUpload;
    private Button btnClose;
    private TextView tvFriend;
    private TextView tvCircle;
    private RelativeLayout rlDialogAll; // 结束时dialog所在布局

    /**
     * Stays empty if getData returns early, so setUpPlayer's blank check stops playback.
     */
    private String mLocalUrl = ""; // 本地文件路径，录制视频存本地的文件路径，需要上传的

    private FollowTeacherCheckPresenter presenter;

    private ListenModuleProgressBean mProgressBean;
    /**
     * Null until onSuccessFinish delivers it. Until then, createWxShareEntity uses fixed fallback
     * text.
     */
    private ListenMyShowInfo shareData; // 分享的数据

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listen_activity_follow_teacher_check);
        findView();
        measure();
        setClick();
        getData();

        // The idle handler runs once the main queue has nothing left to process after onCreate.
        // Returning false removes it, so setUpPlayer runs only once.
        Looper.myQueue().addIdleHandler(() -> {
            setUpPlayer();
            return false;
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("WJDDReview", "onPause: 外教带读上传");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("WJDDReview", "onResume: 外教带读上传");
    }

    private void setUpPlayer() {
        Log.i("WJDDReview", "setUpPlayer: " + mLocalUrl);
        // A blank path shows a toast and skips playback. Upload can still be tapped, with the same
        // blank path.
        if (StringUtils.isBlank(mLocalUrl)) {
            ToastUtils.show("录制视频的存储地址获取失败，无法播放上传");
            return;
        }
        startVideoPlay(mLocalUrl);
    }

    private void findView() {
        mPlayerLayout = findViewById(R.id.layout_player_follow_teacher_check_activity);
        ivBack = findViewById(R.id.iv_back);
        ivRelook = findViewById(R.id.iv_relook);
        ivUpload = findViewById(R.id.iv_upload);
        btnClose = findViewById(R.id.btn_close);
        tvFriend = findViewById(R.id.tv_friend);
        tvCircle = findViewById(R.id.tv_circle);
        rlDialogAll = findViewById(R.id.rl_dialog_all);
    }

    /**
     * 获取数据
     */
    private void getData() {
        presenter = new FollowTeacherCheckPresenter(this, this);
        Intent intent = getIntent();
        // Returning early leaves mProgressBean null and mLocalUrl empty, and the presenter
        // receives no data.
        if (intent == null) {
            ToastUtils.show("数据异常，请返回重试");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mProgressBean =
                    intent.getParcelableExtra("/listen/course/data", ListenModuleProgressBean.class);
        } else {
            mProgressBean =
                    intent.getParcelableExtra("/listen/course/data");
        }
        if (mProgressBean == null) {
            ToastUtils.show("数据异常，请返回重试！");
            return;
        }

        // The path is read only after the bean has been validated. Any failure above leaves it at
        // the empty default.
        mLocalUrl = intent.getStringExtra(LOCAL_PREVIEW_FILE_PATH);
        presenter.setData(mProgressBean);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null)
            presenter.onDestroy();
    }

    private void measure() {
        DisplayMetrics dm = new DisplayMetrics(); //获取屏幕信息
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The screen counts as landscape when its width in pixels is larger than its height.
        boolean canHoriziontal = dm.widthPixels > dm.heightPixels;

        if (canHoriziontal) {
            ViewGroup.LayoutParams layoutParams = mPlayerLayout.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // A width of 0 lets the constraint set compute the width from the ratio. "w,540:720"
            // derives the width from the height, so a height of 1080 gives a width of 1080 × 540 /
            // 720 = 810.
            layoutParams.width = 0;
            mPlayerLayout.setLayoutParams(layoutParams);

            final ConstraintLayout constraintLayout = findViewById(R.id.root_follow_teacher_check_activity);
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(constraintLayout);

            constraintSet.setDimensionRatio(R.id.layout_player_follow_teacher_check_activity, "w,540:720");
            constraintSet.applyTo(constraintLayout);
        }
    }

    @Override
    public void onSuccessUpload() {
        // Posted to the UI thread so the upload callbacks can be invoked from any thread.
        runOnUiThread(() -> {
            dismissWaitingDialog();
            ivBack.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void onFailedUpload() {
        runOnUiThread(() -> {
            dismissWaitingDialog();
            // Cancel only closes the dialog. Retry calls saveAndUpload again, which locks
            // orientation again, shows the waiting dialog again and re-sends the same path.
            CommonDialog dialog = new CommonDialog(this, CommonDialog.DialogType.TWO);
            dialog.title("提示")
                    .content("上传失败，是否重试？")
                    .btnTextColor(0xffffcc00, 0xFFFFFFFF)
                    .btnBgResources(R.drawable.common_pop_btn_yes, R.drawable.common_pop_btn_cancel)
                    .btnText("取消", "重试")
                    .setOnBtnClickL(() -> {

                    }, this::saveAndUpload);

            dialog.show();
        });
    }

    @Override
    public void onSuccessFinish(ListenMyShowInfo shareData) {
        this.shareData = shareData;
        // Shows the share dialog. The stored data is read later by createWxShareEntity on the
        // share threads.
        rlDialogAll.setVisibility(View.VISIBLE);
    }

    public void setClick() {
        ivBack.setOnClickListener(v -> finish());
        ivRelook.setOnClickListener(v -> goBackFollow());
        ivUpload.setOnClickListener(v -> saveAndUpload());
        btnClose.setOnClickListener(v -> rlDialogAll.setVisibility(View.GONE));
        // Each share tap hides the dialog and records its statistic right away, before the share
        // result arrives.
        tvFriend.setOnClickListener(v -> {
            shareToFriend();
            rlDialogAll.setVisibility(View.GONE);
            new ListenStatisticUtil().statistic(StatisticCode.TEACHER_FOLLOW_WORKS_SHARE_BY_WECHAT_FRIENDS, "");
        });
        tvCircle.setOnClickListener(v -> {
            shareToCircle();
            rlDialogAll.setVisibility(View.GONE);
            new ListenStatisticUtil().statistic(StatisticCode.TEACHER_FOLLOW_WORKS_SHARE_BY_WECHAT_MOMENTS, "");
        });
    }

    private void saveAndUpload() {
        // Locking the orientation keeps a rotation from recreating the activity while the upload
        // runs.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        ivBack.setVisibility(View.GONE);
        showWaitingDialog("视频准备中...");
        // Playback is paused before the presenter starts saving and uploading the file.
        pauseVideo();
        presenter.saveAndUpload(mLocalUrl);
    }

    private void goBackFollow() {
        // The check screen is finished and a new recording screen is started with the same
        // progress bean. This is skipped if the bean never arrived.
        finish();
        if (mProgressBean != null)
            ListenFollowTeacherUtil.startListenFollowTeacherActivity(mContext, mProgressBean);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int res : grantResults) {
            // Same single-dialog handling as on the recording screen: only the first denied
            // permission opens a dialog.
            if (res == PackageManager.PERMISSION_DENIED) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("申请权限")
                        .setMessage("这些权限很重要")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setPositiveButton("设置", (dialog, which) -> {
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                }).create().show();
                break;
            }
        }
    }

    @Override
    public int getPlayerId() {
        return R.id.player_follow_teacher_check_activity;
    }

    @Override
    public int getTopContainer() {
        return 0;
    }

    public void shareToFriend() {
        showWaitingDialog();
        // The entity is built on a background thread because it may download the share image.
        // Sharing itself is then posted back to the UI thread.
        new Thread(() -> {
            WxCommon.ShareEntity shareEntity = createWxShareEntity();

            runOnUiThread(() -> {
                dismissWaitingDialog();
                WxHelper.getInstance().shareToFriend(this, shareEntity, mShareCallback);
            });
        }).start();
    }

    public void shareToCircle() {
        showWaitingDialog();
        new Thread(() -> {
            WxCommon.ShareEntity shareEntity = createWxShareEntity();

            runOnUiThread(() -> {
                dismissWaitingDialog();
                WxHelper.getInstance().shareToZone(this, shareEntity, mShareCallback);
            });
        }).start();
    }

    private WxCommon.ShareEntity createWxShareEntity() {
        WxCommon.ShareEntity shareEntity = new WxCommon.ShareEntity();
        shareEntity.appId = "YOUR_WX_APP_ID";
        // The launcher icon is the default avatar. It is replaced below when shareData.imageUrl
        // can be fetched.
        shareEntity.avatarBitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.listen_ic_launcher);
        if (shareData != null) {
            shareEntity.title = shareData.title;
            shareEntity.text = shareData.content;
            shareEntity.webUrl = shareData.shareInfoUrl;

            // Replaces the launcher icon set above with the image at shareData.imageUrl when that
            // fetch succeeds.
            Bitmap netBitmap = BitmapConvertUtils.getImageFromNet(shareData.imageUrl);
            if (netBitmap != null) {
                shareEntity.avatarBitmap = netBitmap;
            }
        } else { // 为了容错(默认一个分享超链接)
            shareEntity.title = "学习乐园";
            shareEntity.text = "学习乐园领取福利";
            shareEntity.webUrl = "http://invite.app.example/";
            shareEntity.shareBmp = null;
        }
        return shareEntity;
    }

    WxCommon.IShareCallBack mShareCallback = new WxCommon.IShareCallBack() {

        @Override
        public void onShareFailed(int errCode, String errMessage) {
            ToastUtils.show("分享失败");
        }

        // Only a successful share reports back to the server. Failure and cancel just show a
        // toast.
        @Override
        public void onShareSuccess() {
            shareSuccess();
        }

        @Override
        public void onShareCancel() {
            ToastUtils.show("分享取消");
        }
    };

    private void shareSuccess() {
        // Reads the lesson id from shareData, which onSuccessFinish sets before the share dialog
        // appears.
        new MPresenter().sendEnd(shareData.courseLessonId);
    }

    /**
     * Being a static nested class, it holds no implicit reference to the activity. A new instance
     * is created for each successful share.
     */
    static class MPresenter extends AbsPresenter {
        private void sendEnd(String courseLessonId) {
            Info info = new Info(courseLessonId);
            // Gson turns Info into a JSON object with one field: an id of "42" becomes
            // {"courseLessonId":"42"}.
            String json = new Gson().toJson(info);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);
            // The response and errors are received but not handled, so the share report has no
            // visible effect.
            addSubscription(ListenService.getService().shareWorks(body),
                    new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {
                        @Override
                        public void onMyNext(AbsDataOnlyPost absDataOnlyPost) {

                        }

                        @Override
                        public void onMyError() {

                        }

                        @Override
                        public void onEnd() {

                        }
                    });
        }

        /**
         * Exists only to give the JSON request body its single courseLessonId field.
         */
        private static class Info {
            String courseLessonId;

            public Info(String courseLessonId) {
                this.courseLessonId = courseLessonId;
            }
        }
    }
}

/*
 * Base activity for the writing screens that handles permission prompts, a reusable wait dialog
 * and click throttling. It registers with EventBus in onCreate and unregisters in onDestroy. While
 * isRequesting is true, each onResume checks every entry of PERMISSIONS through PermissionUtils.
 * Depending on the callback, it records success, shows a CommonDialog or an explanation dialog,
 * and onRequestPermissionsResult feeds back into the same flow until hasPermissions clears the
 * flag. Other helpers manage a single WaitDialog and temporarily disable views.
 */
package com.evrinix.module_write.readwrite.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ixvimex.commonsdk.R;
import com.ixvimex.commonsdk.base.dialog.CommonDialog;
import com.ixvimex.commonsdk.base.dialog.WaitDialog;
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.utils.PermissionUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description ：写作的Actvity的基类
 */
public abstract class WriteBaseCompatActivity extends AppCompatActivity {
    private static final String TAG = "WriteBaseCompatActivity";
    protected Context mContext;
    protected WaitDialog mWaittingDialog;

    /**
     * The same request code is sent with every permission request; results carrying any other code
     * only reach super in onRequestPermissionsResult.
     */
    protected final int REQUEST_CODE_PERMISSIONS = 0x1001;
    /**
     * Starts true so the first onResume checks permissions; it stays true, and every resume checks
     * again, until hasPermissions sets it false.
     */
    protected boolean isRequesting = true;
    /**
     * Checked and requested as one group; a subclass can replace this array before onResume runs.
     */
    protected String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
    private boolean isForeground = true;
    /**
     * Both dialogs are built lazily on first need and then reused.
     */
    protected AlertDialog explainDialog;
    protected AlertDialog toSetDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Paired with the unregister at the end of onDestroy so the bus drops this activity when
        // it is gone.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Resuming after the system permission prompt or the app settings screen re-runs the check
        // while the flag is still set.
        if (isRequesting) {
            requestPermissions();
        }
        isForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        // Dismissed and cleared before finishing so the dialog is not left showing over a closing
        // activity; onDestroy repeats this for destruction without finish.
        if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
            mWaittingDialog.dismiss();
            mWaittingDialog = null;
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
            mWaittingDialog.dismiss();
            mWaittingDialog = null;
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    /**
     * 返回键和ESC键直接关闭页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_ESCAPE:
            // Escape and Back both finish immediately and return true to consume the key.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * EventBus事件处理
     *
     * @param carrier EventBus 载体
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(EventBusCarrier carrier) {
        // Delivered on the main thread because of ThreadMode.MAIN; the base switch acts on no
        // event type, so subclasses override this method to react.
        int eventType = carrier.getEventType();
        switch (eventType) {
            default:
                break;
        }
    }

    /**
     * 等待框--主线程均可用
     */
    public void showWaittingDialog() {
        // Posting to the UI thread lets background threads call this overload; the String overload
        // touches the dialog directly and must run on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showWaittingDialog(null);
            }
        });
    }

    public void showWaittingDialog(String text) {
        if (isFinishing()) {
            return;
        }
        // A null or empty text falls back to the default prompt.
        if (TextUtils.isEmpty(text)) {
            text = "请稍后";
        }
        // Only one dialog exists at a time: a repeat call updates the message of the current
        // dialog instead of stacking a second one.
        if (mWaittingDialog == null) {
            mWaittingDialog = new WaitDialog(this, text);
        } else {
            mWaittingDialog.setMessage(text);
        }
        mWaittingDialog.setCanceledOnTouchOutside(false);
        mWaittingDialog.show();
    }

    public void cancelWaittingDialog() {
        // While finishing it returns without dismissing; finish and onDestroy dismiss the dialog
        // instead.
        if (isFinishing()) {
            return;
        }
        if (mWaittingDialog != null) {
            mWaittingDialog.dismiss();
            // Cleared so the next show builds a fresh dialog.
            mWaittingDialog = null;
        }
    }

    /**
     * 检查是否有相关权限
     */
    protected void requestPermissions() {
        PermissionUtils.checkMorePermissions(mContext, PERMISSIONS, new PermissionUtils.PermissionCheckCallBack() {
            @Override
            public void onHasPermission() {
                // When this callback fires, hasPermissions stops later checks.
                hasPermissions();
            }

            @Override
            public void onUserHasAlreadyTurnedDown(String... permission) {
                showExplainDialog();
            }

            @Override
            public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                CommonDialog dialog = new CommonDialog(mContext, CommonDialog.DialogType.TWO);
                // The first button handler, "不同意", closes the activity; the second, "同意", requests
                // the whole permission group again.
                dialog.isTitleShow(true).isCloseShow(true).title("提示").content("我们需要获取您的文件存储权限以缓存课程视频和保存录制的课程，以及获取您的麦克风和摄像头权限以录制课程和课中的AI交互").btnText("不同意", "同意").btnTextColor(0xffffcc00, 0xffffffff).btnBgResources(R.drawable.common_pop_btn_yes, R.drawable.common_pop_btn_cancel).setOnBtnClickL(() -> {
                    //返回
                    finish();
                }, () -> {
                    //同意
                    PermissionUtils.requestMorePermissions(mContext, PERMISSIONS, REQUEST_CODE_PERMISSIONS);
                }).show();
            }
        });
    }

    protected void hasPermissions() {
        // A subclass overriding this should call super, or every onResume keeps re-checking.
        isRequesting = false;
    }

    protected void showExplainDialog() {
        if (explainDialog == null) {
            // Not cancelable, so only the confirm button closes it, after the request has been
            // sent.
            explainDialog = new AlertDialog.Builder(mContext).setTitle(com.evrinix.module_write.R.string.common_request_permission).setMessage(com.evrinix.module_write.R.string.common_we_need_permission).setCancelable(false).setPositiveButton(com.evrinix.module_write.R.string.common_confirm, (dialog, which) -> {
                PermissionUtils.requestMorePermissions(mContext, PERMISSIONS, REQUEST_CODE_PERMISSIONS);
                if (explainDialog != null) {
                    explainDialog.dismiss();
                }
            }).create();
        }
        // onResume can reach this again while the dialog is already up; the check avoids calling
        // show twice.
        if (!explainDialog.isShowing()) {
            explainDialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (REQUEST_CODE_PERMISSIONS == requestCode) {
            PermissionUtils.onRequestMorePermissionsResult(mContext, PERMISSIONS, new PermissionUtils.PermissionCheckCallBack() {
                @Override
                public void onHasPermission() {
                    hasPermissions();
                }

                @Override
                public void onUserHasAlreadyTurnedDown(String... permission) {
                    // Goes back through the full check, which can show the explanation dialog
                    // again.
                    requestPermissions();
                }

                @Override
                public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                    showToAppSettingDialog();
                }
            });
        }
    }

    protected void showToAppSettingDialog() {
        if (toSetDialog == null) {
            toSetDialog = new AlertDialog.Builder(mContext).setTitle(com.evrinix.module_write.R.string.common_need_permission).setMessage(com.evrinix.module_write.R.string.common_need_permission_explain).setCancelable(false).setPositiveButton(com.evrinix.module_write.R.string.common_go_to, (dialog, which) -> {
                // After returning from settings, onResume re-checks because isRequesting is still
                // true.
                PermissionUtils.toAppSetting(mContext);
                if (toSetDialog != null) {
                    toSetDialog.dismiss();
                }
            }).create();
        }
        if (!toSetDialog.isShowing()) {
            toSetDialog.show();
        }
    }

    /**
     * 控制控件的点击间隔
     */
    public void lockViewOneSecond(View view) {
        lockView(view, 1);
    }

    /**
     * 控制控件的点击间隔
     */
    public void lockView(View view, long seconds) {
        view.setEnabled(false);
        // new Handler() binds to the calling thread's looper, so call this from the UI thread; for
        // example, lockViewOneSecond passes 1, so the view is re-enabled after 1 × 1000 = 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, seconds * 1000);
    }
}

/*
 * Base activity that most screens can extend to share a wait dialog, back-key handling,
 * MobclickAgent page tracking and a runtime permission flow. On every onResume, requestPermissions
 * runs while isRequesting is true. Granted permissions reach hasPermissions, which clears the
 * flag. A refusal leads to an explain dialog and another request. A refusal marked "don't ask"
 * from the system result leads to a dialog that opens the app settings. The wait dialog and both
 * permission dialogs are created once, then reused.
 */
package com.evrinix.spokenstar.modules.base;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.base.util.AppLog;
import com.base.view.dialog.WaitDialog;
import com.ixvimex.commonsdk.base.utils.PermissionUtils;
import com.umeng.analytics.MobclickAgent;
import com.evrinix.spokenstar.R;

/*
 * 基类
 */
public abstract class BaseCompatActivity extends AppCompatActivity {
    private static final String TAG = "BaseCompatActivity";
    protected Context mContext;
    protected WaitDialog mWaittingDialog;

    /**
     * Starts true, so the first onResume checks permissions. Only hasPermissions clears it, after
     * which later resumes skip the check.
     */
    protected boolean isRequesting = true;


    /**
     * Protected and not final, so a subclass can replace the set before its first onResume.
     */
    protected String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * Only results carrying this code are handled in onRequestPermissionsResult.
     */
    protected final int REQUEST_CODE_PERMISSIONS = 4097;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isRequesting) {
            requestPermissions();
        }
        // Pages are tracked by the runtime subclass name; onPause ends the same page name, so the
        // two calls stay paired.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        // Dismissed here as well as in onDestroy, because cancelWaittingDialog does nothing once
        // isFinishing is true.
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
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 响应返回
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showWaittingDialog() {
        showWaittingDialog(null);
    }

    /**
     * 显示等候框
     */
    public void showWaittingDialog(String message) {
        if (isFinishing()) {
            return;
        }

        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.waitting);
        }

        if (mWaittingDialog == null) {
            mWaittingDialog = new WaitDialog(this, message);
        } else {
            mWaittingDialog.setMessage(message);
        }
        mWaittingDialog.setCanceledOnTouchOutside(false);
        mWaittingDialog.show();
    }

    /**
     * 取消等候框
     */
    public void cancelWaittingDialog() {
        if (isFinishing()) {
            return;
        }

        if (mWaittingDialog != null) {
            mWaittingDialog.dismiss();
            mWaittingDialog = null;
        }
    }

    /**
     * Three outcomes: all granted calls hasPermissions; refused before shows the explain dialog;
     * refused with "don't ask" asks the system directly with REQUEST_CODE_PERMISSIONS.
     */
    protected void requestPermissions() {
        PermissionUtils.checkMorePermissions(mContext, PERMISSIONS, new PermissionUtils.PermissionCheckCallBack() {
            @Override
            public void onHasPermission() {
                AppLog.d(TAG, "onHasPermission");
                hasPermissions();
            }

            @Override
            public void onUserHasAlreadyTurnedDown(String... permission) {
                AppLog.d(TAG, "onUserHasAlreadyTurnedDown");
                showExplainDialog();
            }

            @Override
            public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                AppLog.d(TAG, "onUserHasAlreadyTurnedDownAndDontAsk");
                PermissionUtils.requestMorePermissions(mContext, PERMISSIONS, REQUEST_CODE_PERMISSIONS);
            }
        });
    }


    /**
     * Subclasses that override this should call super, or isRequesting stays true and the check
     * repeats on every resume.
     */
    protected void hasPermissions() {
        isRequesting = false;
    }

    protected AlertDialog explainDialog;

    /**
     * The dialog cannot be cancelled, so its confirm button, which requests the permissions again,
     * is the only way out.
     */
    protected void showExplainDialog() {
        if (explainDialog == null) {
            explainDialog = new AlertDialog.Builder(mContext)
                    .setTitle(R.string.request_permission)
                    .setMessage(R.string.we_need_permission)
                    .setCancelable(false)
                    .setPositiveButton(R.string.confirm, (dialog, which) -> {
                        PermissionUtils.requestMorePermissions(mContext, PERMISSIONS, REQUEST_CODE_PERMISSIONS);
                        if (explainDialog != null) {
                            explainDialog.dismiss();
                        }
                    })
                    .create();
        }

        // Prevents stacking a second show when onResume triggers the check again while the dialog
        // is already up.
        if (!explainDialog.isShowing()) {
            explainDialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (REQUEST_CODE_PERMISSIONS == requestCode) {
            // A refusal here goes back through requestPermissions, which can show the explain
            // dialog again. This loop continues until the user grants or picks "don't ask".
            PermissionUtils.onRequestMorePermissionsResult(mContext, PERMISSIONS, new PermissionUtils.PermissionCheckCallBack() {
                @Override
                public void onHasPermission() {
                    hasPermissions();
                }

                @Override
                public void onUserHasAlreadyTurnedDown(String... permission) {
                    requestPermissions();
                }

                @Override
                public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                    showToAppSettingDialog();
                }
            });
        }

    }

    protected AlertDialog toSetDialog;

    /**
     * Built once and not cancellable; its only button opens the app settings page and then
     * dismisses the dialog.
     */
    protected void showToAppSettingDialog() {

        if (toSetDialog == null) {
            toSetDialog = new AlertDialog.Builder(mContext)
                    .setTitle(R.string.need_permission)
                    .setMessage(R.string.need_permission_explain)
                    .setCancelable(false)
                    .setPositiveButton(R.string.go_to, (dialog, which) -> {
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

}

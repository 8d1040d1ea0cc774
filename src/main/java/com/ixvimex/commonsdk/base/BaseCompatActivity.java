/*
 * Extends BaseAct with status-bar styling, an EventBus hook that closes the screen, a reusable
 * waiting dialog and a runtime-permission loop. onCreate runs BaseAct's setup first, then applies
 * the barStatus style, registers with EventBus and the static BaseApplication list, and calls
 * initial last; onDestroy undoes both registrations. Permission requests start from onResume only
 * when a subclass overrides needRequestPermission, and repeat on each resume until hasPermissions
 * clears isRequesting. Dialogs are built lazily, reused, and dismissed in finish and onDestroy.
 */
package com.ixvimex.commonsdk.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.ixvimex.commonsdk.R;
import com.ixvimex.commonsdk.base.dialog.WaitDialog;
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.eventbus.EventCode;
import com.ixvimex.commonsdk.base.utils.PermissionUtils;
import com.ixvimex.commonsdk.base.utils.StatusBarUtil;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseCompatActivity extends BaseAct {
    protected Context mContext;

    /**
     * Created lazily by showWaittingDialog and set back to null whenever it is dismissed here, so
     * null means no dialog is held.
     */
    protected WaitDialog mWaittingDialog;

    /**
     * Request code passed to requestMorePermissions; onRequestPermissionsResult ignores results
     * carrying any other code.
     */
    protected final int REQUEST_CODE_PERMISSIONS=0x1001;

    protected static final String BAR_ORI="BAR_ORI";
    protected static final String BAR_WHITE="BAR_WHITE";
    protected static final String BAR_PIC="BAR_PIC";
    /**
     * Read once in onCreate: BAR_WHITE adds a white status view with dark text, BAR_PIC makes the
     * bar fully transparent, and BAR_ORI or any other value leaves the window as it is; assign it
     * before super.onCreate runs, and never to null.
     */
    protected String barStatus=BAR_WHITE;
    /**
     * 是否需要动态申请权限
     */
    protected boolean needRequestPermission() {
        // Returning false keeps onResume from ever starting the permission flow; subclasses
        // override it to opt in.
        return false;
    }


    /** 是否需要申请权限 */
    protected boolean isRequesting = true;

    protected boolean isForeground = true;
    /**
     * 初始化方法
     */

    protected void initial() {
    }

    /**
     * Static so it can style any activity's window: content is laid out under the status bar and
     * the bar is painted transparent.
     */
    public static void setTranslucentStatus(Activity activity) {
        Window window = activity.getWindow();
        //让应用主题内容占用系统状态栏的空间，注意：下面两个参数必须一起使用 stable 牢固的
        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        window.getDecorView().setSystemUiVisibility(option);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // BaseAct.onCreate runs first and may already set the content view, so the status view
        // added by setStatusBarStatus sits over that content.
        super.onCreate(savedInstanceState);
        mContext = this;
        setStatusBarStatus();
        // Registration needs a @Subscribe method, which handleEvent provides; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);//事件注册
        // This static registry is separate from the getInstance().addAct call made in
        // BaseAct.onCreate, so each activity is recorded in both.
        BaseApplication.addActivity(this);
        initial();
    }

    private void setStatusBarStatus() {
        if(barStatus.equals(BAR_WHITE)){
            addStatusViewWithColor(this, Color.WHITE);
            StatusBarUtil.setStatusTextColor(true, getWindow(), Color.BLACK);
        } else if(barStatus.equals(BAR_PIC)){
            setStatusBarForNone();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a refused request is retried each time the screen returns until
        // hasPermissions sets isRequesting to false.
        if (needRequestPermission()) {
            if (isRequesting) {
                requestPermissions();
            }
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
        // Dismissing before finishing keeps the dialog window from outliving its activity.
        if (this.mWaittingDialog != null && this.mWaittingDialog.isShowing()) {
            this.mWaittingDialog.dismiss();
            this.mWaittingDialog = null;
        }
        super.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(EventBusCarrier carrier) {
        // EventBus delivers the carrier to every registered activity, and both codes finish each
        // one, so here they behave the same.
        if (carrier.getEventType() == EventCode.CLOSE_ALL) {
            finish();
        } else if (carrier.getEventType() == EventCode.CLOSEEXCEPTMAIN) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (this.mWaittingDialog != null && this.mWaittingDialog.isShowing()) {
            this.mWaittingDialog.dismiss();
            this.mWaittingDialog = null;
        }
        super.onDestroy();
        BaseApplication.removeActivity(this);
        EventBus.getDefault().unregister(this);//事件解绑
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Escape call finish directly and return true so the default back handling does
        // not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    public void showWaittingDialog() {
        showWaittingDialog(null);
    }
    public void showWaittingDialog(String msg) {
        if (isFinishing()) {
            return;
        }

        // Null or empty messages fall back to the common_waitting string resource.
        if (TextUtils.isEmpty(msg)) {
            msg = getString(R.string.common_waitting);
        }

        // An existing dialog is reused with only its message replaced; touching outside never
        // cancels it.
        if (null == mWaittingDialog) {
            mWaittingDialog = new WaitDialog(this, msg);
        } else {
            mWaittingDialog.setMessage(msg);
        }

        mWaittingDialog.setCanceledOnTouchOutside(false);
        mWaittingDialog.show();

    }

    public void cancelWaittingDialog() {
        // While finishing this returns early; finish and onDestroy dismiss the dialog themselves.
        if (isFinishing()) {
            return;
        }
        if (this.mWaittingDialog != null) {
            this.mWaittingDialog.dismiss();
            this.mWaittingDialog = null;
        }
    }

    protected void requestPermissions() {
        // All granted goes to hasPermissions; the first refusal callback goes to
        // onPermissionDenied; the other refusal callback issues requestMorePermissions with
        // REQUEST_CODE_PERMISSIONS, whose answer arrives in onRequestPermissionsResult.
        PermissionUtils.checkMorePermissions(mContext, PERMISSIONS, new PermissionUtils.PermissionCheckCallBack() {
            @Override
            public void onHasPermission() {
                hasPermissions();
            }

            @Override
            public void onUserHasAlreadyTurnedDown(String... permission) {
                onPermissionDenied();
            }

            @Override
            public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                PermissionUtils.requestMorePermissions(mContext, PERMISSIONS,
                        REQUEST_CODE_PERMISSIONS);
            }
        });
    }

    /** 所有权限都申请并有 permission 权限 */
    protected void hasPermissions() {
        // Clearing the flag stops onResume from requesting again; overrides should call super to
        // keep that.
        isRequesting = false;
    }

    /** 权限被拒绝 permission */
    protected void onPermissionDenied() {
    }

    /** 需要申请的权限 */
    protected String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    /** 对话框 */
    protected AlertDialog explainDialog;

    /** 需要授权时调用 */
    protected void showExplainDialog() {
        // Built once and reused; it cannot be cancelled, so the only exit is the confirm button,
        // which requests the permissions and then dismisses it.
        if (null == explainDialog) {
            explainDialog = new AlertDialog.Builder(mContext)
                    .setTitle(R.string.common_request_permission)
                    .setMessage(R.string.common_we_need_permission)
                    .setCancelable(false)
                    .setPositiveButton(R.string.common_confirm, (dialog, which) -> {
                        PermissionUtils.requestMorePermissions(mContext, PERMISSIONS,
                                REQUEST_CODE_PERMISSIONS);
                        if (null != explainDialog) explainDialog.dismiss();
                    })
                    .create();
        }

        if(explainDialog!=null && !explainDialog.isShowing()){
            explainDialog.show();
        }
    }

    /** activity回调方法 */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (REQUEST_CODE_PERMISSIONS == requestCode) {
            // The mapping differs from requestPermissions: a refusal calls requestPermissions
            // again, restarting the check from its first callback, and the other refusal callback
            // opens the settings dialog.
            PermissionUtils.onRequestMorePermissionsResult(mContext,
                    PERMISSIONS, new PermissionUtils.PermissionCheckCallBack() {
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

    /** 用于展示去应用设置界面的Dialog */
    protected AlertDialog toSetDialog;

    /** 引导至权限设置界面 */
    protected void showToAppSettingDialog() {
        // Same lazy, non-cancelable pattern as explainDialog; its button calls
        // PermissionUtils.toAppSetting and then dismisses it.
        if (null == toSetDialog) {
            toSetDialog = new AlertDialog.Builder(mContext)
                    .setTitle(R.string.common_need_permission)
                    .setMessage(R.string.common_need_permission_explain)
                    .setCancelable(false)
                    .setPositiveButton(R.string.common_go_to, (dialog, which) -> {
                        PermissionUtils.toAppSetting(mContext);
                        if (null != toSetDialog) {
                            toSetDialog.dismiss();
                        }
                    })
                    .create();
        }
        if(toSetDialog!=null && !toSetDialog.isShowing()){
            toSetDialog.show();
        }
    }

    public BaseCompatActivity() {
    }

    protected void addStatusViewWithColor(Activity content, int color) {
        // Translucent status lets content sit under the bar; a plain View of status-bar height in
        // the given color is then added to the android.R.id.content frame, covering the top of the
        // content.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup decorView = (ViewGroup) content.findViewById(android.R.id.content);

        View statusView = new View(content);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
        statusView.setBackgroundColor(color);
        decorView.addView(statusView, lp);
        try {
            // Reflection sets the platform DecorView's semi-transparent status color to
            // transparent; if the class or field is missing or blocked, the exception is swallowed
            // and only the added view remains.
            Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
            Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
            field.setAccessible(true);
            field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);  //改为透明
        } catch (Exception e) {

        }
    }
    public int getStatusBarHeight() {
        // Looks up the platform status_bar_height dimension and returns 0 when it is not found,
        // which gives the added status view zero height.
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            // 根据资源ID获取响应的尺寸值
            return getResources().getDimensionPixelSize(resId);
        }
        return 0;
    }

    protected void setStatusBar() {
        View decorView = getWindow().getDecorView();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);// 清除透明状态栏
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(option);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);// 需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
        //状态栏透明
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // This second setSystemUiVisibility replaces the value set above rather than adding to it,
        // leaving LIGHT_STATUS_BAR and LAYOUT_FULLSCREEN.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);// 亮色状态栏

    }

    // 设置全屏
    protected void setFullScene() {
        // requestWindowFeature only works before any content is set, so call this before
        // BaseAct.onCreate installs a layout.
        Window window = getWindow();
        WindowManager.LayoutParams flags = window.getAttributes();
        flags.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        window.setAttributes(flags);
        //去掉Activity上面的status bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    // 设置状态栏为完全透明
    protected void setStatusBarForNone() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT); // 设置状态栏的颜色为透明，这里必须是透明，不能是透明但携带颜色的值
        // When StatusBarUtil.setStatusBarDarkTheme returns false, the bar color is set to 0
        // through StatusBarUtil instead.
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            StatusBarUtil.setStatusBarColor(this, 0);
        }
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
    }
}

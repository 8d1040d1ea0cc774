/*
 * Splash screen that, once the base class reports permissions, waits one second, records the
 * log-cleanup time, fetches the system config and then forwards to the login or main screen.
 * onCreate builds the view and logs a "loading" event. hasPermissions schedules doLoadingTask, and
 * requestSysConfig stores the config on success. On success or failure alike, it picks the next
 * screen from the saved UID, and the screen finishes itself after forwarding so it does not stay
 * on the back stack.
 */
package com.evrinix.spokenstar.modules.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.base.util.AppLog;
import com.ixvimex.commonsdk.base.utils.DeviceUtils;
import com.google.gson.Gson;
import com.evrinix.spokenstar.Prefs;
import com.evrinix.spokenstar.UserPrefs;
import com.evrinix.spokenstar.R;
import com.evrinix.spokenstar.SpokenStarApplication;
import com.evrinix.spokenstar.http.base.ErrorThrowable;
import com.evrinix.spokenstar.http.base.ILoadingFinish;
import com.evrinix.spokenstar.http.base.RequestTask;
import com.evrinix.spokenstar.modules.base.BaseHorizontalActivity;
import com.evrinix.spokenstar.modules.login.net.SysConfig;
import com.evrinix.spokenstar.modules.login.net.SysConfigParams;
import com.evrinix.spokenstar.modules.main.MainHorizontalActivity;
import com.evrinix.spokenstar.ququ.log.LogManager;

/**
 * 欢迎页
 */

public class LoadingHerizontalActivity extends BaseHorizontalActivity {
    private static final String TAG = "LoadingHerizontalActivity";
    private TextView tv_logo_slogan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_herizontal_loading);
        init();
        setupView();
        DeviceUtils.printDeviceResolution(LoadingHerizontalActivity.this);
    }

    private void setupView() {
        tv_logo_slogan = (TextView) findViewById(R.id.tv_logo_slogan);
    }

    @Override
    protected void hasPermissions() {
        super.hasPermissions();
        // Posting through tv_logo_slogan needs setupView to have assigned it already. The 1000 ms
        // delay keeps the splash visible for at least a second before any loading starts.
        tv_logo_slogan.postDelayed(() -> doLoadingTask(), 1000);
    }

    private void init() {
        SpokenStarApplication.getInstance().onEvent("loading");
    }

    private void doLoadingTask() {
        // One timestamp feeds both the log check and the saved delete time, so the two values
        // agree exactly.
        long currentTime = System.currentTimeMillis();
        LogManager.checkFileLog(currentTime);
        Prefs.getInstance().setFileLogDeleteTime(currentTime);
        requestSysConfig();
    }

    private void requestSysConfig() {
        RequestTask<SysConfig> task = new RequestTask<>(new SysConfigParams(), new ILoadingFinish<SysConfig>() {
            @Override
            public void onLoadingSuccess(SysConfig sysConfig, String resultDesc) {
                AppLog.d(TAG, "requestSysConfig onLoadingSuccess sysConfig:" + new Gson().toJson(sysConfig));
                Prefs.getInstance().setSysConfig(sysConfig);
                // A UID still equal to UserPrefs.UID_DEFAULT means no stored user, so the login
                // screen is shown; any other UID goes straight to the main screen.
                if (Prefs.getInstance().userPrefs.getUID() == UserPrefs.UID_DEFAULT) {
                    gotoLoginHerizontalActivity();
                } else {
                    gotoMainHorizontalActivity();
                }
            }

            @Override
            public void onLoadingFail(ErrorThrowable error, SysConfig sysConfig) {
                AppLog.d(TAG, "requestSysConfig onLoadingFail error:" + new Gson().toJson(error));
                if (Prefs.getInstance().userPrefs.getUID() == UserPrefs.UID_DEFAULT) {
                    gotoLoginHerizontalActivity();
                } else {
                    gotoMainHorizontalActivity();
                }
            }

            @Override
            public void onCanceled() {
                AppLog.d(TAG, "requestSysConfig onCanceled");
            }
        });
        task.request();
    }

    private void gotoLoginHerizontalActivity() {
        startActivity(new Intent(LoadingHerizontalActivity.this, LoginHerizontalActivity.class));
        finish();
    }

    private void gotoMainHorizontalActivity() {
        startActivity(new Intent(LoadingHerizontalActivity.this, MainHorizontalActivity.class));
        finish();
    }


}

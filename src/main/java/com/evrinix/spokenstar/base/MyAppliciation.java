/*
 * Application entry point that lets each configured module application initialize first, then sets
 * up UMeng analytics and AppMonitor.
 */
package com.evrinix.spokenstar.base;

import android.app.Application;

import com.blankj.utilcode.util.AppUtils;
import com.ixvimex.commonbridge.base.AppConfig;
import com.ixvimex.commonsdk.base.BaseApplication;
import com.ixvimex.commonsdk.base.utils.AppMonitor;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class MyAppliciation extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        initMoudleApp(this);
        // 在此处初始化
        UMConfigure.init(context,"YOUR_UMENG_APP_KEY", "normal", 1, "");
        // Analytics logging is on only in debug builds, and page views are collected
        // automatically.
        UMConfigure.setLogEnabled(AppUtils.isAppDebug());
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        AppMonitor.INSTANCE.initialize(this);
    }

    @Override
    public void initMoudleApp(Application applicaton) {
        // Each class name from AppConfig is loaded by reflection, built with its no-argument
        // constructor and handed this application. A missing, inaccessible or uninstantiable class
        // is printed and skipped, so the other modules still initialize.
        for (String moduleApp :
                AppConfig.INSTANCE.getModuleApps()) {
            try {
                Class<?> clazz = Class.forName(moduleApp);
                BaseApplication baseApplication = (BaseApplication) clazz.newInstance();
                baseApplication.initMoudleApp(this);
            } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
                e.printStackTrace();
            }
        }
    }
}

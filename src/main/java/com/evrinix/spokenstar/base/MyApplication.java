/*
 * Runs app-wide setup when the process starts: it initializes a utility helper, then creates each
 * configured module application by class name and runs its module init. After that it opens a
 * private shared-preferences store, pre-initializes analytics, starts a monitor, registers the
 * push service implementation with the component factory, and installs the global page-state
 * callbacks.
 */
package com.evrinix.spokenstar.base;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.AppUtils;
import com.kingja.loadsir.core.LoadSir;
import com.ixvimex.commonbridge.base.AppConfig;
import com.ixvimex.commonbridge.components.ComponentServiceFactory;
import com.ixvimex.commonsdk.base.BaseApplication;
import com.ixvimex.commonsdk.base.config.CommonPrefs;
import com.ixvimex.commonsdk.base.loadsir.callback.CustomCallback;
import com.ixvimex.commonsdk.base.loadsir.callback.EmptyCallback;
import com.ixvimex.commonsdk.base.loadsir.callback.ErrorCallback;
import com.ixvimex.commonsdk.base.loadsir.callback.LoadingCallback;
import com.ixvimex.commonsdk.base.loadsir.callback.TimeoutCallback;
import com.ixvimex.commonsdk.base.utils.AppMonitor;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.evrinix.spokenstar.JPushServiceImpl;

import io.keyss.library.common.utils.ApplicationUtil;

public class MyApplication extends BaseApplication {


    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationUtil.init(this);


        //初始化各模块组件App
        initModuleApp(this);
        //初始化sp
        CommonPrefs.init(getSharedPreferences("kyxq.sp", Context.MODE_PRIVATE));
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "normal");
        // Analytics logging is switched on only when the installed app is a debug build.
        UMConfigure.setLogEnabled(AppUtils.isAppDebug());
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        AppMonitor.INSTANCE.initialize(this);

        //使用极光做推送
        ComponentServiceFactory.getInstance(this).setJPushService(new JPushServiceImpl());

        initLoadSir(this);
    }


    @Override
    public void initModuleApp(Application application) {
        // Module apps are set up in the order their class names come from AppConfig.
        for (String moduleApp : AppConfig.INSTANCE.getModuleApps()) {
            try {
                Class clazz = Class.forName(moduleApp);
                // Needs an accessible no-argument constructor; each module gets a fresh instance
                // whose initModuleApp receives this application.
                BaseApplication baseModuleApp = (BaseApplication) clazz.newInstance();
                baseModuleApp.initModuleApp(application);
            } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
                // A failing name only prints its stack trace, and the loop moves on, so the
                // remaining modules still get set up.
                e.printStackTrace();
            }
        }
    }

    private void initLoadSir(Application application) {
        // Registers the five page states globally; a page that uses LoadSir starts in the loading
        // state, since that is the default callback.
        LoadSir.beginBuilder()
                .addCallback(new ErrorCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new LoadingCallback())
                .addCallback(new TimeoutCallback())
                .addCallback(new CustomCallback())
                .setDefaultCallback(LoadingCallback.class)
                .commit();
    }
}
